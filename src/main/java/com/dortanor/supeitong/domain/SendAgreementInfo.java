/*
 * Holds the reply to sending an agreement: msg, status and the returned launch_id, all as plain
 * Strings.
 */
package com.dortanor.supeitong.domain;

public class SendAgreementInfo {
	public String msg;
	public String status;
	public String launch_id;
	@Override
	public String toString() {
		return "SendAgreementInfo [msg=" + msg + ", status=" + status
				+ ", launch_id=" + launch_id + "]";
	}
}
