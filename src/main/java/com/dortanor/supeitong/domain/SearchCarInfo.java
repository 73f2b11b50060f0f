/*
 * Holds msg, status and num strings plus a list of CarInfo entries with thirteen String fields.
 * toString prints the outer fields and, through the list, each entry's fields in declaration
 * order.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class SearchCarInfo {
	public String msg;
	public String status;
	public String num;
	public List<CarInfo> data;
	/**
	 * Non-static inner class bound to a SearchCarInfo instance.
	 */
	public class CarInfo {
		public String create_time;
		public String car_source_id;
		public String from_city_name;
		public String to_city_id;
		public String to_city_name;
		public String end_time;
		public String car_tons;
		public String car_length;
		public String car_cate;
		/**
		 * distance, car_tons and car_length are Strings, so sorting by them needs parsing: as text
		 * "100" sorts before "20".
		 */
		public String distance;
		public String needs;
		public String user_id;
		public String carriage;
		@Override
		public String toString() {
			return "CarInfo [create_time=" + create_time + ", car_source_id="
					+ car_source_id + ", from_city_name=" + from_city_name
					+ ", to_city_id=" + to_city_id + ", to_city_name="
					+ to_city_name + ", end_time=" + end_time + ", car_tons="
					+ car_tons + ", car_length=" + car_length + ", car_cate="
					+ car_cate + ", distance=" + distance + ", needs=" + needs
					+ ", user_id=" + user_id + ", carriage=" + carriage + "]";
		}
	}
	
	@Override
	public String toString() {
		return "SearchCarInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
