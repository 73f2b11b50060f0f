/*
 * Data holder for an account-center response: status, msg and an AccountDataInfo with balance,
 * photo, coin count, real name, phone and end time. Every value is kept as a String, with toString
 * methods for logging.
 */
package com.dortanor.supeitong.domain;

/**
 * 会员中心信息.
 */
public class AccountInfo {
	/**
	 * 用户的详细信息.
	 */
	public class AccountDataInfo {
		/**
		 * 账户余额
		 */
		public String user_money;
		/**
		 * 用户头像
		 */
		public String user_photo;
		/**
		 * 车币数量
		 */
		public String subi;
		/**
		 * 用户真实姓名
		 */
		public String user_true_name;
		/**
		 * user_phone
		 */
		public String user_phone;
		/**
		 * 结束时间
		 */
		public String end_time;

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Prints every AccountDataInfo field; the outer toString embeds this text through
			// data.
			return "AccountDataInfo [user_true_name=" + user_true_name
					+ ", user_phone=" + user_phone + ", subi=" + subi
					+ ", user_photo=" + user_photo + ", user_money="
					+ user_money + ", end_time=" + end_time + "]";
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
	 * 用户的详细信息
	 */
	public AccountDataInfo data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// data is printed through AccountDataInfo.toString, or as null when no data was set.
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
