/*
 * Holds the account data returned for a cargo-owner registration: msg, status and one
 * AccountDataInfo with membership, photo, phone, name, identity, completion flag, message and
 * identity_photo. The nested class has the same name as those in the other registration replies,
 * but each outer class declares its own separate type.
 */
package com.dortanor.supeitong.domain;

public class UserGoodsRegInfo {
	public String  msg;
	public String  status;
	public AccountDataInfo  data;
	
	public class AccountDataInfo{
		public String membership;
		public String user_photo;
		public String user_phone;
		public String user_name;
		public String identity;
		public String is_perfect;
		public String message;
		public String identity_photo;
		
		@Override
		public String toString() {
			return "AccountDataInfo [membership=" + membership + ", user_phone="
					+ user_phone + ", user_name=" + user_name + ", identity="
					+ identity + ", is_perfect=" + is_perfect + ", message="
					+ message + ", identity_photo=" + identity_photo + ", user_photo="
					+ user_photo +"]";
		}

		
	}

	@Override
	public String toString() {
		return "VIPCenterInfo [msg=" + msg + ", status=" + status + ", data="
				+ data + "]";
	}
}
