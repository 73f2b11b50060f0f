/*
 * Sends one file plus text fields as a multipart/form-data POST. uploadFile checks the file on the
 * calling thread, captures the current listener, then runs upload on a new thread. upload builds
 * every part header in memory first so the exact body length can be declared for fixed-length
 * streaming, then streams the file and reads the response. All callbacks are posted to the main
 * looper in the order initUpload, one onUploadProcess per chunk, then onUploadDone; failing before
 * streaming yields only onUploadDone with -1.
 */
package com.dortanor.supeitong.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传工具类: 以 multipart/form-data 把一个文件和若干文本参数 POST 到服务器,
 * 上传在后台线程进行, 进度和结果在主线程通过 OnUploadProcessListener 回调
 * 
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";
	/** 没有得到服务器应答(文件不存在、网络异常)时回调的 responseCode */
	private static final int NO_RESPONSE = -1;
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";
	private static final String CHARSET = "UTF-8";

	/**
	 * One shared instance, so the listener field is shared by every caller and the last set wins;
	 * each upload keeps the one captured when it started.
	 */
	private static UploadUtil uploadUtil;

	/**
	 * Bound to the main looper, so callbacks reach the UI thread from the worker thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	/**
	 * 单例模式获取上传工具类
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件
	 * @param filePath 本地文件路径
	 * @param fileKey 表单中文件字段的名字, 如 "image"
	 * @param requestURL 上传地址
	 * @param param 随文件一起提交的文本参数
	 */
	public void uploadFile(final String filePath, final String fileKey, final String requestURL,
			final Map<String, String> param) {
		// 监听器在开始上传时取定, 之后别的界面再设置监听器也不影响本次上传的回调
		final OnUploadProcessListener listener = onUploadProcessListener;
		final File file = new File(filePath);
		// isFile is false for both missing paths and directories. The failure is still posted
		// through the handler, so onUploadDone never runs synchronously inside uploadFile.
		if (!file.isFile()) {
			MyLoger.e(TAG, "文件不存在:" + filePath);
			sendDone(listener, NO_RESPONSE, "文件不存在");
			return;
		}
		// Each call starts its own thread, so concurrent uploads run in parallel rather than
		// queued.
		new Thread(new Runnable() {
			@Override
			public void run() {
				upload(listener, file, fileKey, requestURL, param);
			}
		}, TAG).start();
	}

	private void upload(final OnUploadProcessListener listener, File file, String fileKey,
			String requestURL, Map<String, String> param) {
		HttpURLConnection conn = null;
		try {
			// A random UUID serves as the part boundary for this request.
			String boundary = UUID.randomUUID().toString();
			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// pre holds every byte that goes before the file content, so its size is known before
			// the output stream is opened.
			ByteArrayOutputStream pre = new ByteArrayOutputStream();
			// 文本参数
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field.
					sb.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
					pre.write(sb.toString().getBytes(CHARSET));
				}
			}
			// 文件
			StringBuilder head = new StringBuilder();
			head.append(PREFIX).append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
			head.append("Content-Type: application/octet-stream").append(LINE_END);
			head.append(LINE_END);
			pre.write(head.toString().getBytes(CHARSET));
			// The tail is the CRLF after the file bytes plus "--boundary--\r\n". With a
			// 36-character UUID that is 2 + 42 = 44 bytes.
			int tailLength = LINE_END.getBytes(CHARSET).length
					+ (PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET).length;
			// The declared length must equal exactly the bytes written below: pre, then the file,
			// then the tail; a mismatch makes the stream fail with an IOException. Fixed-length
			// mode also stops the connection from buffering the whole body in memory.
			conn.setFixedLengthStreamingMode(pre.size() + (int) file.length() + tailLength);
			OutputStream out = conn.getOutputStream();
			pre.writeTo(out);

			final int fileSize = (int) file.length();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.initUpload(fileSize);
					}
				}
			});
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				int uploaded = 0;
				// One progress post goes out per chunk, carrying the running total; a 20,000-byte
				// file typically reports 8192, 16384 and 20000.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					uploaded += len;
					final int size = uploaded;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onUploadProcess(size);
							}
						}
					});
				}
			} finally {
				in.close();
			}
			out.write(LINE_END.getBytes(CHARSET));
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();

			// Asking for the response code finishes sending the request and waits for the status.
			int code = conn.getResponseCode();
			// For codes of 400 and above the body comes from the error stream, since
			// getInputStream would throw.
			InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// The error stream can be null when the server sent no body, so an empty string is
			// reported.
			String result = body == null ? "" : read(body);
			MyLoger.i(TAG, "response code:" + code + " result:" + result);
			sendDone(listener, code, result);
		} catch (IOException e) {
			MyLoger.e(TAG, "上传失败:" + e);
			// Any I/O failure, including a connection or timeout error, is reported as -1 with the
			// exception message.
			sendDone(listener, NO_RESPONSE, "上传失败:" + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the whole stream as UTF-8 and always closes it, even on failure.
	 */
	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}

	/**
	 * The post happens even when listener is null; the null check runs later on the main thread.
	 */
	private void sendDone(final OnUploadProcessListener listener, final int responseCode, final String message) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUploadDone(responseCode, message);
				}
			}
		});
	}

	/**
	 * 上传状态的监听, 所有回调都在主线程
	 */
	public interface OnUploadProcessListener {
		/**
		 * 上传结束
		 * @param responseCode 服务器应答的 HTTP 状态码, 没有应答时为 -1
		 * @param message 服务器应答的内容, 没有应答时为失败原因
		 */
		void onUploadDone(int responseCode, String message);

		/**
		 * 上传中
		 * @param uploadSize 已经上传的字节数
		 */
		void onUploadProcess(int uploadSize);

		/**
		 * 准备上传
		 * @param fileSize 文件的字节数
		 */
		void initUpload(int fileSize);
	}
}
