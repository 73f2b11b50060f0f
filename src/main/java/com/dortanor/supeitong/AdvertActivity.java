/*
 * Shows one advertisement image, taken from the "image2" extra, stretched over its ImageView, with
 * a back row that finishes the screen.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.supeitong.utils.MyLoger;


public class AdvertActivity  extends Activity implements View.OnClickListener {

    private static final String TAG = "AdvertActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advert);

        BitmapUtils imageLoader = new BitmapUtils(this);
        // Disk caching is turned off, so the image is not kept on disk between views.
        imageLoader.configDiskCacheEnabled(false);

        LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);//返回
        back.setOnClickListener(this);

        ImageView imageView = (ImageView) findViewById(R.id.iv);

        // The activity must be started with an extras bundle holding an "image2" string.
        String imageUrl = getIntent().getExtras().getString("image2");

        MyLoger.i(TAG, imageUrl);

        // FIT_XY scales width and height separately, so the image fills the view without keeping
        // its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageLoader.display(imageView, imageUrl);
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
