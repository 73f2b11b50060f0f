/*
 * Holds a line search response: msg, status and num, plus a data list of LinesInfo entries. Each
 * entry is a company with contact fields, a from and to city pair, a distance and counter fields.
 * All values are public Strings with no checks, and the outer toString renders each entry through
 * LinesInfo.toString.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class SearchLinesInfo {
	public String msg;
	public String status;
	public String num;
	public List<LinesInfo> data;
	
	public class LinesInfo{
		public String r_id;
		public String company_name;
		public String company_tel;
		public String company_pic;
		public String from_city;
		public String to_city;
		public String distance;
		public String user_id;
		public String clicks;
		public String ads;
		public String promotion;
		
		@Override
		public String toString() {
			return "LinesInfo [r_id=" + r_id + ", company_name=" + company_name
					+ ", company_tel=" + company_tel + ", company_pic="
					+ company_pic + ", from_city=" + from_city + ", to_city="
					+ to_city + ", distance=" + distance + ", user_id="
					+ user_id + ", clicks=" + clicks + ", ads=" + ads
					+ ", promotion=" + promotion + "]";
		}
		
		
	}

	@Override
	public String toString() {
		return "SearchGoodsInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}
}
