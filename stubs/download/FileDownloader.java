/*
 * Stand-in for the download library's FileDownloader (package download), which no registry
 * serves: downloads a URL into a file, reporting progress, success and failure to a
 * FileDownloadCallback on the main thread. The download itself is the xUtils stand-in's
 * (HttpUtils.download).
 */
package download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class FileDownloader {

	/** What a download reports; every method is called on the main thread. */
	public static class FileDownloadCallback<T> {
		/** Bytes received so far (current) of the whole (total, -1 when the server gives no length). */
		public void onLoading(long total, long current) {
		}

		/** The download is complete: the file. */
		public void onSuccess(T t) {
		}

		/** The download failed: the cause, the HTTP status (0 when there was none) and a message. */
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	}

	/** Downloads url into the file at target, replacing it, and reports to callback. */
	public void download(String url, String target, final FileDownloadCallback<File> callback) {
		new HttpUtils().download(url, target, new RequestCallBack<File>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				callback.onLoading(total, current);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				callback.onSuccess(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error, error.getExceptionCode(), msg);
			}
		});
	}
}
