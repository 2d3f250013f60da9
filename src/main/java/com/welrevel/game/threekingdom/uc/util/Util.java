/*
 * Shows the given text as a long toast on the given context.
 */
package com.welrevel.game.threekingdom.uc.util;

import android.content.Context;
import android.widget.Toast;

public class Util {

	public static void longToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
