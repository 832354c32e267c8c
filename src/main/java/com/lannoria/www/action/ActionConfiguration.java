/*
 * Holder of three mutable interceptor lists; the fields are final, but callers add to their
 * contents.
 */
package com.lannoria.www.action;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of an action run: the before steps, the main ones, then the after ones.
 */
public class ActionConfiguration {
    public final List<Interceptor> actionBeforeInterceptors = new ArrayList<>();
    public final List<Interceptor> actionInterceptors = new ArrayList<>();
    public final List<Interceptor> actionAfterInterceptors = new ArrayList<>();
}
