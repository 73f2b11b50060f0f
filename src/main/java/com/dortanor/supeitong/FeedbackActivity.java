/*
 * Collects a feedback text and one of three feedback categories, then posts them with the stored
 * user id to the feedback endpoint. initViews routes the back row, the send button, the phone
 * link, the text watcher and the radio group to this activity's own listener methods.
 * onCheckedChanged keeps feedbackType in step with the checked button, the TextWatcher methods cap
 * the text length, and onClick builds and sends the request. The handle of the latest request is
 * kept so onDestroy can cancel it.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;


import com.dortanor.supeitong.utils.MyLoger;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements TextWatcher,
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Context context;
	private EditText etFeedback;
	private RadioButton rbOne;
	private RadioButton rbTwo;
	private RadioButton rbThree;
	private HttpUtils httpClient;
	private CharSequence previousText;
	private int selectionStart;
	private int selectionEnd;
	private static final String TAG = "FeedbackActivity";
	private String feedbackType;
	private UserSettings userSession;

	private HttpHandler<String> pendingRequest;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		userSession = new UserSettings(this);
		context = this;
		httpClient = new HttpUtils();
		// A pool size of 1 makes repeated sends run one after another instead of in parallel.
		httpClient.configRequestThreadPoolSize(1);
		initViews();
	}

	public void initViews() {
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		Button btnMyRecord = (Button) findViewById(R.id.btn_send);
		btnMyRecord.setOnClickListener(this);
		llBack.setOnClickListener(this);
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		etFeedback.addTextChangedListener(this);
		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		rbOne = (RadioButton) findViewById(R.id.rb_one);
		rbTwo = (RadioButton) findViewById(R.id.rb_two);
		rbThree = (RadioButton) findViewById(R.id.rb_three);
		// The listener is attached before rbOne is checked, so that first check already runs
		// onCheckedChanged and gives feedbackType its starting value. In the other order
		// feedbackType would stay null until the user picked a category.
		rg.setOnCheckedChangeListener(this);
		rbOne.setChecked(true);
		TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPhone.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request still in flight when the screen goes away; only the handle from the
		// most recent send is held.
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_send:
			// A stored user id of "0" is treated as having no usable session, so nothing is sent.
			if ("0".equals(userSession.getUserId())) {
				Toast.makeText(this,
						"上传失败!请重新启动速配通再试", Toast.LENGTH_LONG).show();
				return;
			}
			// Whitespace-only text counts as empty because it is trimmed first; the same trimmed
			// text is what gets sent as content.
			if (TextUtils.isEmpty(etFeedback.getText().toString().trim())) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT)
						.show();
				return;

			}

			String user_id = userSession.getUserId();
			String content = etFeedback.getText().toString().trim();
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone_type", "Android");
			params.addBodyParameter("user_id",user_id);
			params.addBodyParameter("content",content);
			params.addBodyParameter("feedback_type",feedbackType);
			
			MyLoger.i(TAG, "user_id:"+user_id+",content:"+content+",feedback_type:"+feedbackType);
			
			// Each tap sends a new POST and replaces pendingRequest; the reply goes to
			// FeedbackCallback, which is given this activity.
			String postRequestUrl = ApiConfig.FEEDBACK_URL;
			pendingRequest = httpClient.send(HttpRequest.HttpMethod.POST,
					postRequestUrl, params, new FeedbackCallback(this));
			break;
		case R.id.tv_phone:
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage("确认给我们拨打电话？");
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new CallPhoneListener(this));
			dialog.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Keeps the text reference for afterTextChanged, whose 300 limit check reads its length.
		previousText = s;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		selectionStart = etFeedback.getSelectionStart();
		selectionEnd = etFeedback.getSelectionEnd();
		MyLoger.i("gongbiao1",selectionStart+"");
		if (previousText.length() > 300) {
			Toast.makeText(this, "限制300字", Toast.LENGTH_SHORT).show();
			// Removes the character just before the cursor, up to the end of any selection. For
			// example, typing a 301st character with the cursor at 301 deletes the range 300 to
			// 301.
			s.delete(selectionStart - 1, selectionEnd);
			// setText below runs the watcher again, and afterTextChanged then overwrites the
			// selectionStart field, so the cursor position is copied to a local first and restored
			// afterwards.
			int tempSelection = selectionStart;
			etFeedback.setText(s);
			etFeedback.setSelection(tempSelection);
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch sets the category string sent as feedback_type, colours the checked button
		// white and the other two black; an unknown id changes neither.
		switch (checkedId) {
		case R.id.rb_one:
			feedbackType = "意见反馈";
			rbOne.setTextColor(getResources().getColor(R.color.white));
			rbTwo.setTextColor(getResources().getColor(R.color.black));
			rbThree.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.rb_two:
			feedbackType = "错误提交";
			rbOne.setTextColor(getResources().getColor(R.color.black));
			rbTwo.setTextColor(getResources().getColor(R.color.white));
			rbThree.setTextColor(getResources().getColor(R.color.black));

			break;
		case R.id.rb_three:
			feedbackType = "问题求助";
			rbOne.setTextColor(getResources().getColor(R.color.black));
			rbTwo.setTextColor(getResources().getColor(R.color.black));
			rbThree.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}
}
