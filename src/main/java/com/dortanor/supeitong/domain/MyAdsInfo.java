/*
 * Holds status, msg and num strings plus a list of AdsInfo entries with five String fields each.
 * toString prints the outer fields and each entry through the list's own toString.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyAdsInfo {
	public String status;
	public String msg;
	public String num;
	public List<AdsInfo> data;
	public class AdsInfo {
		public String id;
		public String images;
		public String all_num;
		public String last_num;
		public String type;
		@Override
		public String toString() {
			return "AdsInfo [id=" + id + ", images=" + images + ", all_num="
					+ all_num + ", last_num=" + last_num + ", type=" + type
					+ "]";
		}
		
	}
	@Override
	public String toString() {
		return "MyAdsInfo [status=" + status + ", msg=" + msg + ", num=" + num
				+ ", data=" + data + "]";
	}
}
