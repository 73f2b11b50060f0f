/*
 * Response model for a bid detail: status, msg and one DetailInfo with project, company, contact,
 * city, image, format, funds, staff, payment, end time, remarks, ids, status and photo, all as
 * Strings. DetailInfo is a non-static inner class, so each instance is tied to an enclosing
 * BidDetailInfo.
 */
package com.dortanor.supeitong.domain;

/**
 * 招标详情信息.
 */
public class BidDetailInfo {
	/**
	 * 招标的详细信息.
	 */
	public class DetailInfo {
		/**
		 * 项目名称
		 */
		public String project_name;
		/**
		 * 公司负责人
		 */
		public String user_true_name;
		/**
		 * 投标人电话
		 */
		public String user_phone;
		/**
		 * 公司名称
		 */
		public String company_name;
		/**
		 * 投标城市
		 */
		public String tender_city;
		/**
		 * 投标图片
		 */
		public String tender_image;
		/**
		 * 投标方式
		 */
		public String tender_format;
		/**
		 * 公司资金
		 */
		public String company_money;
		/**
		 * 公司人数
		 */
		public String company_user;
		/**
		 * 付款方式
		 */
		public String payment_method;
		/**
		 * 到期时间
		 */
		public String end_time;
		/**
		 * 备注
		 */
		public String remarks;
		/**
		 * 用户id
		 */
		public String user_id;
		/**
		 * 状态
		 */
		public String is_status;
		/**
		 * 招标id
		 */
		public String bid_id;
		/**
		 * 用户头像
		 */
		public String user_photo;

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Prints every DetailInfo field, so one log line shows the whole record.
			return "DetailInfo [project_name=" + project_name
					+ ", company_name=" + company_name + ", tender_city="
					+ tender_city + ", tender_image=" + tender_image
					+ ", tender_format=" + tender_format + ", company_money="
					+ company_money + ", company_user=" + company_user
					+ ", payment_method=" + payment_method + ", end_time="
					+ end_time + ", remarks=" + remarks + ", user_id="
					+ user_id + ", is_status=" + is_status + ", bid_id="
					+ bid_id + ", user_true_name=" + user_true_name
					+ ", user_phone=" + user_phone + ", user_photo="
					+ user_photo + "]";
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
	 * 招标的详细信息
	 */
	public DetailInfo data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// data is printed through DetailInfo.toString, or as null when absent.
		return "BidDetailInfo [status=" + status + ", msg=" + msg + ", data="
				+ data + "]";
	}

}
