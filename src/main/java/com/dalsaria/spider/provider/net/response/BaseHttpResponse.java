/*
 * Carries the numeric result code of a server response, read-only.
 */
package com.dalsaria.spider.provider.net.response;

public class BaseHttpResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
