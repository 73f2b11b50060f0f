/*
 * Holds the bidder list for a tender: msg, status, num, a flag for the viewer's role, and a data
 * list of BidderInfo entries with contact, company, rating and deal status. Flag and status codes
 * are Strings, so checks compare text values such as "1".
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class WatchBidderInfo {
	public String status;
	public String msg;
	public String num;
	public String flag; // 0 户主  1 中标者 
	public List<BidderInfo> data;
	
	public class BidderInfo{
		public String bid_id;
		public String user_phone;
		public String user_photo;
		public String company_name;
		public String good_comment; // 评分
		public String is_status; // 是否成交  1成交  2 未成交
		@Override
		public String toString() {
			return "BidderInfo [bid_id=" + bid_id + ", user_phone="
					+ user_phone + ", user_photo=" + user_photo
					+ ", company_name=" + company_name + ", good_comment="
					+ good_comment + ", is_status=" + is_status + "]";
		}
	}

	@Override
	public String toString() {
		return "WatchBidderInfo [status=" + status + ", msg=" + msg + ", num="
				+ num + ", flag=" + flag + ", data=" + data + "]";
	}
}
