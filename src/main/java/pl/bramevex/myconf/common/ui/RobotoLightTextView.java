/*
 * TextView drawn in Roboto Light from the app assets, with one constructor for XML inflation and
 * one for code. The typeface is loaded once into a static field that every instance reuses.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoLightTextView extends TextView {

	/**
	 * Created lazily by whichever constructor runs first, then shared.
	 */
	private static Typeface lightTypeface;
	
	public RobotoLightTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadTypeface();
	}
	
	public RobotoLightTextView(Context context) {
		super(context);
		
		loadTypeface();
	}

	private void loadTypeface() {
		if (lightTypeface == null) {
			lightTypeface = Typeface.createFromAsset(getContext().getAssets(), "font/Roboto-Light.ttf");
		}
		setTypeface(lightTypeface, Typeface.NORMAL);
	}
	
}
