/*
 * TextView built from XML that draws its text in Roboto Bold from the app assets. The typeface is
 * created once into a static field, and every later instance reuses it.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoBoldTextView extends TextView {
	
	/**
	 * Null until the first view is constructed, then shared by all instances.
	 */
	private static Typeface boldTypeface;

	public RobotoBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadTypeface();
	}
	
	private void loadTypeface() {
		if (boldTypeface == null) {
			boldTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Bold.ttf");
		}
		setTypeface(boldTypeface, Typeface.NORMAL);
	}

}
