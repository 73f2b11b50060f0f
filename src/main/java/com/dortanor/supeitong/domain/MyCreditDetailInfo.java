/*
 * Holds status, user_id, msg, num, all_num and praise strings and a list of CreditDetailInfo
 * entries of four Strings. toString prints user_id, msg, status, num and each entry.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyCreditDetailInfo {
	public String status;
	public String user_id;
	public String msg;
	public String num;
	public String all_num;
	public String praise;
	public List<CreditDetailInfo> data;
	public class CreditDetailInfo {
		public String type;
		public String content;
		public String create_time;
		public String user_name;
		@Override
		public String toString() {
			return "CreditDetailInfo [type=" + type + ", content=" + content
					+ ", create_time=" + create_time + ", user_name="
					+ user_name + "]";
		}

	}
	@Override
	public String toString() {
		return "MyCreditDetailInfo [user_id=" + user_id + ", msg=" + msg
				+ ", status=" + status + ", num=" + num + ", data=" + data
				+ "]";
	}
}
