package com.evvelin.xiaozhangshop;

import android.app.Application;

import com.litesuits.http.LiteHttp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application entry. It builds the one LiteHttp client every request goes through and
 * initialises the image loader the lists and detail pages use.
 */
public class App extends Application {
    private static LiteHttp liteHttp;

    @Override
    public void onCreate() {
        super.onCreate();
        if (liteHttp == null) {
            liteHttp = LiteHttp.build(this).create();
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static LiteHttp getLiteHttp() {
        return liteHttp;
    }
}
