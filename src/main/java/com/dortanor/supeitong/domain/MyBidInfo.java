/*
 * Holds status, msg and num strings plus a list of MBidInfo entries of nine String fields.
 * toString prints the outer fields and each entry through the list.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MyBidInfo {
	public String status;
	public String msg;
	public String num;
	public List<MBidInfo> data;
	public class MBidInfo {
		public String bid_id;
		public String tender_id;
		public String project_name;
		public String tender_format;
		public String create_time;
		public String end_time;
		public String bidder;
		public String is_status;
		public String is_comment;
		/**
		 * The text starts at tender_id; bid_id is not included, so it does not appear in the
		 * printed output.
		 */
		@Override
		public String toString() {
			return "MBidInfo [tender_id=" + tender_id + ", project_name="
					+ project_name + ", tender_format=" + tender_format
					+ ", create_time=" + create_time + ", end_time=" + end_time
					+ ", bidder=" + bidder + ", is_status=" + is_status
					+ ", is_comment=" + is_comment + "]";
		}

	}
	@Override
	public String toString() {
		return "MyBidInfo [status=" + status + ", msg=" + msg + ", num=" + num
				+ ", data=" + data + "]";
	}
}
