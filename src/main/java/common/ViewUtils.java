package common;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's visibility changes through its parent: type 1 fades it in when it appears
 * (lists), type 2 fades it out when it goes (progress bars), over the given milliseconds.
 */
public class ViewUtils {

    public static void configure(View view, int type, long ms) {
        // A view with no ViewGroup parent, such as one not yet attached, is left alone.
        if (!(view.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        LayoutTransition transition = parent.getLayoutTransition();
        // A new transition starts with all four types off, so only the kind enabled below
        // animates; an existing transition keeps its other settings.
        if (transition == null) {
            transition = new LayoutTransition();
            transition.disableTransitionType(LayoutTransition.APPEARING);
            transition.disableTransitionType(LayoutTransition.DISAPPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
            transition.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
            parent.setLayoutTransition(transition);
        }
        // Any type other than 1 means disappearing.
        int kind = type == 1 ? LayoutTransition.APPEARING : LayoutTransition.DISAPPEARING;
        transition.enableTransitionType(kind);
        transition.setDuration(kind, ms);
    }

    /**
     * Same as configure.
     */
    public static void applyAnimation(View view, int type, long ms) {
        configure(view, type, ms);
    }

    /**
     * Same as configure.
     */
    public static void applyTransition(View view, int type, long ms) {
        configure(view, type, ms);
    }
}
