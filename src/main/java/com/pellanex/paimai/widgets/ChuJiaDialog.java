/*
 * Shows a bottom dialog that lists Prices in a two-column grid through ChujiaAdapter. Tapping an
 * item records its position and money and highlights it; the confirm button then settles on a
 * price and passes it to the yes listener. update() may run before or after the dialog is created:
 * before, the list is only stored and initView loads it; after, the adapter is cleared and
 * refilled.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Prices;
import com.pellanex.paimai.view.ChujiaAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChuJiaDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RecyclerView recycler_chujia;
    /**
     * update() replaces this list reference wholesale.
     */
    private List<Prices> mList = new ArrayList<>();
    ChujiaAdapter mAdapter;
    private onYesOnclickListener yesOnclickListener;
    private TextView tv_cj_confirm;
    /**
     * A value of 0 means no usable price, and confirm refuses it.
     */
    double money = 0.00;
    private int clickPos = 0;
    /**
     * Set by the first item tap and never reset, so later confirms use clickPos.
     */
    private boolean isChoose = false;

    public ChuJiaDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chujia);
        recycler_chujia = findViewById(R.id.recycler_chujia);
        tv_cj_confirm = findViewById(R.id.tv_cj_confirm);
        tv_cj_confirm.setOnClickListener(this);
        mAdapter = new ChujiaAdapter(getContext());

        recycler_chujia.setAdapter(mAdapter);
        // Two columns, so items fill left then right, row by row.
        recycler_chujia.setLayoutManager(new GridLayoutManager(mContext, 2));
        initView();
    }

    public void initView() {
        // Loads a list that update() supplied before onCreate ran.
        if (!mList.isEmpty()) {
            mAdapter.addAllData(mList);
        }
        mAdapter.setOnItemClickListener(new ChujiaAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                isChoose = true;
                // Guards against a tap on an empty list; clickPos is still recorded.
                if (mList.size() > 0) {
                    money = mList.get(position).getMoney();
                }
                clickPos = position;
                mAdapter.setmPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cj_confirm:
                // Without a tap, the first price is the default; an empty list gives 0, which
                // leads to the prompt below.
                if (!isChoose) {
                    if (mList.size() > 0) {
                        money = mList.get(0).getMoney();
                    } else {
                        money = 0.00;
                    }
                } else {
                    // With more than one price the tapped one is used; with exactly one, that
                    // price is used; an empty list after a tap shows a toast and dismisses.
                    if (mList.size() > 1) {
                        money = mList.get(clickPos).getMoney();
                    } else {
                        if (mList.size() > 0) {
                            money = mList.get(0).getMoney();
                        } else {
                            ToastUtils.show("无效价格");
                            dismiss();
                            return;
                        }
                    }
                }
                // An exact comparison, so a listed price of 0 also shows the prompt instead of
                // reaching the listener. The dialog is not dismissed here.
                if (money == 0.00){
                    ToastUtils.show("请选择出价价格");
                }else {
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onYesClick(money);
                    }
                }

                break;
        }
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }


    public interface onYesOnclickListener {
        void onYesClick(double price);
    }

    /**
     * Before onCreate mAdapter is null, so the list is only stored for initView to load.
     */
    public void update(List<Prices> mList) {
        this.mList = mList;
        if (mAdapter != null) {
            mAdapter.clearData();
            mAdapter.addAllData(mList);
        }

    }

    /**
     * Both button-state methods use tv_cj_confirm, which is only set in onCreate, so call them
     * after the dialog is shown.
     */
    public void setConfirmH() {
        tv_cj_confirm.setBackgroundColor(Color.parseColor("#cccccc"));
        tv_cj_confirm.setTextColor(Color.parseColor("#666666"));
        tv_cj_confirm.setClickable(false);
    }

    public void setConfirm() {
        tv_cj_confirm.setBackgroundColor(Color.parseColor("#4CAF7A"));
        tv_cj_confirm.setTextColor(Color.parseColor("#ffffff"));
        tv_cj_confirm.setClickable(true);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {

    }

}
