/*
 * Holds msg, status and num strings plus a list of GoodSourceInfo entries. toString prints the
 * outer fields and each entry, and each entry's own toString prints all eleven of its fields in
 * declaration order.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyGoodSourceInfo {
	public String msg;
	public String status;
	public String num;
	public List<GoodSourceInfo> data;
	public class GoodSourceInfo {
		public String goods_id;
		public String from_city_name;
		public String to_city_name;
		public String goods_name;
		/**
		 * goods_tons, goods_cube and tons_cube are separate Strings; nothing here derives one from
		 * the others or keeps them consistent.
		 */
		public String goods_tons;
		public String goods_cube;
		public String creat_time;
		public String end_time;
		public String is_status;
		public String tons_cube;
		public String type;

		@Override
		public String toString() {
			return "GoodSourceInfo [goods_id=" + goods_id + ", from_city_name="
					+ from_city_name + ", to_city_name=" + to_city_name
					+ ", goods_name=" + goods_name + ", goods_tons="
					+ goods_tons + ", goods_cube=" + goods_cube
					+ ", creat_time=" + creat_time + ", end_time=" + end_time
					+ ", is_status=" + is_status + ", tons_cube=" + tons_cube
					+ ", type=" + type + "]";
		}
	}

	@Override
	public String toString() {
		return "MyCarSourceInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
