/*
 * Holds public status and msg Strings, printed by toString.
 */
package com.dortanor.supeitong.domain;

public class RegistInfo {
	public String status;
	public String msg;
	@Override
	public String toString() {
		return "LoginInfo [status=" + status + ", msg=" + msg + "]";
	}

}
