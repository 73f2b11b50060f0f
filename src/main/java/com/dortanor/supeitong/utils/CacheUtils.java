/*
 * Stores a string in an app-private file and loads it back, printing I/O errors instead of
 * throwing them. saveData replaces the file's contents with the string's bytes. readData reads
 * every byte back and returns null when the file cannot be opened or read.
 */
package com.dortanor.supeitong.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 用私有文件保存字符串数据的工具类
 */
public class CacheUtils {

    /**
     * 将字符串写入私有文件中
     * @param context
     * @param fileName
     * @param result
     */
    public static void saveData(Context context, String fileName, String result) {

        try {
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                // getBytes uses the platform default charset, which matches the decoding done by
                // baos.toString in readData.
                fos.write(result.getBytes());
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 从私有文件中读取字符串, 失败时返回null
     * @param context
     * @param fileName
     */
    public static String readData(Context context, String fileName) {
        String des = null;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();//内存流
                byte[] buffer = new byte[1024];
                int len = 0;
                // Reads in 1024-byte chunks until end of file, so an empty file yields an empty
                // string.
                while ((len = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                return baos.toString();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return des;
    }
}
