package com.pelvalio.classified.json;

import java.util.List;
import java.util.function.Predicate;

/**
 * List helpers beside StringUtils' string-list edits.
 */
public class ListUtils extends StringUtils {
    /** The first item that matches, or null when none does (or the list is null). */
    public static <T> T findFirst(List<T> list, Predicate<T> predicate) {
        if (list != null) {
            for (T item : list) {
                if (predicate.test(item)) return item;
            }
        }
        return null;
    }
}
