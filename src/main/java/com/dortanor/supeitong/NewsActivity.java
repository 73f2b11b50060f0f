/*
 * Supplies the activity_news layout to PageActivity, which shows it and finishes when back is
 * tapped.
 */
package com.dortanor.supeitong;

/**
 * 新消息通知(设置中心的链接):只有标题栏的页面,返回即关闭。
 */
public class NewsActivity extends PageActivity {

	public NewsActivity() {
		super(R.layout.activity_news);
	}
}
