/*
 * ViewPager whose touch handlers catch IllegalArgumentException from the base class and report the
 * event as not handled, so the exception does not propagate.
 */
package pl.bramevex.myconf.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import common.AppLog;

public class FixedViewPager extends ViewPager {
	private static final String FIXED_VIEW_PAGER_LOG_TAG = "FixedViewPager";
	
	public FixedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While isFakeDragging() is true the pager never intercepts, so child views keep the gesture.
		if (isFakeDragging()) return false;
		// An IllegalArgumentException from the base class is logged through AppLog, with a
		// fallback text when it has no message, and the event counts as not intercepted.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			AppLog.error(FIXED_VIEW_PAGER_LOG_TAG, e.getMessage() != null ? e.getMessage() : "Something wrong happend in onInterceptTouchEvent");
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Here the stack trace is printed rather than sent to AppLog, and false tells the caller
		// the event was not consumed.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
