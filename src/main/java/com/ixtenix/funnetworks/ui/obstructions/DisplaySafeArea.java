/*
 * Reads the window insets that the system bars and the display cutout take from an activity's
 * window, in pixels, and can give them as JSON.
 */
package com.ixtenix.funnetworks.ui.obstructions;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The display's safe-area insets in pixels: what the cutout and the system bars cover.
 */
public class DisplaySafeArea {

    private final int top;
    private final int bottom;
    private final int left;
    private final int right;

    public DisplaySafeArea(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    /** The insets of the activity's window; zero before the window is attached. */
    public static DisplaySafeArea of(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the view is attached to a window, and then all four
        // sides are zero.
        WindowInsets insets = decor.getRootWindowInsets();
        if (insets == null) {
            return new DisplaySafeArea(0, 0, 0, 0);
        }
        // From Android R on, insets are asked for by type, and the result covers the union of
        // system bars and cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets safeInsets = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            return new DisplaySafeArea(safeInsets.top, safeInsets.bottom, safeInsets.left, safeInsets.right);
        }
        // Before R, the older system-window inset getters are used.
        return new DisplaySafeArea(insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom(),
                insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetRight());
    }

    public int getTop() {
        return top;
    }

    public String toJson() {
        try {
            // Example: a 96 px status bar only gives {"top":96,"bottom":0,"left":0,"right":0}.
            return new JSONObject().put("top", top).put("bottom", bottom).put("left", left)
                    .put("right", right).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
