/*
 * Checks ItemView against one set of d parameters: what the item shows, the colour and background
 * swap on selection, the container width set by the third constructor argument, and the screen's
 * shorter side split among columns.
 */
package cn.uc.gamesdk.view.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.uc.gamesdk.f.a.a.d;
import cn.uc.gamesdk.view.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Bitmap normal = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    private final Bitmap selected = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);

    /** The SDK's menu gives each item its parameters. */
    private final d param = new d() {
        // As the assertions below pair them, c gives the normal image, j the selected one, d the
        // text, e the size, f the plain colour and g the selected colour.
        public Bitmap c() { return normal; }
        public Bitmap j() { return selected; }
        public String d() { return "Pay"; }
        public float e() { return 14; }
        public int f() { return Color.GRAY; }
        public int g() { return Color.YELLOW; }
    };

    @Test
    public void itemShowsTheParametersAndSwapsColoursWhenSelected() {
        ItemView item = new ItemView(context, param, 3);

        assertEquals("Pay", item.getTextView().getText().toString());
        // e gives 14, taken as scaled pixels, so at a scaledDensity of 1.5 the text is 21 px.
        assertEquals(14 * context.getResources().getDisplayMetrics().scaledDensity,
                item.getTextView().getTextSize(), 0.01f);
        assertEquals(Color.GRAY, item.getTextView().getCurrentTextColor());
        assertSame(normal, ((BitmapDrawable) item.getImageView().getDrawable()).getBitmap());
        // Unselected, the item has no background; only selection sets one.
        assertNull(item.getBackground());

        item.setSelectedState(true);
        assertEquals(Color.YELLOW, item.getTextView().getCurrentTextColor());
        assertSame(selected, ((BitmapDrawable) item.getBackground()).getBitmap());
        item.setSelectedState(false);
        assertEquals(Color.GRAY, item.getTextView().getCurrentTextColor());
        assertNull(item.getBackground());
    }

    @Test
    public void onlyOneOfSeveralItemsIsSixtyDpWide() {
        // A third argument of 3 gives a container a_2.a(60) wide, while 0 makes the container fill
        // its parent.
        assertEquals(a_2.a(60), new ItemView(context, param, 3).getContainer().getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                new ItemView(context, param, 0).getContainer().getLayoutParams().width);
    }

    @Test
    public void widthForColumnsDividesTheScreensShortSide() {
        LinearLayout menu = new LinearLayout(context);
        ItemView item = new ItemView(context, param, 3);
        // The item is added to a parent first, so it has layout params whose width
        // setWidthForColumns can change.
        menu.addView(item);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(screen.widthPixels, screen.heightPixels);

        item.setWidthForColumns(4);
        // The width is the shorter side divided by the column count, e.g. 320 / 4 = 80.
        assertEquals(shortSide / 4, item.getLayoutParams().width);
        item.setWidthForColumns(0);
        // Zero columns leaves the earlier width in place and throws no division by zero.
        assertEquals(shortSide / 4, item.getLayoutParams().width);
    }
}
