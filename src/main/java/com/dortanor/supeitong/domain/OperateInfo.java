/*
 * Holds public status and msg Strings and prints both, msg first.
 */
package com.dortanor.supeitong.domain;

public class OperateInfo {
	public String status;
	public String msg;
	@Override
	public String toString() {
		return "OperateInfo [msg=" + msg + ", status=" + status + "]";
	}

}
