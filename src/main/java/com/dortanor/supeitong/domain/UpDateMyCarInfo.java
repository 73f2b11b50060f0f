/*
 * Holds the reply for editing one of the user's vehicle postings: msg, status, num and a single
 * UpDateCarInfo record, not a list. The record carries the garage id, start coordinates and
 * address, destination city, deadline, load figures, remarks, requirements, plate and price, all
 * as Strings.
 */
package com.dortanor.supeitong.domain;

public class UpDateMyCarInfo {
	public String msg;
	public String status;
	public String num;
	public UpDateCarInfo data;

	public class UpDateCarInfo {
		public String garage_id;
		/**
		 * The two coordinates arrive as separate text fields, so callers parse both before using
		 * them as one point.
		 */
		public String from_xpoint;
		public String from_ypoint;
		public String from_city_name;
		public String to_city_id;
		public String to_city_name;
		public String end_time;
		public String feel;
		public String tons;
		public String space;
		public String remarks;
		public String needs;//车辆要求
		public String from_address;
		public String car_num;
		public String carriage;
		@Override
		public String toString() {
			return "CarInfo [garage_id=" + garage_id + ", from_xpoint="
					+ from_xpoint + ", from_ypoint=" + from_ypoint
					+ ", from_city_name=" + from_city_name + ", to_city_id="
					+ to_city_id + ", to_city_name=" + to_city_name
					+ ", end_time=" + end_time + ", feel=" + feel + ", tons="
					+ tons + ", space=" + space + ", remarks=" + remarks
					+ ", needs=" + needs + ", from_address=" + from_address + "car_num="
					+ car_num + "carriage=" + carriage +"+]";
		}

	}

	@Override
	public String toString() {
		return "SearchCarInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
