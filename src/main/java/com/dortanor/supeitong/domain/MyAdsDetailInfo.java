/*
 * Holds status, msg and num strings with one nested AdsDetailInfo record, not a list, whose nine
 * fields are Strings. toString prints the outer fields and delegates data to the record.
 */
package com.dortanor.supeitong.domain;

public class MyAdsDetailInfo {
	public String status;
	public String msg;
	public String num;
	public AdsDetailInfo data;
	public class AdsDetailInfo {
		public String id;
		public String images;
		/**
		 * all_num and last_num, like the count_ fields, are text, so any arithmetic between them
		 * needs parsing first.
		 */
		public String all_num;
		public String last_num;
		public String type;
		public String name;
		public String count_where;
		public String count_time;
		public String count_money;
		@Override
		public String toString() {
			return "AdsInfo [id=" + id + ", images=" + images + ", all_num="
					+ all_num + ", last_num=" + last_num + ", type=" + type
					+ ", name=" + name + ", count_where=" + count_where
					+ ", count_time=" + count_time + ", count_money="
					+ count_money + "]";
		}

	}
	@Override
	public String toString() {
		return "MyAdsInfo [status=" + status + ", msg=" + msg + ", num=" + num
				+ ", data=" + data + "]";
	}
}
