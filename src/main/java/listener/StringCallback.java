package listener;

/**
 * 缓存大小/清理结果回调
 */
public interface StringCallback {
	void onResult(String result);

	void onResult(boolean lastCallback);
}
