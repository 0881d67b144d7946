package pl.bramevex.myconf.app;

import android.app.Application;
import android.content.res.Resources;

import com.google.firebase.messaging.FirebaseMessaging;

import pl.bramevex.iatdmct2021.R;

import u8.c_2;
import u8.d_2;
import u8.e_2;

import y8.b_2;

/**
 * Application subclass whose startup work runs once per process, before any activity or service is
 * created.
 */
public class C4meApp extends Application {
	private static Resources appResources;
	
	/**
	 * Holds null until onCreate has run, so callers must not reach this during class loading
	 * before the application starts.
	 */
	public static Resources getAppResources() {
		return appResources;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the image setup so the messaging subscription does not wait on that
		// configuration.
		FirebaseMessaging.f().v("android");

        c_2 displayImageOptions = new c_2.b_2()
                .y(new b_2())
                .A(true)
                .D(R.drawable.unknown)
                .u(true)
                .v(true)
                .t();

        e_2 config = new e_2.b_2(getApplicationContext())
                .u(displayImageOptions)
                .v(100)
                .t();

        // The configuration has to be passed in here before any component loads images through
        // d_2.h().
        d_2.h().i(config);
		//
		appResources = getResources();
	}
}
