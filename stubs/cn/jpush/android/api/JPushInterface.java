/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves: a plain
 * push service. It keeps the push state (stopped or not) and the alias the app set, in the app's
 * own preferences (tags would only matter to the push server, which is not here);
 * setAliasAndTags answers through TagAliasCallback with code 0 on the main thread. Nothing arrives
 * from a server: a pushed message is delivered only through the stand-in's own deliverMessage,
 * which broadcasts to the app the intent JPush sends for a custom message
 * (ACTION_MESSAGE_RECEIVED with EXTRA_TITLE, EXTRA_MESSAGE, EXTRA_EXTRA).
 * The stand-in shows no notifications of its own.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String PREFS = "cn.jpush.android.standin";
	private static final String KEY_STOPPED = "push_stopped";
	private static final String KEY_ALIAS = "alias";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean(KEY_STOPPED, false);
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean(KEY_STOPPED, false).commit();
	}

	/** Removes the notifications JPush showed; the stand-in shows none. */
	public static void clearAllNotifications(Context context) {
	}

	/**
	 * Sets alias and tags together. A null alias leaves the alias as it was; an empty one clears
	 * it. The callback gets code 0 and what was asked, on the main thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			prefs(context).edit().putString(KEY_ALIAS, alias).commit();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/** Stand-in's own: the alias set last ("" when none). */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, "");
	}

	/**
	 * Stand-in's own: the push server delivers a custom message to this app, broadcast as JPush
	 * does (ACTION_MESSAGE_RECEIVED, in the app's package, with the message's title, text and
	 * extras). A stopped push delivers nothing.
	 */
	public static void deliverMessage(Context context, String title, String message, String extras) {
		if (isPushStopped(context)) {
			return;
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}
}
