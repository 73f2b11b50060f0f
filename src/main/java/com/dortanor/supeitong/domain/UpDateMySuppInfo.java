/*
 * Holds the reply for editing one supply posting: msg, status and a single UpDateSuppInfo record
 * with address, category, start coordinates, city, deadline, contact name and phone, and remarks.
 * Every value is a public String, and toString prints the nested record through
 * UpDateSuppInfo.toString.
 */
package com.dortanor.supeitong.domain;

public class UpDateMySuppInfo {
	public String msg;
	public String status;
	public UpDateSuppInfo data;
	
	public class UpDateSuppInfo{
		public String support_address;
		public String category;
		public String from_xpoint;
		public String from_ypoint;
		public String support_city;
		public String end_time;
		public String support_name;
		public String support_phone;
		public String remarks;
		@Override
		public String toString() {
			return "UpDateSuppInfo [support_address=" + support_address
					+ ", from_xpoint=" + from_xpoint + ", from_ypoint="
					+ from_ypoint + ", support_city=" + support_city
					+ ", end_time=" + end_time + ", support_name="
					+ support_name + ", support_phone=" + support_phone
					+ ", category=" + category + ", remarks=" + remarks + "]";
		}
		
	}

	@Override
	public String toString() {
		return "UpDateMySuppInfo [msg=" + msg + ", status=" + status
				+ ", data=" + data + "]";
	}
	
}
