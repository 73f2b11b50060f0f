/*
 * Holds the personal center reply: msg, status and one VIPDataInfo with name, phone, completion
 * flag, membership, account times, balance, subi, end time and photo. Balance and times stay
 * Strings, so any arithmetic or date logic needs parsing first.
 */
package com.dortanor.supeitong.domain;

/**
 * 个人中心
 */
public class VIPCenterInfo {
	public String msg;
	public String status;
	public VIPDataInfo data;

	public class VIPDataInfo {
		public String user_name;
		public String user_phone;
		public String is_perfect;
		public String membership;
		public String create_time;
		public String user_money;
		public String subi;
		public String end_time;
		public String user_photo;
		@Override
		public String toString() {
			return "VIPDataInfo [user_name=" + user_name + ", user_phone="
					+ user_phone + ", is_perfect=" + is_perfect
					+ ", membership=" + membership + ", create_time="
					+ create_time + ", user_money=" + user_money + ", subi="
					+ subi + ", end_time=" + end_time + ", user_photo="
					+ user_photo + "]";
		}
		
	}

	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}
}
