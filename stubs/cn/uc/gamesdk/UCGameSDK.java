/*
 * Stand-in for the payment and sign-in SDK, which can't be had here. Billing is not rebuilt:
 * every payment ends unpaid, and there is no float button.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
    private static final UCGameSDK SDK = new UCGameSDK();

    public static UCGameSDK defaultSDK() {
        return SDK;
    }

    /** Nothing is paid here: the listener hears -500, the player left without paying, and no order. */
    public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener) {
        listener.callback(-500, null);
    }

    public void destoryFloatButton(Activity activity) {
        // no float button is ever shown by this stand-in
    }
}
