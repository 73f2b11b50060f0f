/*
 * Stand-in for the download library's FileDownloader (package download), which no registry
 * serves: downloads a URL into a file over HttpURLConnection on a background thread, reporting
 * progress, success and failure to a FileDownloadCallback on the main thread.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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

	private static final int CONNECT_TIMEOUT_MS = 15000;
	private static final int READ_TIMEOUT_MS = 30000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Downloads url into the file at target, replacing it, and reports to callback. */
	public void download(final String url, final String target, final FileDownloadCallback<File> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				runDownload(url, new File(target), callback);
			}
		}, "FileDownloader").start();
	}

	private void runDownload(String url, final File file, final FileDownloadCallback<File> callback) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			final int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				final String message = "HTTP " + status + " " + connection.getResponseMessage();
				fail(callback, new IOException(message), status, message);
				return;
			}
			final long total = connection.getContentLengthLong();
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.exists() && !parent.mkdirs()) {
				throw new IOException("cannot create " + parent);
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					current += read;
					final long done = current;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onLoading(total, done);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(file);
				}
			});
		} catch (final IOException e) {
			fail(callback, e, 0, String.valueOf(e.getMessage()));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void fail(final FileDownloadCallback<File> callback, final Throwable t, final int errorNo,
			final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(t, errorNo, message);
			}
		});
	}
}
