/*
 * Holds one submitted bid: msg, status and a single SubmitBidInfo record. The record holds the
 * bidder's contact and company, the project and tendering company, the bid content, two price
 * lists, administrative and warehouse text, a submitted flag and the tender_id. All values are
 * public Strings, and the outer toString prints the record through SubmitBidInfo.toString.
 */
package com.dortanor.supeitong.domain;

public class WatchSubmitBidInfo {
	public String status;
	public String msg;
	public SubmitBidInfo data;
	
	public class SubmitBidInfo{
		public String user_phone;
		public String user_photo;
		public String user_true_name;
		public String company_name;
		public String company_address;
		public String project_name;
		public String tender_company_name;
		public String content;
		public String price_list1;
		public String price_list2;
		public String administrative;
		public String warehouse;
		public String is_status;  // 0未提交  1提交
		public String tender_id;
		@Override
		public String toString() {
			return "SubmitBidInfo [user_phone=" + user_phone + ", user_photo="
					+ user_photo + ", user_true_name=" + user_true_name
					+ ", company_name=" + company_name + ", company_address="
					+ company_address + ", project_name=" + project_name
					+ ", tender_company_name=" + tender_company_name
					+ ", content=" + content + ", price_list1=" + price_list1
					+ ", price_list2=" + price_list2 + ", administrative="
					+ administrative + ", warehouse=" + warehouse
					+ ", is_status=" + is_status + ", tender_id=" + tender_id
					+ "]";
		}
	}

	@Override
	public String toString() {
		return "WatchSubmitBidInfo [status=" + status + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
