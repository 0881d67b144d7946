/*
 * Application subclass whose onCreate does three setup steps: it subscribes the device to the
 * "android" messaging topic, configures the global ImageLoader, and stores the application
 * Resources in a static field. The ImageLoader setup caches images in memory and on disk, honours
 * EXIF orientation, shows R.drawable.unknown when a load fails, and caps the disk cache at 100
 * files.
 */
package pl.bramevex.myconf.app;

import android.app.Application;
import android.content.res.Resources;

import com.google.firebase.messaging.FirebaseMessaging;

import pl.bramevex.iatdmct2021.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class C4meApp extends Application {
	/**
	 * Holds null until onCreate finishes, so getAppResources returns null if it is called before
	 * that.
	 */
	private static Resources appResources;
	
	public static Resources getAppResources() {
		return appResources;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseMessaging.getInstance().subscribeToTopic("android");

        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .displayer(new SimpleBitmapDisplayer())
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.unknown)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(displayImageOptions)
                .diskCacheFileCount(100)
                .build();

        // The configuration has to be passed in here before any component loads images through
        // ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
		//
		appResources = getResources();
	}
}
