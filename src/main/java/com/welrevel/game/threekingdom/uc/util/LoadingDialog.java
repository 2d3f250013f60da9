/*
 * Builds the dialog from its layout, starts the circle's animation once in the constructor, and
 * rewrites the percent text on each updateProgress call.
 */
package com.welrevel.game.threekingdom.uc.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.welrevel.game.threekingdom.uc.R;

/**
 * A turning circle over the loading progress in percent.
 */
public class LoadingDialog extends Dialog {

	private TextView persent_num;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading_progress);
		findViewById(R.id.dialog_progress_circle).startAnimation(
				AnimationUtils.loadAnimation(context, R.anim.loading_circle));
		persent_num = (TextView) findViewById(R.id.dialog_persent_num);
		updateProgress(0);
	}

	public void updateProgress(int value) {
		// Any int is shown as it comes, so 42 becomes "42%"; nothing holds the value to 0–100.
		persent_num.setText(value + "%");
	}
}
