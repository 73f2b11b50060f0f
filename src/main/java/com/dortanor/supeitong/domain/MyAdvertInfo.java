/*
 * Holds status, msg and num strings plus a list of AdvertInfo entries (id, image1, image2,
 * special_id, type). toString prints the outer fields and each entry through the list.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyAdvertInfo {
	public String status;
	public String msg;
	public String num;
	public List<AdvertInfo> data;
	public class AdvertInfo {
		public String id;
		public String image1;
		public String image2;
		public String special_id;
		public String type;
		@Override
		public String toString() {
			return "AdvertInfo [id=" + id + ", image1=" + image1 + ", image2="
					+ image2 + ", special_id=" + special_id + ", type=" + type
					+ "]";
		}
	}
	@Override
	public String toString() {
		return "MyAdervtInfo [status=" + status + ", msg=" + msg + ", num="
				+ num + ", data=" + data + "]";
	}
}
