/*
 * Holds public status, msg and token Strings; toString prints all three, showing "null" for any
 * unset one.
 */
package com.dortanor.supeitong.domain;

public class LoginInfo {
	public String status;
	public String msg;
	public String token;
	@Override
	public String toString() {
		return "LoginInfo [status=" + status + ", msg=" + msg + ", token="
				+ token + "]";
	}

}
