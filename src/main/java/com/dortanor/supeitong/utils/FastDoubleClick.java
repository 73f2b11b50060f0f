/*
 * Throttles clicks app-wide with one static timestamp. A click passes only if the interval has
 * elapsed since the last click that passed, so quick taps on different buttons also block each
 * other.
 */
package com.dortanor.supeitong.utils;

import android.os.SystemClock;

/**
 * 防止连续点击的工具类
 * 
 */
public final class FastDoubleClick {
	/** 未传间隔时使用的默认间隔(毫秒) */
	private static final long DEFAULT_INTERVAL = 1000;
	/** 上一次被放行的点击时间, -1 表示还没有点击过 */
	private static long lastClickTime = -1;

	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(DEFAULT_INTERVAL);
	}

	/**
	 * 距上一次被放行的点击不足 interval 毫秒时返回 true(本次点击应被丢弃);
	 * 否则记下本次点击时间并返回 false。
	 */
	public static synchronized boolean isFastDoubleClick(long interval) {
		long time = SystemClock.elapsedRealtime();
		// A rejected tap does not move lastClickTime. With the 1000 ms default, taps at 0, 600 and
		// 1200 ms pass, fail and pass. elapsedRealtime ignores wall-clock changes.
		if (lastClickTime >= 0 && time - lastClickTime < interval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
