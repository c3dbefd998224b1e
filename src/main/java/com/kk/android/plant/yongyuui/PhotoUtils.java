/*
 * Reads a whole asset file into a byte array in 4096-byte chunks, returning null if opening or
 * reading fails.
 */
package com.kk.android.plant.yongyuui;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PhotoUtils {
    /**
     * 读取 assets 中的图片文件为字节数组，读取失败返回 null
     */
    public byte[] file2byte(Context context, String fileName) {
        // try-with-resources closes the asset stream both on success and on failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
