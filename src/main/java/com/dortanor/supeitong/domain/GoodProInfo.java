/*
 * Holds msg and status strings and a single nested GoodProDataInfo record, all public and
 * unchecked. toString prints the outer fields and delegates data to the record's own toString,
 * which prints every record field.
 */
package com.dortanor.supeitong.domain;

public class GoodProInfo {
	public String msg;
	public String status;
	/**
	 * A single object, not a list; it stays null until assigned and is then printed as
	 * "data=null".
	 */
	public GoodProDataInfo data;
	/**
	 * Non-static inner class: each instance is tied to a GoodProInfo and is created as outer.new
	 * GoodProDataInfo().
	 */
	public class GoodProDataInfo {
		public String user_true_name;
		public String user_phone;
		public String user_photo;
		public String from_city_name;
		public String to_city_name;
		public String create_time;
		public String end_time;
		public String is_status;
		public String feel;
		public String needs;
		public String from_address;
		public String to_address;
		public String goods_name;
		public String praise;
		public String comments;
		public String bad;
		public String is_perfect;
		public String carriage;
		public String is_power;

		@Override
		public String toString() {
			return "GoodProDataInfo [user_true_name=" + user_true_name
					+ ", user_phone=" + user_phone + ", user_photo="
					+ user_photo + ", from_city_name=" + from_city_name
					+ ", to_city_name=" + to_city_name + ", create_time="
					+ create_time + ", end_time=" + end_time + ", is_status="
					+ is_status + ", feel=" + feel + ", needs=" + needs
					+ ", from_address=" + from_address + ", to_address="
					+ to_address + ", goods_name=" + goods_name + ", praise="
					+ praise + ", comments=" + comments + ", bad=" + bad
					+ ", is_perfect=" + is_perfect + ", carriage=" + carriage
					+ ", is_power=" + is_power + "]";
		}
	}
	@Override
	public String toString() {
		return "carProInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
