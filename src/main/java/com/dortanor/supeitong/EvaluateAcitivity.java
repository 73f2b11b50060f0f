/*
 * Lets the user rate another user for one launch as good, medium or poor with optional text, and
 * posts the rating with a stored token. The radio group keeps evaluateType in step with the
 * checked button. The submit button fills empty text with the label of the checked rating before
 * sending. launch_id and to_user_id come from the intent extras, and the reply goes to
 * EvaluateCallback along with the content that was sent.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

public class EvaluateAcitivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	protected static final String TAG = "EvaluateAcitivity";

	private EditText etContent;

	private HttpUtils httpClient;
	private String launchId;

	private String toUserId;

	Context context;

	com.google.gson.Gson gson;

	private RadioButton rbGood;
	private RadioButton rbGeneral;
	private RadioButton rbPoor;

	private HttpHandler<String> pendingRequest;

	/**
	 * 1:好评,2:中评,3:差评
	 */
	public String evaluateType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_evaluate);
		context = this;

		httpClient = new HttpUtils();
		// A failed request is retried once.
		httpClient.configRequestRetryCount(1);
		gson = new com.google.gson.Gson();

		initViews();

		Bundle extras = getIntent().getExtras();

		// getExtras returns null for an intent without extras, so this line then throws; both
		// values are later sent exactly as read.
		launchId = extras.getString("launch_id");

		toUserId = extras.getString("to_user_id");

	}

	private void initViews() {
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);

		RadioGroup rg = (RadioGroup) findViewById(R.id.rg);

		rbGood = (RadioButton) findViewById(R.id.rb_good);
		// Checked before the listener is attached, so no callback fires; evaluateType already
		// starts at "1" to match.
		rbGood.setChecked(true);

		rbGeneral = (RadioButton) findViewById(R.id.rb_general);
		rbPoor = (RadioButton) findViewById(R.id.rb_poor);

		Button btnEvaluate = (Button) findViewById(R.id.btn_evaluate);
		etContent = (EditText) findViewById(R.id.et_content);

		btnEvaluate.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);

		llBack.setOnClickListener(this);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_good:
			evaluateType = "1";
			break;

		case R.id.rb_general:
			evaluateType = "2";
			break;

		case R.id.rb_poor:
			evaluateType = "3";
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.btn_evaluate:

			// Blank or whitespace-only text is replaced with the rating's label, which also
			// appears in the field; the value sent is trimmed either way.
			if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
				if (rbGood.isChecked()) {
					etContent.setText("好评");
				} else if (rbGeneral.isChecked()) {
					etContent.setText("中评");
				} else if (rbPoor.isChecked()) {
					etContent.setText("差评");
				}
			}

			submitEvaluation(etContent.getText().toString().trim());

			break;

		default:
			break;
		}
	}

	public void submitEvaluation(String content) {
		// null is the fallback when no token is stored, and it is then sent as it is.
		String token = SpUtils.getString(EvaluateAcitivity.this, "token",
				null);
		String url = ApiConfig.ADD_COMMENT_URL;

		RequestParams params = new RequestParams();

		params.addBodyParameter("token", token);
		params.addBodyParameter("launch_id", launchId);
		params.addBodyParameter("to_user_id", toUserId);
		params.addBodyParameter("content", content);
		params.addBodyParameter("type", evaluateType);
		
		MyLoger.i(TAG, "launch_id:" + launchId
				+ "to_user_id:" + toUserId + ",content:" + content + ",type:"
				+ evaluateType);
		
		// content also goes to EvaluateCallback, and the kept handle lets onDestroy cancel a
		// request that is still running.
		pendingRequest = httpClient.send(HttpMethod.POST, url, params,
				new EvaluateCallback(this, content));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}
}
