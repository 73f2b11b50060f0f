/*
 * Holds a comment listing response: counters for total comments and likes, a collected flag, and a
 * data list of CommentInfo entries that mix both kinds, told apart by type. Counters and flags are
 * Strings, so callers compare values such as "0" and "1" as text.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class SupportCommentInfo {
	public String  status;
	public String  msg;
	public String  all_num; //留言总数
	public String  praise; // 点赞人数
	public String  num;
	public String  is_coll; // 是否已收藏 0 未收藏 1已收藏
	public List<CommentInfo> data;
	
	public class CommentInfo{
		public String user_name;
		public String content; // 留言内容
		public String create_time;
		public String type; // 0 留言 1 点赞
		
		@Override
		public String toString() {
			return "CommentInfo [user_name=" + user_name + ", content="
					+ content + ", create_time=" + create_time + ", type="
					+ type + "]";
		}
		
	}

	@Override
	public String toString() {
		return "SupportCommentInfo [status=" + status + ", msg=" + msg
				+ ", all_num=" + all_num + ", praise=" + praise + ", num="
				+ num + ", is_coll=" + is_coll + ", data=" + data + "]";
	}
	
}
