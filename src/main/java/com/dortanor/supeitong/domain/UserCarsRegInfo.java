/*
 * Holds the account data returned for a vehicle-owner registration: msg, status and one
 * AccountDataInfo with membership, contact, identity, completion flag, message, photo, company and
 * licence fields. Compared with the cargo and logistics registration replies, this record adds
 * registration and driving_license. All values are unchecked Strings.
 */
package com.dortanor.supeitong.domain;

public class UserCarsRegInfo {
	public String  msg;
	public String  status;
	public AccountDataInfo  data;
	
	public class AccountDataInfo{
		public String membership;
		public String user_phone;
		public String user_name;
		public String identity;
		public String is_perfect;
		public String message;
		public String registration;

		public String user_photo;
		public String company_name;
		public String driving_license; //驾照
		public String business_license; //营业执照
		
		@Override
		public String toString() {
			return "AccountDataInfo [membership=" + membership + ", user_phone="
					+ user_phone + ", user_name=" + user_name + ", identity="
					+ identity + ", is_perfect=" + is_perfect + ", message="
					+ message + ", driving_license=" + driving_license + "business_license"+business_license+", registration="
					+ registration + ", user_photo=" + user_photo + "company_name"+company_name+"]";
		}

		
	}

	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}
}
