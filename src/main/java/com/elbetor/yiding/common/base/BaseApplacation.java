/*
 * Sets up app-wide statics when the process starts. One is the application context, for code that
 * has none of its own. The other is a shared Volley ImageLoader whose memory cache holds recently
 * loaded bitmaps. Both stay null until onCreate has run.
 */
package com.elbetor.yiding.common.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * @description 应用程序Application：全局图片加载器
 *
 */
public class BaseApplacation extends Application {

    public static ImageLoader sImageLoader;

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // Without a sizeOf override LruCache counts entries, so this keeps the 20 most recently
        // used bitmaps whatever their byte size.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        sImageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * 应用的Context，供无法拿到Context的地方使用
     */
    public static Context getContext() {
        return sContext;
    }
}
