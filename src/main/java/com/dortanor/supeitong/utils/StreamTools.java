/*
 * Reads an InputStream to its end into memory in 1 KB chunks, closes it, and returns the bytes
 * decoded with the platform default charset.
 */
package com.dortanor.supeitong.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 *	输入流的工具类
 */
public class StreamTools {
	/**
	 * 读取输入流中的数据，并转换成字符串
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String readFromStream (InputStream is) throws IOException{
		//内存输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int temp  = -1 ;
		// read() returns -1 at end of stream. Only the count it returns is copied, since the last
		// chunk may be partly filled.
		while((temp = is.read(buffer))!=-1){
			baos.write(buffer,0,temp);
		}
		// Reached only after a full read. An IOException from read() leaves this method before the
		// stream is closed.
		is.close();
		// No charset is given, so the bytes decode with the platform default.
		String result = baos.toString();
		baos.close();
		return result;
	}
}
