/*
 * Response model for a carPro record: status, msg and one CarProDataInfo. The CarProDataInfo holds
 * the user's real name, user name, phone and photo, the from and to city names and from address,
 * the create and end times, and the values is_status, feel, needs, remarks, car_num, praise,
 * comments, bad, is_perfect, carriage and is_power. All twenty fields are Strings as received.
 */
package com.dortanor.supeitong.domain;

/**
 * carPro信息.
 */
public class CarProInfo {
	/**
	 * carPro的详细信息.
	 */
	public class CarProDataInfo {
		/**
		 * 用户姓名
		 */
		public String user_true_name;
		/**
		 * user_name
		 */
		public String user_name;
		/**
		 * user_phone
		 */
		public String user_phone;
		/**
		 * user_photo
		 */
		public String user_photo;
		/**
		 * from_city_name
		 */
		public String from_city_name;
		/**
		 * to_city_name
		 */
		public String to_city_name;
		/**
		 * create_time
		 */
		public String create_time;
		/**
		 * end_time
		 */
		public String end_time;
		/**
		 * is_status
		 */
		public String is_status;
		/**
		 * feel
		 */
		public String feel;
		/**
		 * needs
		 */
		public String needs;
		/**
		 * remarks
		 */
		public String remarks;
		/**
		 * from_address
		 */
		public String from_address;
		/**
		 * car_num
		 */
		public String car_num;
		/**
		 * praise
		 */
		public String praise;
		/**
		 * comments
		 */
		public String comments;
		/**
		 * bad
		 */
		public String bad;
		/**
		 * is_perfect
		 */
		public String is_perfect;
		/**
		 * carriage
		 */
		public String carriage;
		/**
		 * is_power
		 */
		public String is_power;

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Lists all twenty fields in declaration order, so one log line shows the whole
			// record.
			return "CarProDataInfo [user_true_name=" + user_true_name
					+ ", user_name=" + user_name + ", user_phone="
					+ user_phone + ", user_photo=" + user_photo
					+ ", from_city_name=" + from_city_name + ", to_city_name="
					+ to_city_name + ", create_time=" + create_time
					+ ", end_time=" + end_time + ", is_status=" + is_status
					+ ", feel=" + feel + ", needs=" + needs + ", remarks="
					+ remarks + ", from_address=" + from_address + ", car_num="
					+ car_num + ", praise=" + praise + ", comments=" + comments
					+ ", bad=" + bad + ", is_perfect=" + is_perfect
					+ ", carriage=" + carriage + ", is_power=" + is_power + "]";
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
	 * carPro的详细信息
	 */
	public CarProDataInfo data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// data appears through CarProDataInfo.toString, or as null when no data was set.
		return "carProInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
