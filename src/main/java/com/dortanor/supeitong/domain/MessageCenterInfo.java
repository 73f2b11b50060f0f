/*
 * Holds status, msg and num strings and a list of MessageInfo entries (id, title, content,
 * create_time). toString prints the outer fields and each entry through the list's own toString.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

public class MessageCenterInfo {
	public String status;
	public String msg;
	/**
	 * num is a String kept apart from data, and nothing ties it to the list length.
	 */
	public String num;
	public List<MessageInfo> data;
	public class MessageInfo {
		public String id;
		public String title;
		public String content;
		public String create_time;
		@Override
		public String toString() {
			return "MessageInfo [id=" + id + ", title=" + title + ", content="
					+ content + ", create_time=" + create_time + "]";
		}
		
	}
	@Override
	public String toString() {
		return "MessageCenterInfo [status=" + status + ", msg=" + msg
				+ ", num=" + num + ", data=" + data + "]";
	}
}
