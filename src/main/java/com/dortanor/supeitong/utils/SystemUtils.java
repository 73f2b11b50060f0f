/*
 * Static UI helpers: a network check, an evaluation dialog that posts a rating and comment, a
 * full-screen image viewer and a VIP notice dialog. In the evaluation dialog the text watcher
 * keeps the comment to 60 characters, the button posts the token, id, comment and rating code, and
 * the reply's status picks what happens next. Status 40001 calls NewLoginUtils.login to refresh
 * the stored token. The static fields hold that dialog's working state, so every open dialog
 * shares them.
 */
package com.dortanor.supeitong.utils;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;





import com.dortanor.supeitong.R;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统操作工具封装类
 *
 */
public class SystemUtils {

	protected static final String TAG = "SystemUtils";
	/**
	 * These statics are written by the watcher and click listeners of whichever evaluation dialog
	 * runs last, not kept per dialog.
	 */
	static int selectionStart;
	static int selectionEnd;
	static CharSequence temp;
	static String type;
	static String content;
	static int status;

	/**
	 * 网络是否再用
	 * @param context
	 * @return
	 */
	public static boolean hasNetWork(Context context){
		// Only an active mobile or Wi-Fi connection counts. No network, or any other network type,
		// gives false.
		boolean hasNetWork = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
		if(activeNetworkInfo==null){
			hasNetWork = false ;
		}
		
		else if(activeNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE){
			hasNetWork = true;
		}else if(activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI){
			hasNetWork = true;
		}
		return hasNetWork;
	}
	
	/**
	 * 显示评价的Dialog对话框
	 * @param context
	 * @param EvaluateUrl
	 * @param idType
	 * @param id
	 */
	public static void showEvaluateDialog(final Context context, final String EvaluateUrl, final String idType, final String id) {
		
		final HttpUtils httpClient = new HttpUtils();
		// The token is read once, when the dialog opens. A token refreshed later is not used by
		// this dialog.
		final String token = SpUtils.getString(context, "token", null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		dialog.show();
		//初始化Dialog
		final RadioGroup rg = (RadioGroup)view.findViewById(R.id.rg);
		final RadioButton rb_good = (RadioButton) view.findViewById(R.id.rb_good);
		final RadioButton rb_general = (RadioButton) view.findViewById(R.id.rb_general);
		final RadioButton rb_poor = (RadioButton) view.findViewById(R.id.rb_poor);
		//状态改变的监听
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				 case R.id.rb_good :
					 rb_good.setTextColor(context.getResources().getColor(R.color.white));
					 rb_general.setTextColor(context.getResources().getColor(R.color.black));
				     rb_poor.setTextColor(context.getResources().getColor(R.color.black));
				     break ;
					 
				 case R.id.rb_general:
					 rb_good.setTextColor(context.getResources().getColor(R.color.black));
					 rb_general.setTextColor(context.getResources().getColor(R.color.white));
					 rb_poor.setTextColor(context.getResources().getColor(R.color.black));
					 break ;
					 
				 case R.id.rb_poor:
					 rb_good.setTextColor(context.getResources().getColor(R.color.black));
					 rb_general.setTextColor(context.getResources().getColor(R.color.black));
					 rb_poor.setTextColor(context.getResources().getColor(R.color.white));
					 break ;
				}
			}
		});	
		//默认是好评价
		rb_good.setChecked(true);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		//设置hint的颜色
		et_content.setHintTextColor(context.getResources().getColor(R.color.normal_color));
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the whole current text, which afterTextChanged uses for the length check.
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	}
			
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();
                MyLoger.i("gongbiao1", ""+selectionStart);
                // Over 60 characters, one character before the cursor is deleted. For example, a
                // 61st character typed at the end gives selectionStart 61 and selectionEnd 61, so
                // delete(60, 61) removes it.
                if (temp.length() > 60) {
                    //限制字数不能超过六十个字
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    et_content.setText(s);
                    // setText resets the cursor, so it is put back at the saved selection start.
                    et_content.setSelection(tempSelection);
                }				
			}
		});
		
		Button btn_evaluate = (Button) view.findViewById(R.id.btn_evaluate);
		btn_evaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// A rating must be chosen and the trimmed comment must not be blank before
				// anything is sent.
				if(rb_good.isChecked() || rb_general.isChecked() || rb_poor.isChecked()){
					if(TextUtils.isEmpty(et_content.getText().toString().trim())){
						Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT).show();
					}else {
						// Rating codes sent to the server: good is "1", general is "2" and poor is
						// "3".
						if (rb_good.isChecked()) {
							type = "1";
						} else if(rb_general.isChecked()) {
							type = "2";
						}else{
							type = "3";
						}
						content = et_content.getText().toString().trim();	
						final String url = EvaluateUrl;
						RequestParams params = new RequestParams();
						params.addBodyParameter("token", token);
						// The id goes under the parameter name the caller passes in idType, so one
						// dialog can serve different kinds of evaluated items.
						params.addBodyParameter(idType, id);
						params.addBodyParameter("content", content);
						params.addBodyParameter("type", type);
						MyLoger.i(TAG, "id:"+id+",content"+content+",type:"+type);
						// The reply is handled asynchronously. The dialog is dismissed right after
						// sending, so the toasts below appear without it.
						httpClient.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

							@Override
							public void onFailure(HttpException error, String msg) {
								Toast.makeText(context, "评论失败", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(ResponseInfo<String> data) {
								String result = data.result;
								if(!TextUtils.isEmpty(result)){
									try {
										JSONObject object = new JSONObject(result);
										String msg = (String) object.get("msg");
										// "status" is read as an int. If a key is missing, the
										// JSONException is only printed and nothing is shown.
										status = object.getInt("status");
										MyLoger.i(TAG, "msg:"+msg+"status:"+status);
										switch (status) {
										case 200:
											Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
											break;
										case 202:
											Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
											break; 
										case 40001:
											// Only the token is refreshed. The evaluation is not
											// sent again after re-login.
											NewLoginUtils.login(context);
											break;
										}
									}catch (JSONException e) {
										e.printStackTrace();
									}
								}								
							}	
						});
						dialog.dismiss();
					}
				}else{
					Toast.makeText(context, "请选择类型", Toast.LENGTH_SHORT).show();
				}			
			}
			
		});
	}

	/**
	 * 显示大图
	 * @param context
	 * @param imageUrl
	 */
	public static void showBigPic(final Context context, String imageUrl) {
		BitmapUtils imageLoader = new BitmapUtils(context);
		// A black, title-less theme lets the image fill the screen. Tapping the image closes the
		// dialog.
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar);
		ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		// BitmapUtils loads the picture into the view by itself, so the dialog can be shown before
		// the image arrives.
		imageLoader.display(imageView, imageUrl);
		dialog.setContentView(imageView);
		dialog.show();
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示更改VIP的dialog
	 * @param context
	 */
	public static void showChangeVIPDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so neither the back key nor an outside tap closes it. No buttons are
		// added here.
		builder.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_vip, null);
		builder.setView(view);
		builder.create().show();
	}
}
