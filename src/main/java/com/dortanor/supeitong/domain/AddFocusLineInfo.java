/*
 * Response model for followed-route requests: status, msg, a count in num and a list of
 * FocusLineInfo entries. Each entry holds an id, from and to city, creation time and is_follow,
 * all as Strings.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

/**
 * 添加关注线路信息.
 */
public class AddFocusLineInfo {

	/**
	 * 数据简要描述.
	 */
	public class FocusLineInfo {
		/**
		 * id
		 */
		public String id;

		public String from_city;
		public String to_city;
		/**
		 * 创建时间
		 */
		public String create_time;
		public String is_follow;

		/**
		 * FocusLineInfo is a non-static inner class, so this constructor needs an enclosing
		 * AddFocusLineInfo instance; it sets only the two cities and leaves the other fields null.
		 */
		public FocusLineInfo(String from_city, String to_city) {
			super();
			this.from_city = from_city;
			this.to_city = to_city;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "FocusLineInfo [id=" + id + ", from_city=" + from_city
					+ ", to_city=" + to_city + ", create_time=" + create_time
					+ ", is_follow=" + is_follow + "]";
		}

	}

	/**
	 * 返回的状态
	 */
	public String status;
	/**
	 * 返回的消息
	 */
	public String msg;
	public String num;
	/**
	 * 数据内容列表
	 */
	public List<FocusLineInfo> data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The list prints through List.toString, which calls FocusLineInfo.toString on each entry.
		return "AddFocusLineInfo [status=" + status + ", msg=" + msg + ", num="
				+ num + ", data=" + data + "]";
	}

}
