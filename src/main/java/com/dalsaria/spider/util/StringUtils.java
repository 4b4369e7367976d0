/*
 * Null-safe string helpers. The blank check trims before measuring, and the equality check treats
 * two nulls as equal and calls equals only on a non-null first argument.
 */
package com.dalsaria.spider.util;

public final class StringUtils {


    /**
     * Determine if the supplied char sequence is null or contains only whitespace.
     *
     * @param sequence char sequence
     * @return char sequence is blank or not
     */
    public static boolean isBlank(final CharSequence sequence) {
        return sequence == null
                || 0 == sequence.toString().trim().length();
    }

    public static boolean isEqual(Object firstRef, Object secondRef) {
        return firstRef == secondRef || (firstRef != null && firstRef.equals(secondRef));
    }
}
