/*
 * Base for fragments whose host activity implements BackHandledInterface. onCreate checks the host
 * and keeps it as backHandler, and onStart registers the fragment as the selected one. Subclasses
 * build their layout in createContentView and set it up in initViews after the activity exists. It
 * also provides a double-press back exit and a helper that swaps the fragment shown in
 * MainActivity's frame_content container.
 */
package com.dortanor.supeitong.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dortanor.supeitong.MainActivity;
import com.dortanor.supeitong.R;

import handler.BackHandledInterface;

public abstract class BaseFragment extends Fragment {
	public Context hostActivity;
	protected BackHandledInterface backHandler;
	public View rootView;
	/**
	 * Set once the second back press has finished the activity; from then on handleBackPress
	 * returns false.
	 */
	private boolean exiting;
	/**
	 * Time of the last back press that showed the exit hint, in ms since the epoch; 0 until the
	 * first press, so the first press always shows the hint.
	 */
	private long lastBackPressTime = 0;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = getActivity();

		// Fails at once with ClassCastException if the host does not implement
		// BackHandledInterface, because onStart calls backHandler.
		if (!(getActivity() instanceof BackHandledInterface)) {
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		} else {
			this.backHandler = (BackHandledInterface) getActivity();
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored in rootView before it is returned, so the view is available to initViews, which
		// runs later in onActivityCreated.
		rootView = createContentView(inflater);
		return rootView;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so a fragment that becomes visible again is registered with the
		// host again.
		this.backHandler.setSelectedFragment(this);
	}

	/**
	 * 定义抽象函数，需子类实现,实现Fragment的软编码
	 *
	 * @return
	 */
	public abstract View createContentView(LayoutInflater inflater);

	/**
	 * 进行视图的初始化
	 *
	 */
	public abstract void initViews(Bundle savedInstanceState);

	/**
	 * 处理返回键，2秒内再点击一次则退出
	 *
	 * @return
	 */
	public boolean handleBackPress() {
		// Example: presses at T and T+1500 ms finish the activity; presses at T and T+2500 ms show
		// the hint twice, and the second restarts the window. A gap of exactly 2000 ms counts as
		// inside it.
		boolean exited = false;
		// 如果应用程序正在退出，则不增加检测
		if (!exiting) {
			// 如果两次点击的时间间隔大于2秒，则仅提示用户2秒内再点击一次即可退出程序
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(getActivity(), "再点一下就退出", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				getActivity().finish();
				exiting = true; // 设置程序退出的标记为true
			}
			// True on both branches while not exiting, telling the caller that the press was
			// handled here.
			exited = true;
		}
		return exited;
	}

	/**
	 * 替换Fragment
	 *
	 * @param fragment
	 * @param bundle
	 */
	public void replaceFragment(Fragment fragment, Bundle bundle) {
		// Arguments are set only when a bundle is given; otherwise any arguments the fragment
		// already has stay as they are.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		// Casts hostActivity to MainActivity, so this only works when MainActivity is the host;
		// the replace is committed without being added to the back stack.
		FragmentTransaction transaction = ((MainActivity) hostActivity).getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame_content, fragment);
		transaction.commit();
	}

}
