/*
 * Single-method callback that receives a login result as a string.
 */
package login;

/**
 * 登录结果回调
 */
public interface LoginCallback {
	void onResult(String result);
}
