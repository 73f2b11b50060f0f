/*
 * Holds status, msg and num strings plus a list of FocusLineCarOrGoodsInfo entries. Each entry
 * declares car_source_id, car_tons and car_length alongside goods_id, goods_name and tons_cube,
 * plus a type String. Nothing here chooses between these fields; unset ones stay null and print as
 * "null". toString prints all seventeen entry fields in declaration order.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyFocusLineCarOrGoodsInfo {
	public String status;
	public String msg;
	public String num;
	public List<FocusLineCarOrGoodsInfo> data;
	/**
	 * Non-static inner class; each entry is created through an enclosing
	 * MyFocusLineCarOrGoodsInfo.
	 */
	public class FocusLineCarOrGoodsInfo {
		public String create_time;
		public String car_source_id;
		public String from_city_name;
		public String to_city_id;
		public String to_city_name;
		public String end_time;
		public String car_tons;
		public String needs;
		public String car_length;
		public String car_cate;
		public String distance;
		public String user_id;
		public String carriage;
		public String goods_id;
		public String goods_name;
		public String tons_cube;
		public String type;

		@Override
		public String toString() {
			return "FocusLineCarOrGoodsInfo [create_time=" + create_time
					+ ", car_source_id=" + car_source_id + ", from_city_name="
					+ from_city_name + ", to_city_id=" + to_city_id
					+ ", to_city_name=" + to_city_name + ", end_time="
					+ end_time + ", car_tons=" + car_tons + ", needs=" + needs
					+ ", car_length=" + car_length + ", car_cate=" + car_cate
					+ ", distance=" + distance + ", user_id=" + user_id
					+ ", carriage=" + carriage + ", goods_id=" + goods_id
					+ ", goods_name=" + goods_name + ", tons_cube=" + tons_cube
					+ ", type=" + type + "]";
		}

	}

	@Override
	public String toString() {
		return "MyFocusLineInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
