/*
 * Runs once per process start, before any activity is created, so the preference helper and the
 * image loader are ready by the time a screen uses them.
 */
package com.renbetro.funapplycard;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetro.funapplycard.utils.SharePreferenceUtil;

/**
 * Sets up what the screens rely on: the stored preferences and the image loader of the invite page.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharePreferenceUtil.init(this);
        // ImageLoader is a singleton, so init must run before any screen asks it to display an
        // image; here it gets the library's default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
