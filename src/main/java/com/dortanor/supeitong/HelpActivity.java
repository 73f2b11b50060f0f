/*
 * Shows a list of frequently asked questions fetched over HTTP, with a spinner while loading and a
 * retry panel when loading fails. requestFaqs runs on a pool thread, posts type=android to the FAQ
 * endpoint and sends either the body or a failure code to handler, one second later. handler runs
 * on the main thread, stops the spinner, and then shows the retry panel or calls parseFaqs.
 * parseFaqs turns the JSON into numbered questions, each with one answer, for FaqAdapter. The
 * refresh button repeats the same sequence, and onDestroy shuts down the HTTP connection manager
 * and the thread pool.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.supeitong.utils.MyLoger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends Activity implements OnClickListener {
	private static final String TAG = "HelpActivity";
	ExpandableListView listView;
	ImageView loadingImage;
	LinearLayout noSignalLayout;
	private Button refreshButton;
	/**
	 * A new client is made on every request, so onDestroy shuts down the connection manager of
	 * whichever client was made last.
	 */
	private DefaultHttpClient httpClient;
	Context context;
	/**
	 * Codes that requestFaqs puts in msg.what for handler.
	 */
	private static final int MSG_SUCCESS = 0;
	private static final int MSG_FAILURE = 1;
	private ExecutorService executor;
	private TextView infoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_help);
		context = this;

		listView = (ExpandableListView) findViewById(R.id.lv);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		loadingImage.startAnimation(createLoadingAnimation());
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		infoText = (TextView) findViewById(R.id.tv_info);
		// The pool gets one thread per available processor; each load or refresh submits one task.
		int workers = Runtime.getRuntime().availableProcessors();
		executor = Executors.newFixedThreadPool(workers);

		// 加载数据
		executor.execute(new Runnable() {
			@Override
			public void run() {
				requestFaqs();
			}
		});

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
	}

	/**
	 * 返回旋转动画
	 * 
	 * @return
	 */
	public RotateAnimation createLoadingAnimation() {
		// Spins the view about its own centre (0.5 of its width and height), one turn every 1000
		// ms. With Integer.MAX_VALUE repeats it keeps turning until handler calls clearAnimation.
		// Each call returns a new animation.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnimation;
	}

	/**
	 * Built on the main thread when the activity is constructed, so messages from the pool thread
	 * are handled on the UI thread, where views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both outcomes stop and hide the spinner before branching.
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
			switch (msg.what) {
			case MSG_SUCCESS:
				noSignalLayout.setVisibility(View.GONE);
				String faqString = (String) msg.obj;
				MyLoger.i(TAG, "faqString:" + faqString);
				parseFaqs(faqString);
				break;
			case MSG_FAILURE:
				noSignalLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	public void requestFaqs() {
		// Created before the try so the catch block can still send a failure message.
		Message msg = new Message();
		try {
			httpClient = new DefaultHttpClient();

			HttpPost request = new HttpPost(ApiConfig.FAQ_URL);
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("type", "android"));
			request.setEntity(new UrlEncodedFormEntity(param));

			HttpResponse response = httpClient.execute(request);
			// Any status other than 200 is handled like a network failure: the body is not read
			// and the retry panel appears.
			if (response.getStatusLine().getStatusCode() == 200) {
				MyLoger.i(TAG, "连接成功");
				InputStream inputStream = response.getEntity().getContent();
				String faqString = readStream(inputStream);
				msg.what = MSG_SUCCESS;
				msg.obj = faqString;
				// The one-second delay keeps the spinner on screen for at least that long after
				// the reply.
				handler.sendMessageDelayed(msg, 1000);

			} else {
				MyLoger.i(TAG, "连接失败");
				msg.what = MSG_FAILURE;
				handler.sendMessageDelayed(msg, 1000);
			}

		} catch (Exception e) {
			// Covers connection, encoding and read errors alike.
			MyLoger.i(TAG, "连接异常");
			msg.what = MSG_FAILURE;
			handler.sendMessageDelayed(msg, 1000);
			e.printStackTrace();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Null if no request has started yet.
		if (null != httpClient) {
			ClientConnectionManager manager = httpClient.getConnectionManager();
			if (null != manager) {
				manager.shutdown();
			}
		}
		if (null != executor) {
			// shutdown lets a request already running finish but accepts no new tasks.
			executor.shutdown();
		}
	};

	final void parseFaqs(final String faqsString) {
		try {
			Log.i(TAG, "处理数据");
			// The reply must be a JSON object with status, msg and num, and with a data array of
			// objects holding question and answer when num is not "0". A missing field throws
			// JSONException, which is caught below.
			JSONObject jsonObject = new JSONObject(faqsString);
			String status = jsonObject.getString("status");
			String msg = jsonObject.getString("msg");
			String num = jsonObject.getString("num");
			// num is compared as text, so only the exact string "0" counts as empty, and data is
			// then not read.
			if (!"0".equals(num)) {
				// 表示有数据

				infoText.setVisibility(View.GONE);
				JSONArray data = jsonObject.getJSONArray("data");
				List<String> groups = new ArrayList<String>();
				List<List<String>> children = new ArrayList<List<String>>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject faqObject = data.getJSONObject(i);
					String question = (String) faqObject.get("question");
					String halfQuestion = convertToHalfWidth(question);
					String answer = (String) faqObject.get("answer");
					String halfAnswer = convertToHalfWidth(answer);
					Log.i(TAG, "question:" + question + ",answer:" + answer);
					// Numbers start at 1 and use a full-width colon that is added after
					// conversion, e.g. index 0 and question "Q" give "1：Q".
					groups.add(String.valueOf(i + 1) + "：" + halfQuestion);
					// Each group gets a list with exactly one child, its answer, so groups and
					// children stay aligned by index.
					List<String> childList = new ArrayList<String>();
					childList.add(halfAnswer);
					children.add(childList);
				}
				FaqAdapter adapter = new FaqAdapter(groups, children);
				listView.setAdapter(adapter);
			} else {
				// 表示没有数据
				infoText.setVisibility(View.VISIBLE);
			}

			Log.i(TAG, "status:" + status + ",msg:" + msg + ",num:" + num);
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply shows the retry panel, the same as a failed request.
			noSignalLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Maps full-width characters to ASCII. U+3000 (12288) becomes a space, and U+FF01 to U+FF5E
	 * move down by 0xFEE0, e.g. 'Ａ' U+FF21 becomes 'A' U+0041. Other characters, Chinese text
	 * included, are unchanged. A null argument throws at toCharArray.
	 */
	public static String convertToHalfWidth(String str) {
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// 全角空格为12288，半角空格为32
			if (chars[i] == 12288) {
				chars[i] = (char) 32;
			} else if (chars[i] > 0xff00 && chars[i] < 0xff5f) {
				chars[i] = (char) (chars[i] - 0xfee0);
			} else {
				continue;
			}

		}
		return new String(chars);
	}

	public String readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		// Also closes the caller's stream.
		inputStream.close();
		// Decodes with the platform default charset, not with a charset taken from the response.
		String html = new String(bos.toByteArray());
		return html;
	}

	/**
	 * Backs the expandable list with two parallel lists: groups.get(i) is a numbered question and
	 * children.get(i) holds its answers.
	 */
	public class FaqAdapter extends BaseExpandableListAdapter {
		private View groupIconView;// 分组的展开图标
		List<String> groups;
		List<List<String>> children;

		public FaqAdapter(List<String> groups, List<List<String>> children) {
			this.groups = groups;
			this.children = children;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// Throws if either index is out of range.
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates the child layout only when
			// none is.
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.activity_help_child, null);
			}

			TextView childText = (TextView) convertView.findViewById(R.id.tv_child);
			childText.setText(children.get(groupPosition).get(childPosition));
			ImageView childIcon = (ImageView) convertView.findViewById(R.id.iv_child);
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int childCount = 0;
			try {
				// Any exception, such as a group index with no child list, gives 0 instead of
				// throwing.
				childCount = children.get(groupPosition).size();
			} catch (Exception e) {

			}
			return childCount;
		}

		@Override
		public Object getGroup(int groupPosition) {

			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {

			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = View.inflate(context, R.layout.activity_help_group, null);
			}
			TextView groupText = (TextView) convertView.findViewById(R.id.tv_group);
			// Holds the icon of whichever group row was bound last, not of one fixed group.
			groupIconView = convertView.findViewById(R.id.iv_group);
			// The icon is hidden while its group is open and shown while it is closed.
			if (isExpanded) {
				groupIconView.setVisibility(View.GONE);
			} else {
				groupIconView.setVisibility(View.VISIBLE);
			}
			groupText.setText(groups.get(groupPosition));
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they do not stay the same when the data changes.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Puts the screen back into its loading state before submitting the same request task
			// again.
			noSignalLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createLoadingAnimation());
			executor.execute(new Runnable() {

				@Override
				public void run() {
					requestFaqs();
				}
			});
			break;
		}
	}

}
