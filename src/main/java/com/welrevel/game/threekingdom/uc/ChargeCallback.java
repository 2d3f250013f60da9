/*
 * Single-method callback that Js_AudioPlayer notifies on payment status -500.
 */
package com.welrevel.game.threekingdom.uc;

public interface ChargeCallback {
	public void update();
}
