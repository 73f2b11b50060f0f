package com.dortanor.supeitong.fragment;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.LazyViewPager;

class FindPageChangeListener implements LazyViewPager.OnPageChangeListener {

	final FindFragment fragment;

	FindPageChangeListener(FindFragment findfragment) {
		fragment = findfragment;
	}

	public void onPageScrollStateChanged(int i) {
	}

	public void onPageScrolled(int i, float f, int j) {
	}

	/**
	 * Keeps the radio group in step with the pager. Pages 0 to 3 map to carButton through
	 * mateButton, and any other index changes nothing.
	 */
	public void onPageSelected(int i) {
		MyLoger.i("FindFragment", String.valueOf(i));
		switch (i) {
		case 0:
			fragment.carButton.setChecked(true);
			break;
		case 1:
			fragment.goodsButton.setChecked(true);
			break;
		case 2:
			fragment.lineButton.setChecked(true);
			break;
		case 3:
			fragment.mateButton.setChecked(true);
			break;
		}
	}

}
