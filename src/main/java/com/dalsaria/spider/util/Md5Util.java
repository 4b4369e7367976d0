/*
 * Turns a string into the lowercase 32-character hex MD5 of its UTF-8 bytes. It returns an empty
 * string if hashing fails, including for a null input, because every Throwable is caught.
 */
package com.dalsaria.spider.util;

import java.security.MessageDigest;

public final class Md5Util {

    private static final String TAG = Md5Util.class.getSimpleName();

    private Md5Util() {

    }

    /**
     * The instance is built only when getInstance first runs, and class initialization makes that
     * creation thread-safe.
     */
    private static final class Md5UtilHolder {

        private static Md5Util INSTANCE = new Md5Util();

    }

    public static Md5Util getInstance() {
        return Md5Util.Md5UtilHolder.INSTANCE;
    }


    public static String md5(String url) {
        String md5 = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5"); //得到一个信息摘要器
            messageDigest.update(url.getBytes("UTF-8"));
            byte[] result = messageDigest.digest(); //返回的是byte[]，要转化为String存储比较方便
            StringBuilder buffer = new StringBuilder("");
            for (int offset = 0; offset < result.length; offset++) {
                int bits = result[offset];
                // Bytes are signed, so 0xAB arrives as -85. Adding 256 gives 171, which prints as
                // ab.
                if (bits < 0) {
                    bits += 256;
                }
                if (bits < 16) { //只有一位十六进制数时前面补0
                    buffer.append("0");
                }
                buffer.append(Integer.toHexString(bits));
            }
            md5 = buffer.toString();
        } catch (Throwable e) {
        }
        return md5;
    }
}
