/*
 * Builds a selectable menu item: an icon stacked above a single-line label inside an inner
 * vertical container, which is the item's only direct child. Sizes, padding, drawables, colors and
 * text all come from the d object passed to init. The constructors store the context and the item
 * count, and then call init. setSelectedState switches between the normal and selected colors and
 * drawables that init captured. setWidthForColumns sizes the item to a share of the screen's
 * shorter side.
 */
package cn.uc.gamesdk.view.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.gamesdk.f.a.a.d;
import cn.uc.gamesdk.view.a_2;

import com.welrevel.game.threekingdom.uc.R;

public class ItemView extends LinearLayout
{
    private ImageView imageView;

    private TextView textView;

    private LinearLayout container;

    private Context context;

    /**
     * Number of items sharing the row; a positive value gives the container a fixed width built
     * from 60, while zero leaves it sized by weight alone.
     */
    private int totalItems;

    public LinearLayout getContainer()
    {
        return container;
    }

    public ItemView(Context context,
            d param)
    {
        this(context, param, 0);
    }

    public ItemView(Context context,
            d param,
            int totalItems)
    {
        super(context);
        this.context = context;
        // Must be assigned before init, because init reads it to choose the fixed width.
        this.totalItems = totalItems;
        init(param);
    }

    public ItemView(Context context,
            d param,
            String category)
    {
        super(context);
        this.context = context;

        init(param);
        // init has already run by this point, so it saw the field's default of 0.
        totalItems = 0;
    }

    public ItemView(Context c)
    {
        // Every size, drawable, color and text value comes from a default-constructed d.
        this(c, new d());
    }
    private Drawable normalDrawable, selectedDrawable;

    private int normalTextColor, selectedTextColor;

    /**
     * A generated resource constant is reused as the icon's view id so callers can look the icon
     * up with findViewById; the label's id below works the same way.
     */
    public final static int ICON_ID = R.xml.prefs;

    public final static int TEXT_ID = R.xml.wyx_gameinfo;

    private void init(d param)
    {
        container = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(
                  LayoutParams.FILL_PARENT,
                  LayoutParams.WRAP_CONTENT);

        // Left and right padding come from the param, and top and bottom use the fixed values 3
        // and 1, each passed through a_2.a.
        container.setPadding(a_2.a(param.a()),
                a_2.a(3),
                  a_2.a(param.b()),
                a_2.a(1));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.weight = 1;
        // fixed width when the item is one of several
        if (totalItems > 0)
        {
            lp.width = a_2.a(60);
        }
        container.setLayoutParams(lp);
        container.setOrientation(VERTICAL);

        // create view.
        imageView = new ImageView(context);
        // set imageView as center.
        LayoutParams imagelp = new LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
        imagelp.setMargins(0, a_2.a(1), 0, 0);
        // set show image width and height.
        imagelp.width = a_2.a(30);
        imagelp.height = a_2.a(30);
        imagelp.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(imagelp);
        imageView.setId(ICON_ID);
        // Both drawables are resolved once here and kept for setSelectedState, so later selection
        // changes do not touch the param.
        normalDrawable = a_2.a(param.c());
        selectedDrawable = a_2.a(param.j());
        imageView.setImageDrawable(normalDrawable);
        container.addView(imageView);

        // create view.
        textView = new TextView(context);
        LayoutParams tvlp = new LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
        tvlp.gravity = Gravity.CENTER;
        normalTextColor = param.f();
        selectedTextColor = param.g();
        textView.setTextColor(normalTextColor);
        // The label stays on one line whatever the item's width.
        textView.setSingleLine(true);
        textView.setText(param.d());
        textView.setLayoutParams(tvlp);
        textView.setTextSize(param.e());
        textView.setId(TEXT_ID);
        container.addView(textView);

        addView(container);
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public TextView getTextView()
    {
        return textView;
    }

    /**
     * Selecting sets the selected text color and uses the selected drawable as the item's
     * background; deselecting restores the normal text color and icon and removes the background.
     */
    public void setSelectedState(boolean select)
    {
        if (select)
        {
            textView.setTextColor(selectedTextColor);
            this.setBackgroundDrawable(selectedDrawable);
        }
        else
        {
            textView.setTextColor(normalTextColor);
            imageView.setImageDrawable(normalDrawable);
            this.setBackgroundDrawable(null);
        }
    }

    /**
     * Returns the smaller display dimension in pixels; for example, 1080x1920 gives 1080 in either
     * orientation.
     */
    private int getScreenShortSide()
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        int side = x < y ? x : y;//显示竖屏情况下的短边
        return side;
    }

    /**
     * Divides the short side evenly, so 720 pixels over 4 columns gives 180. A value of zero or
     * less is ignored, which also avoids dividing by zero. Layout params must already be set,
     * because getLayoutParams is null before then.
     */
    public void setWidthForColumns(int columns)
    {
        if (columns > 0)
        {
            int side = getScreenShortSide();
            side = side / columns;
            getLayoutParams().width = side;
        }
    }
}
