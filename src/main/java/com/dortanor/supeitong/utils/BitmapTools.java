package com.dortanor.supeitong.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具类
 *
 */
public class BitmapTools {
    /**
     * 保存文件到磁盘
     *
     * @param bmp 要保存的图片
     * @param quality JPEG 压缩质量
     * @param type 文件名(不含扩展名)
     * @return 文件路径
     */
    public static String compressImgeToDisk(Bitmap bmp, int quality, String type) {
        String fileUrl = "";
        // Returns "" and writes nothing when there is no bitmap, it holds no pixel bytes, or
        // quality is 0.
        if (bmp == null || bmp.getByteCount() <= 0 || quality == 0)
            return fileUrl;
        OutputStream fos = null;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (path != null) {
                // Always the external storage root; saving the same type again overwrites the
                // earlier file.
                fileUrl = path + "/" + type + ".jpg";
                fos = new FileOutputStream(fileUrl);
                System.out.println("type="+type);
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileUrl = "";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned once built, even if compress did not succeed; "" is returned if
        // opening the file failed.
        return fileUrl;
    }

}
