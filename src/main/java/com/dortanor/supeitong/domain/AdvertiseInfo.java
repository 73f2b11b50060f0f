/*
 * Holds a response with status, msg and an ADataInfo carrying user_money and all_brokerage, both
 * as Strings.
 */
package com.dortanor.supeitong.domain;

public class AdvertiseInfo {
	public class ADataInfo {
		/**
		 * user_money
		 */
		public String user_money;
		/**
		 * all_brokerage
		 */
		public String all_brokerage;

		/*
		 * (non-Javadoc)
		 *
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return "ADataInfo [user_money=" + user_money + ", all_brokerage="
					+ all_brokerage + "]";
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
	 * Null until a response sets it; toString then prints data=null.
	 */
	public ADataInfo data;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "carProInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}

}
