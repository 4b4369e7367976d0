/*
 * Tests whether a directory can be written to. It creates the directory if needed, then writes and
 * deletes a small probe file, and any failure along the way yields false. StorageUtils calls it
 * before accepting a cache directory.
 */
package com.dalsaria.spider.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class FileAccessChecker {

    private static final String TAG = StorageUtils.class.getSimpleName();

    static boolean canWriteDirectory(final String dirPath) {
        File dir = new File(dirPath);
        // Permissions are set to 755 before the directory check so that an existing directory can
        // be probed. A failing chmod only prints a stack trace.
        StorageUtils.chmod(dir.getAbsolutePath());
        if (!dir.isDirectory()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        File file = new File(dirPath, "eu.txt");
        StorageUtils.chmod(file.getAbsolutePath());
        try {
            // 如果已经存在，删除
            if (file.exists()) {
                // A probe left over from an earlier run is removed so that createNewFile can
                // succeed.
                file.delete();
            }
            if (file.createNewFile()) {
                // 创建文件成功后，打开文件输出流写入测试内容
                try (OutputStream fos = new FileOutputStream(file)) {
                    fos.write("abcdefghi!@#$%^".getBytes());
                    fos.flush();
                }
                // 把刚才创建的删除
                // The result depends on the delete, so a directory that allows writing but not
                // deletion reports false.
                return file.delete();
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }

    }
}
