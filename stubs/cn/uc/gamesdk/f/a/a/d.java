/*
 * Stand-in for the payment and sign-in SDK's parameter object for one menu item, which can't be
 * had here. The SDK's menu gives each item its own values by overriding these.
 */
package cn.uc.gamesdk.f.a.a;

import android.graphics.Bitmap;
import android.graphics.Color;

public class d {
    /** Left padding, in dp. */
    public int a() {
        return 0;
    }

    /** Right padding, in dp. */
    public int b() {
        return 0;
    }

    /** The icon when not selected. */
    public Bitmap c() {
        return null;
    }

    /** The label. */
    public String d() {
        return "";
    }

    /** The label's text size, in sp. */
    public float e() {
        return 12;
    }

    /** The label's colour when not selected. */
    public int f() {
        return Color.GRAY;
    }

    /** The label's colour when selected. */
    public int g() {
        return Color.WHITE;
    }

    /** The icon when selected. */
    public Bitmap j() {
        return null;
    }
}
