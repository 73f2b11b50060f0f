/*
 * Holds the account data returned for a logistics-company registration: msg, status and one
 * AccountDataInfo. That record adds company name, phone, address, business licence and identity
 * photo to the common account fields. All values are public Strings.
 */
package com.dortanor.supeitong.domain;

public class UserLogisticsRegInfo {
	public String  msg;
	public String  status;
	public AccountDataInfo  data;
	
	public class AccountDataInfo{
		public String membership;
		public String user_photo;
		/**
		 * This field is declared here, but AccountDataInfo.toString does not print it, so log
		 * output from toString never shows the phone.
		 */
		public String user_phone;
		public String user_name;
		public String identity;
		public String is_perfect;
		public String message;
		public String company_name;
		public String company_phone;
		public String company_address;
		public String business_license;
		public String identity_photo;
		
		@Override
		public String toString() {
			return "AccountDataInfo [membership=" + membership + ", user_photo="
					+ user_photo + ", user_name=" + user_name + ", identity="
					+ identity + ", is_perfect=" + is_perfect + ", message="
					+ message + ", company_name=" + company_name
					+ ", company_phone=" + company_phone + ", company_address="
					+ company_address + ", business_license="
					+ business_license + ", identity_photo=" + identity_photo
					+ "]";
		}

		
	}

	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}
}
