/*
 * Response model for one fan's data: status, msg and an FDataInfo. The FDataInfo holds three
 * brokerage id fields and three brokerage fields for the first, second and third levels, plus
 * photo, phone, name, creation time, total money, membership, parent name and is_perfect, all as
 * Strings.
 */
package com.dortanor.supeitong.domain;

/**
 * fans的信息.
 */
public class FansDataInfo {
	/**
	 * fans的信息.
	 */
	public class FDataInfo {
		/**
		 * first_brokerage_id, second_brokerage_id, third_brokerage_id,
		 * brokerage_first, brokerage_second, brokerage_third
		 */
		public String first_brokerage_id, second_brokerage_id,
				third_brokerage_id, brokerage_first, brokerage_second,
				brokerage_third;
		/**
		 * user_photo
		 */
		public String user_photo;
		/**
		 * user_phone,
		 */
		public String user_phone;
		/**
		 * user_name
		 */
		public String user_name;
		/**
		 * create_time
		 */
		public String create_time;
		/**
		 * user_all_money.
		 */
		public String user_all_money;
		/**
		 * membership
		 */
		public String membership;
		/**
		 * parent_name
		 */
		public String parent_name;
		/**
		 *is_perfect
		 */
		public String is_perfect;

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Includes every FDataInfo field, with the personal fields first and the brokerage
			// group after them.
			return "FDataInfo [user_phone=" + user_phone + ", user_name="
					+ user_name + ", create_time=" + create_time
					+ ", user_photo=" + user_photo + ", membership="
					+ membership + ", parent_name=" + parent_name
					+ ", user_all_money=" + user_all_money
					+ ", first_brokerage_id=" + first_brokerage_id
					+ ", second_brokerage_id=" + second_brokerage_id
					+ ", third_brokerage_id=" + third_brokerage_id
					+ ", brokerage_first=" + brokerage_first
					+ ", brokerage_second=" + brokerage_second
					+ ", brokerage_third=" + brokerage_third +"is_perfect"+is_perfect+ "]";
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
	 * fans的信息
	 */
	public FDataInfo data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// data is printed through FDataInfo.toString, or as null when no data was set.
		return "FansDataInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
