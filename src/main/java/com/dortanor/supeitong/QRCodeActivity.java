/*
 * Draws ApiConfig.SHORT_LINK as a square QR code bitmap in iv_qr_code, sized at 300 dp converted
 * to pixels. The back row finishes the activity.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.supeitong.utils.DensityUtil;
import com.dortanor.supeitong.utils.EncodingHandler;
import com.google.zxing.WriterException;

public class QRCodeActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qrcode);
		LinearLayout liuliang_layout = (LinearLayout) findViewById(R.id.ll_back);
		liuliang_layout.setOnClickListener(this);
		ImageView iv = (ImageView) findViewById(R.id.iv_qr_code);
		// DensityUtil.dip2px converts the 300 dp side length into pixels before it is passed to
		// createQRCode.
		int length = DensityUtil.dip2px(this, 300);
		try {
			Bitmap codeBitmap = EncodingHandler.createQRCode(
					ApiConfig.SHORT_LINK, length);
			iv.setImageBitmap(codeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
