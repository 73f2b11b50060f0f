/*
 * Holds status and msg strings and one nested InitDataInfo record, every field a public String
 * with no checks. toString prints the outer fields and calls the record's toString for data.
 */
package com.dortanor.supeitong.domain;

public class InitInfo {
	public String status;
	public String msg;
	public InitDataInfo data;
	/**
	 * Inner (non-static) class, so it is instantiated through an InitInfo instance.
	 */
	public class InitDataInfo {
		public String user_name;
		public String user_id;
		public String user_phone;
		public String is_perfect;
		public String membership;
		public String create_time;
		/**
		 * user_money, vip_money and the other numeric-looking fields are plain Strings, so any
		 * arithmetic or comparison first needs parsing by the caller.
		 */
		public String user_money;
		public String subi;
		public String end_time;
		public String user_photo;
		public String vip_money;
		public String alipay;
		public String bank_card;
		public String exchange_subi;
		public String num;
		public String company_name;
		public String agreement;

		@Override
		public String toString() {
			return "InitDataInfo [user_name=" + user_name + ", user_id="
					+ user_id + ", user_phone=" + user_phone + ", is_perfect="
					+ is_perfect + ", membership=" + membership
					+ ", create_time=" + create_time + ", user_money="
					+ user_money + ", subi=" + subi + ", end_time=" + end_time
					+ ", user_photo=" + user_photo + ", vip_money=" + vip_money
					+ ", alipay=" + alipay + ", bank_card=" + bank_card
					+ ", exchange_subi=" + exchange_subi + "num" + num + "]";
		}
	}
	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
