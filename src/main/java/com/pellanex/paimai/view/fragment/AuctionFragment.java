/*
 * Runs the live room of one auction. newInstance puts the ids, price cap and increment into the
 * arguments, and initData fills the rule line from them and starts the first load. Each load is
 * one getPmcWait request whose reply is passed to showRoom. showRoom updates the labels, appends
 * new bids to the list shared with Adapter_ChatMessage, rebuilds the price steps, and opens or
 * closes the wait, bid and result dialogs. A bid goes through postOffer, which reloads at once on
 * success. onDestroyView cancels the pending poll and closes every dialog.
 */
package com.pellanex.paimai.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Prices;
import com.pellanex.paimai.bean.WbQipaoBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.Adapter_ChatMessage;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.ChuJiaDialog;
import com.pellanex.paimai.widgets.PmcDialog;
import com.pellanex.paimai.widgets.PmcWaitDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍卖场: the room of one auction (type_id, type_value). The room is reloaded every POLL_MS while
 * the auction waits or runs. Status uses the goods-detail values: 2 running, 3 sold, 4 ended
 * unsold, anything else waiting. While waiting PmcWaitDialog is shown; while running each new
 * last bidder is added to the bid list and 出价 opens ChuJiaDialog with the room's price steps;
 * once ended PmcDialog shows the result rows and leads to the order (or refreshes without one).
 */
public class AuctionFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Delay in milliseconds between a successful load and the next request; a failed load
     * schedules no further poll.
     */
    private static final long POLL_MS = 2000;

    private int type_id;
    private int type_value;
    /**
     * max_price 0 means no upper limit (上不封顶), as on the goods-detail page.
     */
    private double max_price;
    private double increase_money;

    private TextView tv_auction_status, tv_auction_price, tv_auction_next, tv_auction_rule, tv_auction_chujia;
    private ListView lv_auction;
    private Adapter_ChatMessage mAdapter;
    private List<WbQipaoBean.Last_user> mList = new ArrayList<>();
    /**
     * Replaced (not refilled) on every reload, because ChuJiaDialog keeps the list it was given.
     */
    private List<Prices> mPrices = new ArrayList<>();
    /**
     * Last status read from the room, 0 until the first load; onClick and showRoom both branch on
     * it.
     */
    private int status = 0;

    private PmcWaitDialog waitDialog;
    private PmcDialog pmcDialog;
    private ChuJiaDialog chuJiaDialog;

    /**
     * Drops trailing zeros, so 300.0 prints as 300 and 12.5 as 12.5; this lets the rule line
     * compare the cap's text with "0".
     */
    private final DecimalFormat df = new DecimalFormat("###.##");
    /**
     * Bound to the main looper, so each poll runs getdata on the UI thread, where the views and
     * dialogs are touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks in getdata and onDestroyView can cancel whichever
     * poll is queued.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            getdata();
        }
    };

    /**
     * The four values travel in the arguments Bundle, so they survive the fragment being recreated
     * and are read back in initData.
     */
    public static AuctionFragment newInstance(int type_id, int type_value, double max_price, double increase_money) {
        Bundle args = new Bundle();
        args.putInt("type_id", type_id);
        args.putInt("type_value", type_value);
        args.putDouble("max_price", max_price);
        args.putDouble("increase_money", increase_money);
        AuctionFragment fragment = new AuctionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auction, container, false);
        tv_auction_status = view.findViewById(R.id.tv_auction_status);
        tv_auction_price = view.findViewById(R.id.tv_auction_price);
        tv_auction_next = view.findViewById(R.id.tv_auction_next);
        tv_auction_rule = view.findViewById(R.id.tv_auction_rule);
        tv_auction_chujia = view.findViewById(R.id.tv_auction_chujia);
        lv_auction = view.findViewById(R.id.lv_auction);
        tv_auction_chujia.setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 marks an id missing from the arguments; missing doubles read as 0, which for
            // max_price means no cap.
            type_id = bundle.getInt("type_id", -1);
            type_value = bundle.getInt("type_value", -1);
            max_price = bundle.getDouble("max_price");
            increase_money = bundle.getDouble("increase_money");
        }
        String max = df.format(max_price);
        // E.g. max_price 500 and increase_money 10 give 限高价：¥500 followed by 加价幅度：¥10; max_price 0
        // gives 上不封顶.
        tv_auction_rule.setText((max.equals("0") ? "上不封顶" : "限高价：¥" + max) + "    加价幅度：¥" + df.format(increase_money));
        // The adapter is given mList itself, so rows appended in showRoom appear after
        // notifyDataSetChanged.
        mAdapter = new Adapter_ChatMessage(mContext, mList);
        lv_auction.setAdapter(mAdapter);
        getdata();
    }

    private void getdata() {
        // Cancels a queued poll, so a reload started by a bid or by the result dialog does not run
        // alongside a scheduled one.
        mHandler.removeCallbacks(pollRunnable);
        Api.getPmcWait(mContext, type_id, type_value, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing())
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing data key or text that does not parse throws JSONException, which
                    // is only logged; the screen keeps its last state and no further poll is
                    // scheduled.
                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                    // status is stored before showRoom runs, because showRoom picks labels and
                    // dialogs from the field.
                    status = data.optInt("status");
                    WbQipaoBean bean = new Gson().fromJson(data.toString(), WbQipaoBean.class);
                    showRoom(data, bean);
                    // Polling stops once the auction has ended; 刷新 in the result dialog reloads.
                    if (status != 3 && status != 4) {
                        mHandler.postDelayed(pollRunnable, POLL_MS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    private void showRoom(JSONObject data, WbQipaoBean bean) {
        if (status == 2) {
            tv_auction_status.setText("拍卖中");
        } else if (status == 3) {
            tv_auction_status.setText("已成交");
        } else if (status == 4) {
            tv_auction_status.setText("已流拍");
        } else {
            tv_auction_status.setText("等待开拍");
        }
        // now_price is read from the raw JSON and falls back to 0 when absent.
        tv_auction_price.setText("当前价：¥" + df.format(data.optDouble("now_price", 0)));
        // The next price is shown as the bean gives it, while the win reward goes through df.
        tv_auction_next.setText("下一口价：¥" + bean.getNext_price() + "    得拍奖励：¥" + df.format(bean.getWin_reward()));

        // A bid is new when its bidder or price differs from the last one shown.
        WbQipaoBean.Last_user last = bean.getLast_user();
        if (last != null) {
            if (last.getRed_packet() == null) {
                // A missing red packet is filled with "0" before the bid is stored in the list.
                last.setRed_packet("0");
            }
            // The bid is compared only with the newest entry shown; e.g. the same bidder at 120
            // and then 130 adds two rows, while an unchanged reply on every poll adds none.
            WbQipaoBean.Last_user shown = mList.isEmpty() ? null : mList.get(mList.size() - 1);
            if (shown == null || shown.getId() != last.getId() || shown.getPrice() != last.getPrice()) {
                mList.add(last);
                mAdapter.notifyDataSetChanged();
                // Scrolls the list to the bid just added.
                lv_auction.setSelection(mList.size() - 1);
            }
        }

        List<Prices> prices = new ArrayList<>();
        if (bean.getPrices() != null) {
            for (WbQipaoBean.Prices p : bean.getPrices()) {
                // A null title becomes an empty string.
                prices.add(new Prices(p.getMoney(), p.getMargin(), p.getTitle() == null ? "" : p.getTitle()));
            }
        }
        // Without price steps the next price is the only choice.
        if (prices.isEmpty() && bean.getNext_price() > 0) {
            // E.g. with no steps and next_price 130 there is one choice of 130 with next_margin;
            // next_price 0 leaves the list empty.
            prices.add(new Prices(bean.getNext_price(), bean.getNext_margin(), ""));
        }
        mPrices = prices;

        if (status == 2) {
            // The colour only marks the button; onClick checks status itself, so taps in other
            // states still reach it.
            tv_auction_chujia.setBackgroundColor(Color.parseColor("#4CAF7A"));
        } else {
            tv_auction_chujia.setBackgroundColor(Color.parseColor("#cccccc"));
        }

        if (status != 2 && status != 3 && status != 4) {
            // Shown once; once the user closes it, the room stays open behind it.
            if (waitDialog == null) {
                waitDialog = new PmcWaitDialog.Builder(mContext).create();
                waitDialog.show();
            }
        } else if (waitDialog != null && waitDialog.isShowing()) {
            // The dialog is dismissed but the reference is kept, so a later waiting status does
            // not show it again.
            waitDialog.dismiss();
        }

        if (status == 3 || status == 4) {
            // Closing the bid dialog and any earlier result dialog first keeps only one result
            // dialog on screen when 刷新 loads a final status again.
            if (chuJiaDialog != null && chuJiaDialog.isShowing()) {
                chuJiaDialog.dismiss();
            }
            if (pmcDialog != null && pmcDialog.isShowing()) {
                pmcDialog.dismiss();
            }
            JSONArray items = data.optJSONArray("items");
            // order_id 0 (no order for this user) turns the button into 刷新.
            pmcDialog = new PmcDialog.Builder(mContext)
                    .setItems(items != null ? items.toString() : "[]")
                    .setOrderId(data.optInt("order_id"))
                    .setOnCancelListener(new PmcDialog.Builder.OnCancelListener() {
                        @Override
                        public void onYesClick() {
                            // Reloads the room; while the status stays final no poll is scheduled,
                            // so each tap makes one request.
                            getdata();
                        }
                    })
                    .create();
            pmcDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_auction_chujia:
                // Ended is checked before not-started because both are non-2 statuses that need
                // different messages.
                if (status == 3 || status == 4) {
                    T.showShort("拍卖已结束");
                    return;
                }
                if (status != 2) {
                    T.showShort("拍卖尚未开始");
                    return;
                }
                if (chuJiaDialog == null) {
                    // Created once and reused; its confirm listener passes the chosen price to
                    // postOffer.
                    chuJiaDialog = new ChuJiaDialog(mContext);
                    chuJiaDialog.setYesOnclickListener(new ChuJiaDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick(double price) {
                            postOffer(price);
                        }
                    });
                }
                // Given the latest steps on every opening, since mPrices is a new list after each
                // load.
                chuJiaDialog.update(mPrices);
                chuJiaDialog.show();
                break;
        }
    }

    private void postOffer(double price) {
        // The confirm button stays disabled until the bid's reply arrives.
        chuJiaDialog.setConfirmH();
        // price is the amount the user confirmed in ChuJiaDialog.
        Api.postOffer(mContext, type_id, type_value, price, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing())
                    return;
                // The confirm button is enabled again before dismissing, so the reused dialog
                // opens ready next time.
                chuJiaDialog.setConfirm();
                chuJiaDialog.dismiss();
                T.showShort("出价成功");
                // Reloads at once so the new bid shows without waiting for the next poll.
                getdata();
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                // The dialog stays open on failure so that another step can be chosen.
                chuJiaDialog.setConfirm();
                T.showShortIfEmpty(msg, "出价失败");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The pending poll is cancelled first so that no getdata runs against a destroyed view.
        mHandler.removeCallbacks(pollRunnable);
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (pmcDialog != null && pmcDialog.isShowing()) {
            pmcDialog.dismiss();
        }
        if (chuJiaDialog != null && chuJiaDialog.isShowing()) {
            chuJiaDialog.dismiss();
        }
        super.onDestroyView();
    }
}
