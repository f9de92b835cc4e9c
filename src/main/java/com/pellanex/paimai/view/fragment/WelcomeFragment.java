/*
 * Runs the launch screen, which asks for privacy consent on first launch and then starts the app.
 * When the stored "isFirst" flag is not "1", an uncancelable FirstDialog appears. Agreeing there,
 * or on the second prompt shown after a refusal, stores "1", closes the dialog and calls
 * MainActivity.startApp after 200 ms. Refusing twice finishes the activity. On later launches
 * startApp runs after 2000 ms. onDestroy dismisses any dialog and drops pending callbacks, so
 * startApp is not called once the screen is gone.
 */
package com.pellanex.paimai.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellanex.paimai.R;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.view.activity.MainActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.FirstDialog;
import com.pellanex.paimai.widgets.LkAlertDIalog;

public class WelcomeFragment extends BaseFragment {
    /**
     * Set from getActivity() in onCreate; it is cast to MainActivity to call startApp, so the
     * fragment must be hosted by MainActivity.
     */
    private Context mContext;
    /**
     * Recreated on each path that schedules startApp; onDestroy uses it to cancel whatever is
     * still pending.
     */
    private Handler mHandler;
    private FirstDialog dialog = null;

    public static WelcomeFragment newInstance() {
        WelcomeFragment fragment = new WelcomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);
        return rootView;
    }

    @Override
    protected void initData() {
        // String.valueOf turns whatever is stored into text, and a missing key gives the ""
        // default, so any value other than "1" counts as a first launch.
        if (!String.valueOf(SPUtils.get("isFirst", "")).equals("1")) {
            dialog = new FirstDialog(mContext);
            // Making the dialog uncancelable means it can only be closed through its yes or no
            // button.
            dialog.setCancelable(false);
            dialog.show();
            dialog.setYesOnclickListener(new FirstDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    // The flag is stored before startApp is scheduled, so later launches take the
                    // 2000 ms branch.
                    SPUtils.put("isFirst", "1");
                    dialog.dismiss();
                    mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity) mContext).startApp();
                        }
                    }, 200);
                }
            });
            dialog.setNoOnclickListener(new FirstDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    // Declining once does not exit; a second prompt offers agreement again, or
                    // exit.
                    new LkAlertDIalog(mContext)
                            .setContentText("需同意个人信息保护指引才能继续使用真享拍APP", Gravity.CENTER)
                            .showConfirm(true)
                            .setCancelText("退出应用")
                            .setConfirmText("同意引导")
                            .setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                                @Override
                                public void confirm() {
                                    // This path does the same as the first dialog's yes button:
                                    // store the flag, close the consent dialog and start after 200
                                    // ms.
                                    SPUtils.put("isFirst", "1");
                                    dialog.dismiss();
                                    mHandler = new Handler();
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((MainActivity) mContext).startApp();
                                        }
                                    }, 200);
                                }
                            })
                            .setCancelListener(new LkAlertDIalog.CancelListener() {
                                @Override
                                public void cancel() {
                                    // Exiting leaves the flag unset, so the consent dialog appears
                                    // again on the next launch.
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            })
                            .show();
                }
            });

        } else {
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mContext).startApp();
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A consent dialog still showing goes with the screen.
        if (null != dialog) {
            dialog.dismiss();
        }
        if (null != mHandler) {
            // Passing null removes every pending callback and message on this handler, including a
            // startApp still waiting on either delay.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
