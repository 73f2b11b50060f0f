package com.dortanor.supeitong;

/**
 * 重置消息页数的线程
 * 
 */
class ResetMessageRunnable implements Runnable {

	/**
	 * 持有的activity
	 */
	final MessageCenterActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            所持有的activity
	 */
	ResetMessageRunnable(MessageCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * 执行方法
	 */
	@Override
	public void run() {
		activity.isRefreshing = true;
		activity.isLoadingMore = false;
		activity.page = 1;
		// A refresh starts at page 1.
		activity.loadMessages("1", "10");
		activity.onLoadComplete();
	}
}
