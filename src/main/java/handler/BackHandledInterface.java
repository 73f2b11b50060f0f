/*
 * Contract for an activity that is told which BaseFragment is currently selected.
 */
package handler;

import com.dortanor.supeitong.base.BaseFragment;

/**
 * 由承载BaseFragment的Activity实现:每个Fragment启动时把自己交给它,
 * 这样Activity知道返回键交给哪个Fragment处理。
 */
public interface BackHandledInterface {
	void setSelectedFragment(BaseFragment selectedFragment);
}
