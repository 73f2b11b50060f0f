/*
 * Holds a reply that carries an image path along with msg, status and term, all as plain Strings.
 */
package com.dortanor.supeitong.domain;

/**
 * 获取图片路径
 */
public class UserPhotoInfo {
	public String msg;
	public String status;
	public String path;
	public String term;
	@Override
	public String toString() {
		return "UserPhotoInfo [msg=" + msg + ", status=" + status + ", path="
				+ path + ", term=" + term + "]";
	}
}
