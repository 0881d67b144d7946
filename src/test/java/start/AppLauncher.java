/*
 * Runs as a single test so a JUnit runner can start it with system properties. The activity it
 * starts has its decor view walked for visible text and drawn into a bitmap. NATIVE graphics mode
 * makes that drawing produce real pixels for the PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import common.IntentExtras;
import congress.VotePrefs;
import testutil.Congresses;

/**
 * Starts the app under Robolectric as a phone would (README): the Application from the manifest,
 * optionally a congress loaded from an SQL data file (-Ddata, -Did, -Dname), then the launcher or
 * the activity named by -Dactivity. Prints the texts shown and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String data = System.getProperty("data");
		// Reads the id system property as an integer, defaulting to 1.
		int id = Integer.getInteger("id", 1);
		Intent intent = new Intent();
		// Without a data file no congress is added and the intent carries no id.
		if (data != null) {
			Congresses.add(app, id, System.getProperty("name", "Congress " + id), System.getProperty("properties"),
					new String(Files.readAllBytes(Paths.get(data)), "UTF-8"));
			VotePrefs.setCurrent(app, id);
			intent.putExtra(IntentExtras.EXTRA_CONGRESS_ID, id);
		}
		String name = System.getProperty("activity", "pl.bramevex.myconf.activities.CongressManager");
		intent.setClassName(app, name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		Congresses.settle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + " (" + activity.getTitle() + ")");
		print(root);
		// Reports any activity the started one launched during setup.
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			System.out.println("== started " + next.getComponent());
		}
		// Math.max keeps both sides at least 1, since createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Prints the non-empty text of each shown TextView in depth-first order. A view that is not
	 * shown is skipped with all of its children.
	 */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
