// Stand-in for the KJT pay SDK (com.kjtpay.sdk.aggregate), a vendor library no registry serves.
// Written from the app's callers: KjtPayManager.getInstance().openAlipay(Context, url, callback).
// Billing stand-in: no payment can be made here, so every call ends unpaid (cancelled), never in success.
package com.kjtpay.sdk.aggregate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class KjtPayManager {

    public static final String CODE_CANCEL = "6001";
    public static final String MSG_CANCEL = "支付已取消";

    private static final KjtPayManager INSTANCE = new KjtPayManager();

    private KjtPayManager() {
    }

    public static KjtPayManager getInstance() {
        return INSTANCE;
    }

    /** The payment page cannot be opened here; the callback hears, on the main thread, that it was not paid. */
    public void openAlipay(Context context, String url, final KjtOnAlipayCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(CODE_CANCEL, MSG_CANCEL);
            }
        });
    }
}
