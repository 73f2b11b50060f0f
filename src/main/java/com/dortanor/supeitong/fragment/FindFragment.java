/*
 * Shows four pages in a pager, kept in step with a group of four radio buttons, one button per
 * page. The "selectedIndex" argument sets both the starting page and its checked button. The page
 * fragments are built once and, as the existing comment says, added through the activity's
 * fragment manager. For that reason onDestroyView removes them when this panel is replaced. A back
 * press swaps in the home panel.
 */
package com.dortanor.supeitong.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:来车找车部分的面板
 */
public class FindFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private static final String TAG = "FindFragment";
	/**页卡切换的监听*/
	private LazyViewPager.OnPageChangeListener pageChangeListener = new FindPageChangeListener(this);
	RadioButton carButton;
	RadioButton goodsButton;
	RadioButton lineButton;
	RadioButton mateButton;
	private LazyViewPager viewPager;
	/**页卡对应的fragment*/
	private List<Fragment> pageFragments;

	@Override
	public View createContentView(LayoutInflater inflater) {
		

		return inflater.inflate(R.layout.fragment_find, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);

		//首页中有四个按钮分别是查车，查货，查专线，车货匹配
		viewPager = (LazyViewPager) rootView.findViewById(R.id.vp);
		viewPager.setOffscreenPageLimit(0);
		carButton = (RadioButton) rootView.findViewById(R.id.rb_find_car);
		// All four buttons start unchecked; the switch below checks the one for selectedIndex.
		carButton.setChecked(false);
		goodsButton = (RadioButton) rootView.findViewById(R.id.rb_find_goods);
		goodsButton.setChecked(false);
		lineButton = (RadioButton) rootView.findViewById(R.id.rb_find_line);
		lineButton.setChecked(false);
		mateButton = (RadioButton) rootView.findViewById(R.id.rb_find_mating);
		mateButton.setChecked(false);
		// Registered before the switch below, so checking a button there also runs
		// onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);
		List<Fragment> fragments = new ArrayList<Fragment>();

		/**
		 *分别对应这四个分类的fragment
		 */
		fragments.add(new FindCarFragment());
		fragments.add(new FindGoodsFragment());
		fragments.add(new FindLineFragment());
		fragments.add(new FindMateFragment());
		// Kept so onDestroyView can remove these same instances.
		pageFragments = fragments;
		// support-v4 r7 has no child FragmentManager, so the pages go into the activity's manager.
		// Its transaction that attaches this fragment is still running here and the pager's own
		// transaction may not run inside it, so the pager is filled once that one is done.
		viewPager.post(new Runnable() {
			@Override
			public void run() {
		viewPager.setAdapter(new FragmentViewPagerAdapter(getFragmentManager(), fragments));
		// getArguments() must be set; a missing "selectedIndex" key reads as 0, the first page.
		MyLoger.i(TAG, getArguments().getInt("selectedIndex")+"");
		viewPager.setCurrentItem(getArguments().getInt("selectedIndex"));
			}
		});
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		// An index outside 0 to 3 leaves all four buttons unchecked.
		switch (getArguments().getInt("selectedIndex")) {
		case 0:
			carButton.setChecked(true);
			goodsButton.setChecked(false);
			lineButton.setChecked(false);
			mateButton.setChecked(false);
			break;
		case 1:
			carButton.setChecked(false);
			goodsButton.setChecked(true);
			lineButton.setChecked(false);
			mateButton.setChecked(false);
			break;
		case 2:
			carButton.setChecked(false);
			goodsButton.setChecked(false);
			lineButton.setChecked(true);
			mateButton.setChecked(false);
			break;
		case 3:
			carButton.setChecked(false);
			goodsButton.setChecked(false);
			lineButton.setChecked(false);
			mateButton.setChecked(true);
			break;
		}

	}

	/**
	 * 页卡的适配器
	 */
	public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

		private List<Fragment> fragments = new ArrayList<Fragment>();

		public FragmentViewPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the prebuilt instance, so the pager's order is the list order, 0 to 3.
			return this.fragments.get(position);
		}

		@Override
		public int getItemPosition(Object object) {

			// The base answer keeps every page in place, which suits a list that is not changed
			// after creation.
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {

			return this.fragments.size();
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Button ids map to pages 0 to 3 in the order the fragments were added.
		switch (checkedId) {
		case R.id.rb_find_car:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb_find_goods:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rb_find_line:
			viewPager.setCurrentItem(2);
			break;
		case R.id.rb_find_mating:
			viewPager.setCurrentItem(3);
			break;
		}
	}
	

	@Override
	public void onDestroyView() {
		FragmentManager fm = getFragmentManager();
		// Only when this panel is replaced; when the activity itself is destroyed its manager
		// destroys the pages and can no longer run a transaction.
		if (isRemoving() && fm != null && pageFragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : pageFragments) {
				if (f.isAdded()) {
					ft.remove(f);
				}
			}
			// Allowing state loss lets the removal go through even if the activity's state has
			// already been saved.
			ft.commitAllowingStateLoss();
		}
		super.onDestroyView();
	}

	@Override
	public boolean handleBackPress() {

		// The back press is consumed: true is returned after the home panel replaces this one.
		replaceFragment(new HomeFragment(), null);
		return true;
	}
	
	
}
