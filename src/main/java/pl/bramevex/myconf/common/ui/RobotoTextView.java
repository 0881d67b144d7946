/*
 * TextView built from XML that renders in Roboto Medium from the app assets. The typeface is
 * loaded on first construction and cached statically for all instances.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {
	
	/**
	 * Null until the first instance loads it.
	 */
	private static Typeface mediumTypeface;

	public RobotoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadTypeface();
	}
	
	private void loadTypeface() {
		if (mediumTypeface == null) {
			mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Medium.ttf");
		}
		setTypeface(mediumTypeface, Typeface.NORMAL);
	}

}
