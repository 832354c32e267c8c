/*
 * Joins values with a fixed separator and writes null parts as "null": on(", ").join("a", null, 3)
 * gives "a, null, 3", and no parts give "".
 */
package com.melrevo.utils;

public class Joiner {

    private final String separator;

    private Joiner(String separator) {
        this.separator = separator;
    }

    public static Joiner on(String separator) {
        return new Joiner(separator);
    }

    public String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
