/*
 * Holds a goods search response: msg, status and num, plus a data list of GoodsInfo entries
 * describing cargo by route, cargo, vehicle and time. Every field is a public String with no
 * checks, so numeric values stay text for callers to parse. The outer toString prints the list,
 * which prints each entry through GoodsInfo.toString.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class SearchGoodsInfo {
	public String msg;
	public String status;
	public String num;
	public List<GoodsInfo> data;
	
	/**
	 * This is a non-static inner class, so creating one by hand needs an outer instance, as in
	 * info.new GoodsInfo().
	 */
	public class GoodsInfo{
		public String goods_id;
		public String from_city_id;
		public String to_city_id;
		public String from_city_name;
		public String to_city_name;
		public String goods_name;
		public String car_cate;
		public String car_length;
		public String carriage;
		public String user_id;
		public String type;
		public String tons_cube;
		public String create_time;
		public String end_time;
		public String distance;
		
		@Override
		public String toString() {
			return "GoodsInfo [create_time=" + create_time + ", goods_id="
					+ goods_id + ", goods_name=" + goods_name + ", tons_cube="
					+ tons_cube + ", type=" + type + ", from_city_id="
					+ from_city_id + ", from_city_name=" + from_city_name
					+ ", to_city_id=" + to_city_id + ", end_time=" + end_time
					+ ", to_city_name=" + to_city_name + ", distance="
					+ distance + ", user_id=" + user_id + ", car_length="
					+ car_length + ", car_cate=" + car_cate + ", carriage="
					+ carriage + "]";
		}
		
		
	}

	@Override
	public String toString() {
		return "SearchGoodsInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
