/*
 * Copies a collection into a new ArrayList sized to it and skips null elements. Later adds to or
 * clears of the source do not change the result.
 */
package com.lannoria.www.lifecycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Util {

    public static <T> List<T> getSnapshot(Collection<T> other) {
        List<T> result = new ArrayList<T>(other.size());
        for (T item : other) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

}
