/*
 * Stand-in for xUtils 2's BitmapUtils (com.lidroid.xutils), which no registry serves: fetches an
 * image URL on a background thread and shows it in the view on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every loaded bitmap stays in MEMORY for the life of the process, with no size limit or eviction,
 * and a failed fetch leaves the view as it was; xUtils's BitmapUtils instead keeps a memory cache
 * of bounded size next to a disk cache.
 */
public class BitmapUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Map<String, Bitmap> MEMORY = new HashMap<>();
    private static final Map<View, String> WANTED = new WeakHashMap<>();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean diskCacheEnabled = true;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    /** The disk cache path is not used: images are kept in memory only. */
    public BitmapUtils(Context context, String diskCachePath) {
        this(context);
    }

    /** The in-memory cache stands for the disk cache: without it every display fetches anew. */
    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public void display(final View container, final String uri) {
        if (uri == null || uri.length() == 0) {
            return;
        }
        WANTED.put(container, uri);
        synchronized (MEMORY) {
            if (diskCacheEnabled && MEMORY.containsKey(uri)) {
                show(container, MEMORY.get(uri));
                return;
            }
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(uri).openStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    return;
                }
                if (bitmap == null) {
                    return;
                }
                synchronized (MEMORY) {
                    MEMORY.put(uri, bitmap);
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(WANTED.get(container))) {
                            show(container, loaded);
                        }
                    }
                });
            }
        });
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }
}
