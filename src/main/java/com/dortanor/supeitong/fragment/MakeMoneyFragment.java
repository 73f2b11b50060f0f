/*
 * Shows an invite screen where the user can type a phone number or pick one from the device
 * contacts, which are listed in pinyin-initial sections with a QuickAlphabeticBar for fast
 * scrolling. initViews looks at the user flag: flags 1 and 3 swap in HintChangeVipFragment, and
 * flag 5 starts an async contacts query whose result ContactQueryHandler loads into
 * ContactAdapter. The send button checks the number and posts it through sendInvite, keeping it in
 * phoneToSend. While the fragment is resumed, two mServiceReceiver instances listen for SMS result
 * broadcasts, and a successful send posts phoneToSend to the extend endpoint.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.ContactBean;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class MakeMoneyFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "MakeMoneyFragment";
	private View rootView2;
	private HttpUtils httpClient;
    private String userId;
    private EditText phoneEdit;
    
    /*********发送短信************/
    static String sendAction="SMS_SEND_ACTIOIN";
    /**
     * Intent actions that mServiceReceiver filters and compares against; whatever sends the SMS
     * must broadcast exactly these strings.
     */
    static String deliveredAction="SMS_DELIVERED_ACTION";
    /**
     * Registered in onResume and unregistered in onPause, so both exist only while the fragment is
     * resumed.
     */
    public mServiceReceiver sendReceiver,deliveredReceiver;
    /**
     * Set by the send button before sendInvite; mServiceReceiver reads it when a send succeeds.
     */
    String phoneToSend;
    /**
     * Handle to the latest invite request, kept so onDestroy can cancel it if it is still running.
     */
    private HttpHandler<String> sendCall;
    
    
	/****联系人*/
	private AsyncQueryHandler queryHandler;
	/**
	 * Filled only after the async contacts query completes with rows.
	 */
	private ListView contactList;
	private ContactAdapter contactAdapter;
	private QuickAlphabeticBar alphaBar;
	private boolean sending = false;
	private List<ContactBean> contacts;
	/**
	 * Maps CONTACT_ID to the first ContactBean built for it; onQueryComplete rebuilds it on every
	 * query.
	 */
	private Map<Integer, ContactBean> contactsById = null;

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView2 = inflater.inflate(R.layout.fragment_makemoney, null);
		return rootView2;
	}

	boolean awaitingResult = false;

	/**
	 * The ContactQueryHandler is created before the flag switch, because case 5 starts the query
	 * at once.
	 */
	@Override
	public void initViews(Bundle savedInstanceState) {
		httpClient = new HttpUtils();
		userId = new UserSettings(hostActivity).getUserId();
		phoneEdit = (EditText) rootView2.findViewById(R.id.et_phone);
		((Button) rootView2.findViewById(R.id.btn_send_to_him)).setOnClickListener(this);
		contactList = (ListView) rootView2.findViewById(R.id.contact_list);
		alphaBar = (QuickAlphabeticBar) rootView2.findViewById(R.id.fast_scroller);
		queryHandler = new ContactQueryHandler(hostActivity.getContentResolver());

		// Flags 1 and 3 replace this screen with HintChangeVipFragment; flag 5 loads contacts. Any
		// other flag leaves the form with an empty list.
		int userFlag = new UserSettings(hostActivity).getUserFlag();

		switch (userFlag) {
		case 1:
			replaceFragment(new HintChangeVipFragment(), null);
			break;
		case 3:
			replaceFragment(new HintChangeVipFragment(), null);
			break;
		case 5:
			queryContacts();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleBackPress() {
		return super.handleBackPress();
	}

	/**
	 * Each projection index here matches a cursor.getString/getInt call in onQueryComplete, so
	 * reordering the array would break that mapping.
	 */
	private void queryContacts() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		// 查询的字段
		String[] projection = {
		/* 0 */ ContactsContract.CommonDataKinds.Phone._ID,
		/* 1 */ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		/* 2 */ ContactsContract.CommonDataKinds.Phone.NUMBER,
		/* 3 */ ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
		/* 4 */ ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		/* 5 */ ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
		/* 6 */ ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, };
		// 排序
		String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED" + " asc";
		// The rows come sorted by the localized sort key, which ContactAdapter relies on to show
		// each section letter only on the first row of its section.
		queryHandler.startQuery(0, null, uri, projection, null, null, sortOrder);

	}

	/**
	 * 查询联系人
	 */
	private class ContactQueryHandler extends AsyncQueryHandler {

		public ContactQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Runs on the thread that created the handler, so it can touch views directly. An empty or
		 * null result shows no list.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (cursor != null && cursor.getCount() > 0) {
				contactsById = new HashMap<Integer, ContactBean>();
				contacts = new ArrayList<ContactBean>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(4);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					// A contact with several numbers appears only once, with whichever of its
					// numbers comes first in sort order; later rows with the same CONTACT_ID are
					// skipped.
					if (!contactsById.containsKey(contactId)) {
						ContactBean contact = new ContactBean();
						contact.setDesplayName(name);
						contact.setPhoneNum(number);
						contact.setSortKey(sortKey);
						contact.setPhotoId(photoId);
						contact.setLookUpKey(lookUpKey);
						contacts.add(contact);
						contactsById.put(contactId, contact);
					}
				}
				cursor.close();
				if (contacts.size() > 0) {
					showContacts(contacts);
				}
			} else if (cursor != null) {
				cursor.close();
			}
			super.onQueryComplete(token, cookie, cursor);
		}
	}

	/**
	 * The adapter must be built first, because its constructor fills the bar's letter index
	 * through setAlphaIndexer.
	 */
	private void showContacts(List<ContactBean> contacts) {
		contactAdapter = new ContactAdapter(hostActivity, contacts, alphaBar);
		contactList.setAdapter(contactAdapter);
		alphaBar.init(rootView2);
		alphaBar.setListView(contactList);
		alphaBar.setHight(alphaBar.getHeight());
		alphaBar.setVisibility(View.VISIBLE);

	}

	/**
	 * Spins a full turn around the view's centre every 1000 ms and repeats Integer.MAX_VALUE
	 * times.
	 */
	public RotateAnimation createLoadingAnimation(){
		RotateAnimation rotateAnim = new RotateAnimation(0f,360f, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
		rotateAnim.setDuration(1000);
		rotateAnim.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnim;
	}



	/**
	 * Lists contacts in query order and maps each section letter to the first row that has it, so
	 * the bar can jump to that row.
	 */
	public class ContactAdapter extends BaseAdapter {
		final MakeMoneyFragment fragment = MakeMoneyFragment.this;

		private Context context;
		private LayoutInflater inflater;
		private List<ContactBean> contactItems;
		private HashMap<String, Integer> alphaIndex;
		private String[] sections;

		/**
		 * For example, rows whose letters are A, A, B give alphaIndex {A:0, B:2}. Sorting puts "#"
		 * before every letter, since '#' (35) is lower than 'A' (65).
		 */
		public ContactAdapter(Context context, List<ContactBean> list, QuickAlphabeticBar alpha) {

			this.context = context;
			inflater = LayoutInflater.from(context);
			contactItems = list;
			alphaIndex = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String sortKey = getSortLetter(list.get(i).getSortKey());
				MyLoger.i(TAG, sortKey+";sortKey");
				if (!alphaIndex.containsKey(sortKey)) {
					alphaIndex.put(sortKey, i);
				}
			}
			Set<String> sectionLetters = alphaIndex.keySet();
			// 将set转为arrayList
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
			alpha.setAlphaIndexer(alphaIndex);
		}

		@Override
		public int getCount() {
			return contactItems.size();
		}

		@Override
		public Object getItem(int position) {
			return contactItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * This only changes the backing list; the caller has to call notifyDataSetChanged for the
		 * rows to refresh.
		 */
		public void removeContact(int position){
			contactItems.remove(position);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fragment_make_money_item, null);
				holder = new ViewHolder();
				holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.numberText = (TextView) convertView.findViewById(R.id.number);
				holder.sendButton = (Button) convertView.findViewById(R.id.bt_send);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactBean item = contactItems.get(position);
			String name = item.getDesplayName();
			MyLoger.i(TAG,item.getPhoneNum());
			holder.nameText.setText(name);
			holder.numberText.setText(removeSpaces(item.getPhoneNum()));
			String currentKey = getSortLetter(item.getSortKey());
			// 上一个名字的首字母
			String previewKey = " ";
			// Row 0 compares against " ". getSortLetter only returns "#" or a capital letter, so
			// the first row always shows its header.
			if ((position - 1) >= 0) {
				ContactBean preItem = contactItems.get(position - 1);
				previewKey = getSortLetter(preItem.getSortKey());
			}
			// The header letter is shown only where the letter changes from the row above, which
			// works only because the list is sorted.
			if (!previewKey.equals(currentKey)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				holder.alphaText.setText(currentKey);

			} else {
				holder.alphaText.setVisibility(View.GONE);
			}
			// A new listener is made on each bind so a recycled row's button acts on its current
			// contact.
			holder.sendButton.setOnClickListener(new MakeMoneyContactClickListener(this,item));
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder {
		TextView alphaText, nameText, numberText;
		Button sendButton;
	}

	/**
	 * One class handles both actions; it only acts on a RESULT_OK result for sendAction.
	 */
	public class mServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(sendAction)){
			switch(getResultCode())
			{
			case Activity.RESULT_OK:
				try{
					MyLoger.i(TAG,"发送成功");
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("user_id",userId);
					requestParams.addBodyParameter("user_phone",removeSpaces(phoneToSend));
					// Posts the sender's user_id and phoneToSend with spaces removed;
					// SmsPromoteCallback gets this receiver and the context.
					httpClient.send(HttpMethod.POST, ApiConfig.EXTEND_URL, requestParams, new SmsPromoteCallback(this,context));
				}
				catch(Exception e)
				{
					e.getStackTrace();
				}
				
				break;
			default:
				break;

			}
			}else if(intent.getAction().equals(deliveredAction)){
				try
				{
					switch(getResultCode()){
					case Activity.RESULT_OK:
						break;
					case Activity.RESULT_CANCELED:
						break;
					}
				}
				catch(Exception e)
				{
					e.getStackTrace();
				}
			}
		}

	}
	
	
	/****************************短信发送相关**************************************/
	@Override
	public void onResume() {
		// New receiver instances are made on each resume and paired with the unregisters in
		// onPause, so there is never a duplicate registration.
		IntentFilter filter1 = new IntentFilter(sendAction);
		sendReceiver = new mServiceReceiver();
		hostActivity.registerReceiver(sendReceiver, filter1);
		IntentFilter filter2 = new IntentFilter(deliveredAction);
		deliveredReceiver = new mServiceReceiver();
		hostActivity.registerReceiver(deliveredReceiver, filter2);
		super.onResume();
	}

	@Override
	public void onPause() {
		// Both receivers are unregistered here, so a send result broadcast while the fragment is
		// paused is not handled.
		hostActivity.unregisterReceiver(sendReceiver);
		hostActivity.unregisterReceiver(deliveredReceiver);
		super.onPause();
	}
	
	/**
	 * In order: a blank field shows a prompt, then a number that fails ApiConfig.PHONE_PATTERN
	 * shows an error, and only then is the invite sent.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_send_to_him:
			if(TextUtils.isEmpty(phoneEdit.getText().toString().trim())){
				Toast.makeText(hostActivity, "请输入手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			//正则匹配
			Pattern p = Pattern.compile(ApiConfig.PHONE_PATTERN);
			// The trimmed text must match the whole pattern, not just a part of it.
			Matcher m = p.matcher(phoneEdit.getText().toString().trim());
			if(!m.matches())
			{
				Toast.makeText(hostActivity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				break;
			}
		
			// Sends only when FastDoubleClick.isFastDoubleClick(2000) returns false, so repeated
			// taps in quick succession do not send duplicate invites.
			if(!FastDoubleClick.isFastDoubleClick(2000))
			{
					phoneToSend=phoneEdit.getText().toString().trim();
					sendInvite(phoneToSend);
			}

			break;
		}

	}

	// 通过名字获取姓名的首字母
	private String getSortLetter(String name) {
		// Returns "#" for an empty key or any first character that is not a Latin letter, and
		// otherwise the uppercase letter; for example, a key starting with "张" gives "Z".
		String letter = "#";
		if (TextUtils.isEmpty(name)) {
			return letter;
		}
		name = firstSpell(name);

		MyLoger.i(TAG,name);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher matcher = pattern.matcher(name + "");
		if (matcher.matches()) {
			return (name + "").toUpperCase();
		} else {
			return letter;
		}
	}

	// 名字第一个字的拼音首字母(汉字用pinyin4j转换,其他字符原样返回)
	private static String firstSpell(String name) {
		// A blank or whitespace-only name gives '#'. A Chinese character becomes the first letter
		// of its first pinyin reading; any other character comes back unchanged, because pinyin4j
		// returns null for it.
		char first = name.trim().length() == 0 ? '#' : name.trim().charAt(0);
		String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first);
		if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
			first = pinyins[0].charAt(0);
		}
		return String.valueOf(first);
	}

	// 去除字符串中的所有空格
	public String removeSpaces(String str) {
		// Only the ASCII space is removed, so "123 456" becomes "123456".
		return str.replace(" ", "");
	}
	
	
	/**
	 * Cancels the invite request only if one was started and it has not already been cancelled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(sendCall!=null&&!sendCall.isCancelled()){
			MyLoger.i(TAG, "取消网络请求");
			sendCall.cancel();
		}
		
	}

	/**
	 * Strips spaces before posting. The returned handle goes into sendCall, and MakeMoneyCallback
	 * gets the cleaned number.
	 */
	public  void sendInvite(String phone) {
    	phone=removeSpaces(phone);
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("user_id", userId);
		MyLoger.i(TAG, "user_id:"+userId+",phone:"+phone);
		sendCall=httpClient.send(HttpMethod.POST, ApiConfig.IS_EXTEND_URL, params, new MakeMoneyCallback(this,phone));

	}

}
