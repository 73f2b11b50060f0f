/*
 * Holds status, msg and num strings plus a list of BidInfo entries of seven Strings. toString
 * prints the outer fields and, through the list, each entry's fields in declaration order.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class SearchBidInfo {
	public String status;
	public String msg;
	/**
	 * num is text held apart from data; nothing keeps it equal to the list's size.
	 */
	public String num;
	public List<BidInfo> data;
	public class BidInfo {
		public String tender_id;
		public String project_name;
		public String tender_format;
		public String tender_city;
		public String create_time;
		public String bidder;
		public String good_comment;
		@Override
		public String toString() {
			return "BidInfo [tender_id=" + tender_id + ", project_name="
					+ project_name + ", tender_format=" + tender_format
					+ ", tender_city=" + tender_city + ", create_time="
					+ create_time + ", bidder=" + bidder + ", good_comment="
					+ good_comment + "]";
		}
	}
	@Override
	public String toString() {
		return "SearchBidInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
