package com.selbero.azimov.util;

import java.util.Arrays;
import java.util.List;

/**
 * Array helpers
 */
public final class ArrayUtil {

    private ArrayUtil() {
    }

    /**
     * Builds prefix + itemPrefix item1 separator itemPrefix item2 ... + suffix, or "" if there are no items.
     */
    public static String buildString(String prefix, String itemPrefix, String separator, String suffix,
                                     String... items) {
        if (items == null || items.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(prefix);
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(itemPrefix).append(items[i]);
        }
        return sb.append(suffix).toString();
    }

    public static boolean contains(String[] array, String value) {
        return Arrays.asList(array).contains(value);
    }

    /**
     * @return true if the array holds every one of the elements (always when elements is null)
     */
    public static boolean containsAllElements(String[] elements, String[] array) {
        return elements == null || Arrays.asList(array).containsAll(Arrays.asList(elements));
    }

    /**
     * @return the elements of the first array followed by those of the second
     */
    public static String[] combineStringArrays(String[] first, String[] second) {
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String[] convertArrayListToArray(List<String> list) {
        return list.toArray(new String[0]);
    }
}
