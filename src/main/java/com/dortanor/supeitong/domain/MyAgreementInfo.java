/*
 * Holds msg, status and num strings plus a list of AgreementInfo entries, each carrying thirty
 * String fields such as consignee_name, price and car_name. Every field is public, with no
 * constructor, validation or conversion. toString on the outer object prints its own fields and,
 * through the list, each entry's toString, which lists all thirty fields in declaration order.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyAgreementInfo {
	public String msg;
	public String status;
	public String num;
	public List<AgreementInfo> data;

	/**
	 * Non-static inner class, so each entry holds a reference to its MyAgreementInfo and is
	 * created as outer.new AgreementInfo().
	 */
	public class AgreementInfo {
		public String launch_id;
		public String is_status;
		public String create_time;
		public String user_true_name;
		public String user_phone;
		public String user_photo;
		public String source_id;
		public String from_city_name;
		public String from_address;
		public String consignee_city_name;
		public String consignee_name;
		public String consignee_phone;
		public String consignee_address;
		public String goods_type;
		public String term;
		public String type;
		public String to_type;
		public String from_user;
		public String from_phone;
		public String remarks;
		public String second_party;
		public String first_party;
		/**
		 * price is a String; parse it before any arithmetic or comparison, since string order
		 * differs from numeric order (for example "9" sorts after "10").
		 */
		public String price;
		public String from_user_id;
		public String to_user_id;
		public String is_comment;
		public String driving;
		public String car_name;
		public String car_info;
		public String effect_time;

		@Override
		public String toString() {
			return "AgreementInfo [launch_id=" + launch_id + ", is_status="
					+ is_status + ", create_time=" + create_time
					+ ", user_true_name=" + user_true_name + ", user_phone="
					+ user_phone + ", user_photo=" + user_photo
					+ ", source_id=" + source_id + ", from_city_name="
					+ from_city_name + ", from_address=" + from_address
					+ ", consignee_city_name=" + consignee_city_name
					+ ", consignee_name=" + consignee_name
					+ ", consignee_phone=" + consignee_phone
					+ ", consignee_address=" + consignee_address
					+ ", goods_type=" + goods_type + ", term=" + term
					+ ", type=" + type + ", to_type=" + to_type
					+ ", from_user=" + from_user + ", from_phone="
					+ from_phone + ", remarks=" + remarks + ", second_party="
					+ second_party + ", first_party=" + first_party
					+ ", price=" + price + ", from_user_id=" + from_user_id
					+ ", to_user_id=" + to_user_id + ", is_comment="
					+ is_comment + ", driving=" + driving + ", car_name="
					+ car_name + ", car_info=" + car_info + ", effect_time="
					+ effect_time + "]";
		}

	}

	@Override
	public String toString() {
		return "MyAgreementInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
