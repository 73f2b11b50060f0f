/*
 * Holds status, msg, two int counters, a praise string and a list of LinesCommentInfo entries of
 * four Strings each. toString prints all outer fields and each entry through the list.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class LineDataCommentInfo {
	public String status;
	public String msg;
	/**
	 * num and all_num are ints, so both read 0 when never assigned.
	 */
	public int num;
	public int all_num;
	public String praise;
	public List<LinesCommentInfo> data;
	public class LinesCommentInfo {
		public String user_name;
		public String content;
		public String create_time;
		public String type;
		@Override
		public String toString() {
			return "LinesCommentInfo [user_name=" + user_name + ", content="
					+ content + ", create_time=" + create_time + ", type="
					+ type + "]";
		}

	}
	@Override
	public String toString() {
		return "LineDataCommentInfo [msg=" + msg + ", status=" + status
				+ ", num=" + num + ", all_num=" + all_num + ", praise="
				+ praise + ", data=" + data + "]";
	}
}
