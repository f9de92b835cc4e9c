/*
 * Shows short toasts through a lazily created singleton. The last Toast is kept in a static field,
 * so each new message cancels the one still on screen instead of queuing behind it. A Fragment
 * call passes through its Activity.
 */
package com.pellanex.paimai.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static ToastUtil toastUtil;
    /**
     * Shared by every call; it keeps the context it was made with until the next toast replaces
     * it.
     */
    private static Toast toast;
    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ToastUtil getInstance() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }
    public void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(Fragment fragment, String msg) {
        // getActivity() returns Activity, so this call goes to the Activity overload rather than
        // the Context one.
        showToast(fragment.getActivity(), msg);
    }

    public void showToast(Activity activity, String msg){
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToastTest(Context context){
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, "click", Toast.LENGTH_SHORT);
        toast.show();
    }

}
