/*
 * Response model for an evaluation request: status, msg and a comment_id, all as Strings, with a
 * toString for logging.
 */
package com.dortanor.supeitong.domain;

/**
 * EvaluateInfo信息.
 */
public class EvaluateInfo {

	/**
	 * 返回的状态
	 */
	public String status;
	/**
	 * 返回的消息
	 */
	public String msg;
	/**
	 * comment_id
	 */
	public String comment_id;

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "EvaluateInfo [msg=" + msg + ", status=" + status
				+ ", comment_id=" + comment_id + "]";
	}

}
