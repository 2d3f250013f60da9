/*
 * Stand-in for the payment and sign-in SDK's view helpers, which can't be had here.
 */
package cn.uc.gamesdk.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class a_2 {
    /** dp to pixels, by the display's density. */
    public static int a(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The icon as a Drawable; no icon, none. */
    public static Drawable a(Bitmap icon) {
        return icon == null ? null : new BitmapDrawable(Resources.getSystem(), icon);
    }
}
