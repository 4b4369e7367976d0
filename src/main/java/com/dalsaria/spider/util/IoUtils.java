/*
 * Closes any number of resources in order and skips nulls. Since every Throwable is swallowed, one
 * failing close does not stop the rest.
 */
package com.dalsaria.spider.util;

import java.io.Closeable;

public final class IoUtils {

    private static final String TAG = IoUtils.class.getSimpleName();
    private IoUtils() {}

    /**
     * Closes streams silently.
     * Any runtime exceptions or IOException are silently dropped.
     */
    public static void closeQuietly(Closeable... cl) {
        for (Closeable c : cl) {
            if (null != c) {
                try {
                    c.close();
                } catch (Throwable e) {
                }
            }
        }
    }
}
