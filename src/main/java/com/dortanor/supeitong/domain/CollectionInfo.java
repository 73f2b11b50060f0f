/*
 * Response model for the user's collection: status, msg, num and a list of CollInfo records. Each
 * CollInfo combines company name, phone and picture, the from and to city with a distance, clicks
 * and onclicks values, support id, name, address, phone and remarks, user fields, a category and a
 * creation time. Every value is a String.
 */
package com.dortanor.supeitong.domain;

import java.util.List;

/**
 * 收藏信息.
 */
public class CollectionInfo {

	/**
	 * 收藏的简要描述.
	 */
	public class CollInfo {
		/**
		 * r_id
		 */
		public String r_id;
		/**
		 * company_name
		 */
		public String company_name;
		/**
		 * company_tel1
		 */
		public String company_tel1;
		/**
		 * company_pic
		 */
		public String company_pic;
		/**
		 * from_city
		 */
		public String from_city;
		/**
		 * to_city
		 */
		public String to_city;
		/**
		 * distance
		 */
		public String distance;
		/**
		 * user_id
		 */
		public String user_id;
		/**
		 * clicks
		 */
		public String clicks;
		/**
		 * ads
		 */
		public String ads;
		/**
		 * create_time
		 */
		public String create_time;
		/**
		 * support_id
		 */
		public String support_id;
		/**
		 * support_name
		 */
		public String support_name;
		/**
		 * support_address
		 */
		public String support_address;
		/**
		 * user_name
		 */
		public String user_name;
		/**
		 * category
		 */
		public String category;
		/**
		 * support_phone
		 */
		public String support_phone;
		/**
		 * userface
		 */
		public String userface;
		/**
		 * support_remarks
		 */
		public String support_remarks;
		/**
		 * onclicks
		 */
		public String onclicks;

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Prints all twenty CollInfo fields in declaration order.
			return "CollInfo [r_id=" + r_id + ", company_name=" + company_name
					+ ", company_tel1=" + company_tel1 + ", company_pic="
					+ company_pic + ", from_city=" + from_city + ", to_city="
					+ to_city + ", distance=" + distance + ", user_id="
					+ user_id + ", clicks=" + clicks + ", ads=" + ads
					+ ", create_time=" + create_time + ", support_id="
					+ support_id + ", support_name=" + support_name
					+ ", support_address=" + support_address + ", user_name="
					+ user_name + ", category=" + category + ", support_phone="
					+ support_phone + ", userface=" + userface
					+ ", support_remarks=" + support_remarks + ", onclicks="
					+ onclicks + "]";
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
	/**
	 * num
	 */
	public String num;
	/**
	 * 收藏信息
	 */
	public List<CollInfo> data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Shows num and the list, each entry printed through CollInfo.toString; an empty list
		// prints as [].
		return "SearchGoodsInfo [msg=" + msg + ", status=" + status + ", num="
				+ num + ", data=" + data + "]";
	}

}
