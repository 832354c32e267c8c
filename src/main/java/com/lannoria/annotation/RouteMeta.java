/*
 * A plain holder for one route entry: the destination class plus group, name, type, priority and
 * version, with a getter and setter for each and a toString for logging.
 */
package com.lannoria.annotation;

public class RouteMeta {
    private Class<?> destination;
    private String group;
    private String name;
    private int priority;
    private int type;
    private int version;

    /**
     * Leaves destination, group and name null, and sets type, priority and version to -1 so an
     * unset int can be told apart from a real 0.
     */
    public RouteMeta() {
        this.type = -1;
        this.priority = -1;
        this.version = -1;
    }

    /**
     * The ints are taken in the order type, priority, version, which is not the order the fields
     * are declared in, so positional callers must follow this signature.
     */
    public RouteMeta(Class<?> destination, String group, String name, int type, int priority, int version) {
        this.destination = destination;
        this.group = group;
        this.name = name;
        this.type = type;
        this.priority = priority;
        this.version = version;
    }

    /**
     * Group and name are wrapped in single quotes, so a null value prints as 'null' and an empty
     * one as ''.
     */
    public String toString() {
        return "RouteMeta{destination=" + this.destination + ", group='" + this.group + "', name='" + this.name + "', type=" + this.type + ", priority=" + this.priority + ", version=" + this.version + '}';
    }

    public Class<?> getDestination() {
        return this.destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
