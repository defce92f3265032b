/*
 * Keeps a static reference to the running Application so any code can get a Context without being
 * passed one. onCreate sets that reference and initialises the universal image loader once, before
 * any screen loads images. The analytics tracker is created on the first screen view and then
 * reused. getAdapterImageOptions gives the list adapters one set of display options built around a
 * single placeholder drawable.
 */
package com.sytaro;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DiwaliSpecialApplication extends Application {
    private static DiwaliSpecialApplication instance;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppContext and getInstance both return this field, so they return null until this
        // line has run.
        instance = this;
        // The image loader has to be initialised before any display call, so this runs at process
        // start with the default configuration.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getAppContext() {
        return instance;
    }

    public static DiwaliSpecialApplication getInstance() {
        return instance;
    }

    /**
     * synchronized so that two threads calling at once cannot both see a null tracker and create
     * two of them.
     */
    public synchronized void trackScreenView(String screenName) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        }
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The same drawable is shown while loading, for an empty URI and on failure, and loaded images
     * are cached both in memory and on disk.
     */
    public DisplayImageOptions getAdapterImageOptions(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
