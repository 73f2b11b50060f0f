package com.dortanor.supeitong.domain;

import java.util.List;

/**
 * Holds status and msg, three brokerage strings, a num string and a list of FansInfo entries of
 * six Strings. toString prints all outer fields and each entry through the list.
 */
public class MyFansInfo {
	public String status;
	public String msg;
	/**
	 * The brokerage values are text; summing them requires parsing each, e.g. "1.5" and "2" parse
	 * to 3.5 rather than concatenating to "1.52".
	 */
	public String first_brokerage;
	public String second_brokerage;
	public String third_brokerage;
	public String num;
	public List<FansInfo> data;
	public class FansInfo {
		public String user_id;
		public String user_true_name;
		public String create_time;
		public String membership;
		public String user_photo;
		public String is_perfect;
		@Override
		public String toString() {
			return "FansInfo [user_id=" + user_id + ", user_true_name="
					+ user_true_name + ", create_time=" + create_time
					+ ", membership=" + membership + ", user_photo="
					+ user_photo + ", is_perfect=" + is_perfect + "]";
		}

	}
	@Override
	public String toString() {
		return "MyFansInfo [msg=" + msg + ", status=" + status
				+ ", first_brokerage=" + first_brokerage + ", second_brokerage="
				+ second_brokerage + ", third_brokerage=" + third_brokerage
				+ ", num=" + num + ", data=" + data + "]";
	}
}
