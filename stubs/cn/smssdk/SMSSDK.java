/*
 * Stand-in for SMSSDK (cn.smssdk, the Mob SMS verification SDK), which no registry serves.
 * getVerificationCode makes a random four-digit code for the phone and "sends" it: the text
 * message is written to the log (tag "SMSSDK"), which is the stand-in's phone; a test, playing
 * the phone's owner, reads it with getLastCodeSentTo. submitVerificationCode checks a code
 * against the one sent; a code is good once. Each request runs on a background thread and answers
 * the registered EventHandlers there, as the SDK does: EVENT_GET_VERIFICATION_CODE (2) with
 * RESULT_COMPLETE (-1) and Boolean.FALSE (no smart verification, the code goes by SMS);
 * EVENT_SUBMIT_VERIFICATION_CODE (3) with RESULT_COMPLETE and a map of country and phone, or with
 * RESULT_ERROR (0) and a Throwable whose message is {"status":520,...} for a wrong code.
 */
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	private static final String TAG = "SMSSDK";
	/** Status of the error answer for a wrong code. */
	private static final int STATUS_INVALID_CODE = 520;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	/** The service's side: the code waiting to be submitted, per country and phone. */
	private static final Map<String, String> pendingCodes = new ConcurrentHashMap<String, String>();
	/** The phone's side: the last code the phone received, per country and phone. */
	private static final Map<String, String> receivedCodes = new ConcurrentHashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** Sends a new verification code to the phone. */
	public static void getVerificationCode(final String country, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = String.format("%04d", random.nextInt(10000));
				pendingCodes.put(key(country, phone), code);
				afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
				Log.i(TAG, "SMS to +" + country + " " + phone + ": 您的验证码是 " + code);
				receivedCodes.put(key(country, phone), code);
			}
		}, "SMSSDK-get").start();
	}

	/** Checks a code the user typed against the one sent to the phone. */
	public static void submitVerificationCode(final String country, final String phone, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String sent = pendingCodes.get(key(country, phone));
				if (sent != null && sent.equals(code)) {
					pendingCodes.remove(key(country, phone));
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("country", country);
					data.put("phone", phone);
					afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
				} else {
					afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
							error(STATUS_INVALID_CODE, "需要校验的验证码错误", "用户提交校验的验证码错误。"));
				}
			}
		}, "SMSSDK-submit").start();
	}

	/**
	 * Stand-in's own: the last code the phone received (null before any), as its owner reads it.
	 * It is recorded after the handlers were told the code was sent.
	 */
	public static String getLastCodeSentTo(String country, String phone) {
		return receivedCodes.get(key(country, phone));
	}

	private static void afterEvent(int event, int result, Object data) {
		for (EventHandler handler : handlers) {
			handler.afterEvent(event, result, data);
		}
	}

	private static Throwable error(int status, String description, String detail) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("description", description);
			json.put("detail", detail);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Throwable(json.toString());
	}

	private static String key(String country, String phone) {
		return country + ":" + phone;
	}
}
