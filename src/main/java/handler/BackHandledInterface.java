package handler;

import com.dortanor.supeitong.base.BaseFragment;

/**
 * Implemented by the activity that hosts BaseFragments: each fragment hands itself over on start,
 * so the host knows which fragment gets back presses.
 */
public interface BackHandledInterface {
	void setSelectedFragment(BaseFragment selectedFragment);
}
