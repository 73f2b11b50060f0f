/*
 * Holds msg, status and num strings plus a list of CarSourceInfo entries, all public String
 * fields. toString prints the outer fields and each entry through the list.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyCarSourceInfo {
	public String msg;
	public String status;
	public String num;
	public List<CarSourceInfo> data;
	public class CarSourceInfo {
		public String car_source_id;
		public String car_num;
		public String from_city_name;
		public String to_city_name;
		public String to_city_id;
		public String creat_time;
		public String end_time;
		public String is_status;
		public String car_tons;
		public String car_cate;
		public String needs;
		/**
		 * Prints car_num before car_source_id and to_city_id before to_city_name, so the text
		 * order differs from declaration order; all eleven fields appear.
		 */
		@Override
		public String toString() {
			return "CarSourceInfo [car_num=" + car_num + ", car_source_id="
					+ car_source_id + ", from_city_name=" + from_city_name
					+ ", to_city_id=" + to_city_id + ", to_city_name="
					+ to_city_name + ", creat_time=" + creat_time
					+ ", end_time=" + end_time + ", is_status=" + is_status
					+ ", car_tons=" + car_tons + ", car_cate=" + car_cate
					+ ", needs=" + needs + "]";
		}
		
	}
	@Override
	public String toString() {
		return "MyCarSourceInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
