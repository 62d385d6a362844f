/*
 * Null-tolerant emptiness checks for lists; isEmptyAndFirst short-circuits, so get(0) runs only on
 * a non-empty list.
 */
package com.evvatec.musictraining.netease.utils;

import java.util.List;

public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Empty, or its first element missing.
     */
    public static boolean isEmptyAndFirst(List<?> list) {
        return isEmpty(list) || list.get(0) == null;
    }
}
