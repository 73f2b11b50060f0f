/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api), which no registry serves: a plain
 * push service. It keeps the push state (stopped or not) and the alias and tags the app set, in
 * the app's own preferences; setAliasAndTags answers through TagAliasCallback with code 0 on the
 * main thread. Nothing arrives from a server: a pushed message is delivered only through the
 * stand-in's own deliverMessage, which broadcasts to the app the intent JPush sends for a custom
 * message (ACTION_MESSAGE_RECEIVED with EXTRA_TITLE, EXTRA_MESSAGE, EXTRA_EXTRA, EXTRA_MSG_ID).
 * The stand-in shows no notifications of its own.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

	private static final String PREFS = "cn.jpush.android.standin";
	private static final String KEY_STOPPED = "push_stopped";
	private static final String KEY_ALIAS = "alias";
	private static final String KEY_TAGS = "tags";
	private static final AtomicLong messageIds = new AtomicLong(System.currentTimeMillis());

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
	 * Sets alias and tags together. A null alias or null tags leave that part as it was; an empty
	 * alias or an empty set clears it. The callback gets code 0 and what was asked, on the main
	 * thread.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString(KEY_ALIAS, alias);
		}
		if (tags != null) {
			editor.putStringSet(KEY_TAGS, new LinkedHashSet<String>(tags));
		}
		editor.commit();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	/** Stand-in's own: the alias set last ("" when none). */
	public static String getAlias(Context context) {
		return prefs(context).getString(KEY_ALIAS, "");
	}

	/** Stand-in's own: the tags set last (empty when none). */
	public static Set<String> getTags(Context context) {
		return Collections.unmodifiableSet(new LinkedHashSet<String>(
				prefs(context).getStringSet(KEY_TAGS, Collections.<String>emptySet())));
	}

	/**
	 * Stand-in's own: the push server delivers a custom message to this app, broadcast as JPush
	 * does (ACTION_MESSAGE_RECEIVED, in the app's package, with the message's title, text and
	 * extras). A stopped push delivers nothing; returns whether the message was delivered.
	 */
	public static boolean deliverMessage(Context context, String title, String message, String extras) {
		if (isPushStopped(context)) {
			return false;
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		intent.putExtra(EXTRA_EXTRA, extras);
		intent.putExtra(EXTRA_MSG_ID, String.valueOf(messageIds.incrementAndGet()));
		context.sendBroadcast(intent);
		return true;
	}
}
