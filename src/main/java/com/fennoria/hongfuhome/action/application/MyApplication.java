package com.fennoria.hongfuhome.action.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the picture loader, analytics and push at start, and keeps the open
 * screens so that an expired session can close them all.
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    private final List<Activity> activityList = new LinkedList<>();
    private static int pushSequence;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initImageLoader(this);
        JPushInterface.init(this);
        // A registered screen leaves the list when it is destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }

    private static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static Context getContext() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /** Finishes every screen registered with addActivity (used when the session has expired). */
    public static void finishActivity() {
        for (Activity activity : instance.activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        instance.activityList.clear();
    }

    /** Display options for pictures: memory and disk cache; a reused row is cleared first. */
    public static DisplayImageOptions options() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Display options for avatars: as options(), in full colour depth. */
    public static DisplayImageOptions option() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    /** Registers the user with push: the user id as alias and the given tags. */
    public static void setAlias(Context context, String alias, Set<String> tags) {
        JPushInterface.setAlias(context, ++pushSequence, alias);
        JPushInterface.setTags(context, ++pushSequence, tags);
    }
}
