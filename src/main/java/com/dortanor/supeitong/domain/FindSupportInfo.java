/*
 * Holds status, msg and num strings plus a list of SupportInfo records, all as public mutable
 * fields with no constructor or checks. toString prints the outer fields and passes data to the
 * list's own toString, which reaches each record's toString.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class FindSupportInfo {
	public String status;
	public String msg;
	public String num;
	public List<SupportInfo> data;
	/**
	 * Non-static inner class, so each record keeps a reference to an enclosing FindSupportInfo and
	 * is created as outer.new SupportInfo().
	 */
	public class SupportInfo {
		public String support_id;
		public String user_name;
		public String category;
		public String support_phone;
		public String support_address;
		public String create_time;
		public String userface;
		public String support_name;
		public String support_remarks;
		/**
		 * distance and the from_ point values are Strings, so any arithmetic on them first needs
		 * parsing by the caller.
		 */
		public String distance;
		public String onclicks;
		public String from_xpoint;
		public String from_ypoint;
		@Override
		public String toString() {
			return "SupportInfo [support_id=" + support_id + ", user_name="
					+ user_name + ", category=" + category + ", support_phone="
					+ support_phone + ", support_address=" + support_address
					+ ", create_time=" + create_time + ", userface=" + userface
					+ ", support_name=" + support_name + ", support_remarks="
					+ support_remarks + ", distance=" + distance
					+ ", onclicks=" + onclicks + ", from_xpoint=" + from_xpoint
					+ ", from_ypoint=" + from_ypoint + "]";
		}
	}
	@Override
	public String toString() {
		return "MyAdervtInfo [status=" + status + ", msg=" + msg + ", num="
				+ num + ", data=" + data + "]";
	}
}
