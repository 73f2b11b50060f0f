/*
 * Holds public status and msg Strings, both printed by toString.
 */
package com.dortanor.supeitong.domain;

public class FixPwdInfo {
	public String status;
	public String msg;
	@Override
	public String toString() {
		return "LoginInfo [status=" + status + ", msg=" + msg + "]";
	}
}
