/*
 * Supplies the activity_read_agreement layout to PageActivity, which shows it and finishes on
 * back.
 */
package com.dortanor.supeitong;

/**
 * 阅读运输协议条款(协议正文在布局activity_read_agreement中),返回即关闭。
 */
public class ReadAgreementActivity extends PageActivity {

	public ReadAgreementActivity() {
		super(R.layout.activity_read_agreement);
	}
}
