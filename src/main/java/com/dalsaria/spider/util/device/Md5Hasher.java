/*
 * Computes the lowercase hex MD5 of a string's UTF-8 bytes for the device package, returning null
 * instead of a string if hashing fails.
 */
package com.dalsaria.spider.util.device;

import java.security.MessageDigest;

public final class Md5Hasher {

    private static final String TAG = Md5Hasher.class.getSimpleName();

    private Md5Hasher() {

    }

    private static final class Md5HasherHolder {

        private static Md5Hasher INSTANCE = new Md5Hasher();

    }

    public static Md5Hasher getInstance() {
        return Md5Hasher.Md5HasherHolder.INSTANCE;
    }


    public static String md5(String url) {
        String md5 = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5"); //得到一个信息摘要器
            messageDigest.update(url.getBytes("UTF-8"));
            byte[] result = messageDigest.digest(); //返回的是byte[]，要转化为String存储比较方便
            StringBuilder buffer = new StringBuilder("");
            for (int offset = 0; offset < result.length; offset++) {
                // The signed byte is brought into 0–255 and values below 16 are padded, so 5
                // prints as 05 and the result is always 32 characters.
                int bits = result[offset];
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
            // Callers see only the null result.
        }
        return md5;
    }
}
