package pl.bramevex.myconf.app;

import com.google.firebase.FirebaseApp;

/**
 * The host's part under Robolectric: it creates no manifest providers before onCreate (its issue
 * 8461), so this does FirebaseInitProvider's work and then runs the app's own onCreate.
 */
public class HostedC4meApp extends C4meApp {
	@Override
	public void onCreate() {
		// Comes before super.onCreate, so the app's start finds the default FirebaseApp the
		// provider would have made.
		FirebaseApp.initializeApp(this);
		super.onCreate();
	}
}
