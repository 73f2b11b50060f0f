/*
 * Offers two sources for one image and always finishes with a file path. Taking a photo points the
 * camera at a new file and later checks that the file is non-empty. Picking resolves the returned
 * Uri through getPath, which tries the file scheme, then the media store's DATA column, then a
 * copy into the cache directory. photoFile survives recreation through the saved state, since the
 * activity can be destroyed while the camera runs.
 */
package com.dortanor.supeitong.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.utils.MyLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片:拍照或从相册选取。
 * 选好后以结果码200返回,extra "photo_path" 是图片文件的路径。
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SelectPicActivity";
	/** 返回给调用者的结果码 */
	private static final int RESULT_PHOTO = 200;
	private static final String KEY_PHOTO_PATH = "photo_path";
	/** 拍照 */
	private static final int TO_TAKE_PHOTO = 1;
	/** 从相册选取 */
	private static final int TO_PICK_PHOTO = 2;

	/** 拍照时照片保存的文件 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_pic_layout);
		// Restores the camera's target file, so onActivityResult can still find the photo after
		// recreation.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_PHOTO_PATH) != null) {
			photoFile = new File(savedInstanceState.getString(KEY_PHOTO_PATH));
		}
		Button takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
		Button pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
		Button cancelButton = (Button) findViewById(R.id.btn_cancel);
		takePhotoButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// 点击按钮以外的空白处关闭
		findViewById(R.id.dialog_layout).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString(KEY_PHOTO_PATH, photoFile.getAbsolutePath());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		default:
			finish();
			break;
		}
	}

	/** 拍照,照片写入photoFile */
	private void takePhoto() {
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The millisecond timestamp in the name gives each capture its own file.
		photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes to photoFile, and the result intent is not read
		// for this request.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, TO_TAKE_PHOTO);
	}

	/** 从相册选取 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, TO_PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or failure, this screen stays open with no result set.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String picPath = null;
		if (requestCode == TO_TAKE_PHOTO) {
			// A zero length means nothing was written to the target file, so it is treated as no
			// picture.
			if (photoFile != null && photoFile.length() > 0) {
				picPath = photoFile.getAbsolutePath();
			}
		} else if (requestCode == TO_PICK_PHOTO && data != null && data.getData() != null) {
			picPath = getPath(data.getData());
		}
		MyLoger.i(TAG, "photo_path:" + picPath);
		// A null path shows a toast and keeps the activity open, so the user can try again.
		if (picPath == null) {
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			return;
		}
		Intent result = new Intent();
		result.putExtra(KEY_PHOTO_PATH, picPath);
		// Returns the custom code 200 rather than RESULT_OK, and callers must check for it.
		setResult(RESULT_PHOTO, result);
		finish();
	}

	/**
	 * 把相册返回的Uri转成文件路径:file直接取路径;content先查媒体库的DATA列,
	 * 查不到可读的文件时把内容复制到缓存目录里的文件。
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				// getColumnIndex returns -1 when the provider has no DATA column.
				String path = index < 0 ? null : cursor.getString(index);
				// The path must exist and be readable. A stale or inaccessible path falls through
				// to copying.
				if (path != null && new File(path).canRead()) {
					return path;
				}
			}
		} catch (Exception e) {
			MyLoger.e(TAG, "查询图片路径失败:" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(uri);
	}

	private String copyToCache(Uri uri) {
		File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// A null stream ends the pick without producing a file.
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The copy lives in the app's cache directory, which the system may clear later.
			return file.getAbsolutePath();
		} catch (Exception e) {
			MyLoger.e(TAG, "复制图片失败:" + e);
			return null;
		} finally {
			// Both streams are closed here whether the copy finished, failed or returned early.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
		}
	}
}
