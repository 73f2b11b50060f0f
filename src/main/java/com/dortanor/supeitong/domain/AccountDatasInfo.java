package com.dortanor.supeitong.domain;

/**
 * Account datas.
 */
public class AccountDatasInfo {
	/**
	 * Account infos.
	 */
	public class AccDatasInfo {
		/**
		 * Bank card no.
		 */
		public String bank_card;
		/**
		 * Account's user name.
		 */
		public String user_true_name;
		/**
		 * Account's phone no.
		 */
		public String user_phone;
		/**
		 * Bank name.
		 */
		public String bank_name;
		/**
		 * Account's payment method.
		 */
		public String wechat;
		/**
		 * Account's payment method.
		 */
		public String alipay;

		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Every field is a String as received, with no parsing or checks; unset fields print
			// as null.
			return "AccDatasInfo [user_true_name=" + user_true_name
					+ ", user_phone=" + user_phone + ", alipay="
					+ alipay + ", wechat=" + wechat
					+ ", bank_card=" + bank_card + ", bank_name="
					+ bank_name + "]";
		}
	}

	/**
	 * Response status.
	 */
	public String status;
	/**
	 * Response message.
	 */
	public String msg;
	/**
	 * User's detail info.
	 */
	public AccDatasInfo data;

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
