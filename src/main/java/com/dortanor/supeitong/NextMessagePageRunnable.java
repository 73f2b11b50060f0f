/*
 * Loads the next page of messages, marking the load as load-more rather than refresh, then tells
 * the activity the pull action is done.
 */
package com.dortanor.supeitong;

/**
 * 加载下一页消息的线程
 * 
 */
class NextMessagePageRunnable implements Runnable {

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
	NextMessagePageRunnable(MessageCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * 执行方法
	 */
	@Override
	public void run() {
		activity.isRefreshing = false;
		activity.isLoadingMore = true;
		// For example, page 2 becomes 3 and "3" is requested; MessageLoadFailedRunnable uses
		// isLoadingMore to reset it if the load fails.
		activity.page = activity.page + 1;
		activity.loadMessages(activity.page + "", null);
		activity.onLoadComplete();
	}
}
