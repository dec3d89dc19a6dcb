/*
 * Decodes a Base64 data string into a bitmap and writes it as a PNG to a fixed file on external
 * storage, returning that file's absolute path. Undecodable input or a write error is logged and
 * gives null.
 */
package com.misara;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareMgr {
    private static final String TAG = "Base64ToImageHelper";
    /**
     * 将Base64编码转换为图片并保存到指定路径
     *
     * @param base64Data Base64编码字符串
     * @param activity   当前Activity
     * @return 保存的图片路径，若保存失败则返回null
     */
    public static String base64ToImage(String base64Data, Activity activity) {
        // A string with no comma makes the split index fail and bad Base64 makes decode throw;
        // both fall into the first catch and return null.
        try {
            // 去掉Base64编码中的前缀
            String base64 = base64Data.split(",")[1];
            byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);

            // 将字节数组转换为位图
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

            // 检查位图是否为空
            if (bitmap == null) {
                Log.e(TAG, "Bitmap is null");
                return null;
            }

            // 获取外部存储目录
            String destPath = "/sdcard/";
            // The name is fixed, so each call overwrites the file written by the previous call.
            String destName = "image.png";


            // 创建目标文件
            File destFile = new File(destPath, destName);
            // The stream is closed even if compress or flush throws.
            FileOutputStream outputStream = new FileOutputStream(destFile);
            try {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            return destFile.getAbsolutePath();
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Illegal base64 data", e);
        } catch (IOException e) {
            Log.e(TAG, "Error writing bitmap", e);
        }

        return null;
    }
}
