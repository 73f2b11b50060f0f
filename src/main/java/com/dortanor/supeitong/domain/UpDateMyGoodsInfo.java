/*
 * Holds the reply for editing one of the user's cargo postings: msg, status and a single
 * UpDateGoodsInfo record. The record holds the cargo name, start and end cities and addresses,
 * start coordinates, deadline, price, and vehicle and cargo requirements. There is no num field
 * here, unlike the list responses. All values are public Strings with no checks.
 */
package com.dortanor.supeitong.domain;

public class UpDateMyGoodsInfo {
	public String msg;
	public String status;
	public UpDateGoodsInfo data;

	public class UpDateGoodsInfo {
		public String goods_name;
		public String from_city_name;
		public String to_city_name;
		public String to_city_id;
		/**
		 * Only the start has coordinates; the destination is given by city id, name and address.
		 */
		public String from_xpoint;
		public String from_ypoint;
		public String end_time;
		public String from_address;
		public String to_address;
		public String carriage;
		public String car_cate; // 车辆归类
		public String car_length; // 车辆要求
		public String type; // 货物类型
		public String tons_cube; // 货物重量
		
		@Override
		public String toString() {
			return "UpDateGoodsInfo [goods_name=" + goods_name
					+ ", from_city_name=" + from_city_name + ", to_city_name="
					+ to_city_name + ", to_city_id=" + to_city_id
					+ ", from_xpoint=" + from_xpoint + ", from_ypoint="
					+ from_ypoint + ", end_time=" + end_time
					+ ", from_address=" + from_address + ", to_address="
					+ to_address + ", carriage=" + carriage + ", car_cate="
					+ car_cate + ", car_length=" + car_length + ", type="
					+ type + ", tons_cube=" + tons_cube + "]";
		}

	}

	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}
}
