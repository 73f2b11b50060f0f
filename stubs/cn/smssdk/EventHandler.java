/*
 * Stand-in for SMSSDK's EventHandler (cn.smssdk), which no registry serves: told of the outcome
 * of every SMSSDK request, on a background thread.
 */
package cn.smssdk;

public class EventHandler {
	/**
	 * event: 2 (code sent) or 3 (code submitted); result: -1 (complete) or 0 (error); data: on
	 * success what the event gives, on error a Throwable whose message is a JSON object with
	 * status, description and detail.
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
