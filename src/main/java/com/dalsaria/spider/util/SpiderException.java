/*
 * Unchecked exception carrying only a message; errorCode stays at -1.
 */
package com.dalsaria.spider.util;

public final class SpiderException extends RuntimeException {

    private int errorCode = -1;

    public SpiderException(String msg) {
        super(msg);
    }
}
