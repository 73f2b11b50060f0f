package listener;

/**
 * 缓存大小/清理结果回调(BufferUtils)
 */
public interface StringCallback {
	/** 缓存大小, 已格式化(如 "2.93 kB") */
	void onResult(String result);

	/** 清理缓存是否成功 */
	void onResult(boolean succeeded);
}
