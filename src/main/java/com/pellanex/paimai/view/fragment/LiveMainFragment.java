/*
 * Runs one auction room's chat screen. The room id and type from newInstance are saved to SPUtils,
 * then three loads start: the current lots (Api.getCurrent), the gift list (Api.getLiveroom) and a
 * WebSocket feed whose frames are added to the chat list on the main thread. Sending text, sending
 * a gift and opening a red packet are plain HTTP calls whose results show as toasts or a dialog.
 * The gift panel and the red-packet panel share the bottom area, and each button hides the other.
 * onDestroyView drops pending feed posts and closes the socket.
 */
package com.pellanex.paimai.view.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.ChatBean;
import com.pellanex.paimai.bean.GiftBean;
import com.pellanex.paimai.bean.LivechatGoods;
import com.pellanex.paimai.bean.RedlogItemBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.toolkit.http.Server;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JWebSocketClient;
import com.pellanex.paimai.utils.SPUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.LivechatAdapter;
import com.pellanex.paimai.view.LivechatGoodsAdapter;
import com.pellanex.paimai.view.MyGridViewAdapter;
import com.pellanex.paimai.view.RedlogAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室: the lots at auction now (去出价 opens the auction room), the chat lines the room's
 * WebSocket feed brings, a text box, gifts (chatroom/live/init) and red packets (RedFragment);
 * a long press on a red-packet line opens it and shows who got what.
 */
public class LiveMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Room id and type from the arguments: -1 when a key is missing, 0 when there are no arguments
     * at all.
     */
    int paimaichang_id;
    int paimaichang_type;

    private ListView lv_livegoods, lv_livechat;
    private EditText et_livechat;
    private View ll_live_gift, fl_live_red;
    private GridView gv_live_gift;
    /**
     * These lists are never reassigned; the adapters were built on them, so they are refilled in
     * place and then notified.
     */
    private List<LivechatGoods> goodsList = new ArrayList<>();
    private List<ChatBean> chatList = new ArrayList<>();
    private List<GiftBean> giftList = new ArrayList<>();
    private LivechatGoodsAdapter goodsAdapter;
    private LivechatAdapter chatAdapter;
    private MyGridViewAdapter giftAdapter;
    /**
     * Null until connect runs, and stays null when no token is stored.
     */
    private JWebSocketClient client;
    /**
     * Tied to the main looper so that socket callbacks, which run on another thread, can update
     * views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Packs the room id and type under type_id and type_value, the keys initData reads back.
     */
    public static LiveMainFragment newInstance(int id,int type,double max_price,double increase_money) {

        Bundle args = new Bundle();
        args.putInt("type_id",id);
        args.putInt("type_value",type);
        args.putDouble("max_price",max_price);
        args.putDouble("increase_money",increase_money);

        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_livemain, container, false);
        lv_livegoods = view.findViewById(R.id.lv_livegoods);
        lv_livechat = view.findViewById(R.id.lv_livechat);
        et_livechat = view.findViewById(R.id.et_livechat);
        ll_live_gift = view.findViewById(R.id.ll_live_gift);
        fl_live_red = view.findViewById(R.id.fl_live_red);
        gv_live_gift = view.findViewById(R.id.gv_live_gift);
        view.findViewById(R.id.tv_livechat_send).setOnClickListener(this);
        view.findViewById(R.id.tv_live_gift).setOnClickListener(this);
        view.findViewById(R.id.tv_live_red).setOnClickListener(this);
        view.findViewById(R.id.tv_live_gift_send).setOnClickListener(this);
        goodsAdapter = new LivechatGoodsAdapter(mContext, goodsList);
        lv_livegoods.setAdapter(goodsAdapter);
        chatAdapter = new LivechatAdapter(mContext, chatList);
        chatAdapter.setOnItemClickListener(new LivechatAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Only chat lines whose user_type is "red" react; their id is the red packet's id
                // handed to openRed.
                if (chatList.get(position).getUser_type().equals("red")) {
                    openRed(chatList.get(position).getId());
                }
            }
        });
        lv_livechat.setAdapter(chatAdapter);
        giftAdapter = new MyGridViewAdapter(mContext, giftList, 0, 0);
        gv_live_gift.setAdapter(giftAdapter);
        // The listener reads the giftAdapter field on every click, so after getGifts swaps in a
        // new adapter it marks the selection on that one.
        gv_live_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter keeps the chosen position, and sending reads it back with
                // getmPosition.
                giftAdapter.setmPosition(position);
                giftAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            paimaichang_id = bundle.getInt("type_id", -1);
            paimaichang_type = bundle.getInt("type_value", -1);
        }
        // Written before the loads start, so code reading these keys from SPUtils during them sees
        // this room.
        SPUtils.put("paimaichang_id",paimaichang_id);
        SPUtils.put("paimaichang_type",paimaichang_type);
        getGoods();
        getGifts();
        connect();
    }

    private void getGoods() {
        Api.getCurrent(mContext, new Callback() {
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
                    String data = new JSONObject(response).getString("data");
                    List<LivechatGoods> list = new Gson().fromJson(data, new TypeToken<List<LivechatGoods>>() {
                    }.getType());
                    // clear and addAll rather than a new list, since goodsAdapter holds a
                    // reference to goodsList.
                    goodsList.clear();
                    goodsList.addAll(list);
                    goodsAdapter.notifyDataSetChanged();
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

    private void getGifts() {
        Api.getLiveroom(mContext, new Callback() {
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
                    // Gifts sit at data.gifts; a missing key throws, and the old gift list stays.
                    String gifts = new JSONObject(response).getJSONObject("data").getString("gifts");
                    List<GiftBean> list = new Gson().fromJson(gifts, new TypeToken<List<GiftBean>>() {
                    }.getType());
                    giftList.clear();
                    giftList.addAll(list);
                    // One page that holds every gift.
                    giftAdapter = new MyGridViewAdapter(mContext, giftList, 0, giftList.size());
                    gv_live_gift.setAdapter(giftAdapter);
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

    /**
     * The room's feed: each text frame is one chat line (ChatBean). It arrives on the socket's
     * thread and is shown on the main thread.
     */
    private void connect() {
        String token = String.valueOf(SPUtils.get("token", ""));
        // With no token, no socket is opened and the chat list stays empty.
        if (token.equals(""))
            return;
        // The token travels in the query string of the server's WebSocket address.
        client = new JWebSocketClient(URI.create(Server.getWs() + "?token=" + token)) {
            @Override
            public void onMessage(String s) {
                super.onMessage(s);
                // Parsed on the socket thread. A frame that is not valid JSON makes Gson throw
                // there, before anything is posted.
                final ChatBean bean = new Gson().fromJson(s, ChatBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The post can run after the fragment has started finishing, so it checks
                        // again before touching the list.
                        if (isFinishing())
                            return;
                        chatList.add(bean);
                        chatAdapter.notifyDataSetChanged();
                        // Scrolls so the line just added, at index size - 1, is visible.
                        lv_livechat.setSelection(chatList.size() - 1);
                    }
                });
            }
        };
        client.connect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_livechat_send:
                // Trimmed, so a message of only spaces counts as empty.
                String text = et_livechat.getText().toString().trim();
                if (text.equals("")) {
                    T.showShort("请输入聊天内容");
                    return;
                }
                sendText(text);
                break;
            case R.id.tv_live_gift:
                // Toggles the gift panel and always hides the red-packet panel, so at most one is
                // open.
                ll_live_gift.setVisibility(ll_live_gift.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                fl_live_red.setVisibility(View.GONE);
                break;
            case R.id.tv_live_red:
                // RedFragment is added only the first time; later taps just toggle its container
                // and keep the same instance.
                if (getChildFragmentManager().findFragmentById(R.id.fl_live_red) == null) {
                    // commitAllowingStateLoss lets the transaction go through even after the state
                    // has been saved.
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_live_red, new RedFragment()).commitAllowingStateLoss();
                }
                fl_live_red.setVisibility(fl_live_red.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ll_live_gift.setVisibility(View.GONE);
                break;
            case R.id.tv_live_gift_send:
                // A negative position means no gift has been picked in the grid.
                if (giftAdapter.getmPosition() < 0) {
                    T.showShort("请选择礼物");
                    return;
                }
                // Turns the grid position into the gift's own id, which is what the request
                // carries.
                sendGift(giftList.get(giftAdapter.getmPosition()).getId());
                break;
        }
    }

    private void sendText(String text) {
        Api.postSendMsg(mContext, text, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing())
                    return;
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing())
                    return;
                // The line itself comes back through the feed.
                et_livechat.setText("");
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                // The text box keeps its content, so the message can be sent again.
                T.showShortIfEmpty(msg, "发送失败");
            }
        });
    }

    private void sendGift(int id) {
        Api.getSendGift(mContext, id, new Callback() {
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
                    // Shows the server's own msg text.
                    T.showShort(new JSONObject(response).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when msg could not be read, so the panel closes after any successful
                // send.
                ll_live_gift.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(msg, "赠送失败");
            }
        });
    }

    /** Grabs a share of the red packet (or says why not), then shows its log. */
    private void openRed(final int id) {
        Api.getOpenRed(mContext, id, new Callback() {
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
                    T.showShort(new JSONObject(response).getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getRedLog(id);
            }

            @Override
            public void onFailure(int error, String msg, String description) {
                if (isFinishing())
                    return;
                T.showShortIfEmpty(msg, "领取失败");
                // A refused grab still leads to the log, so the user sees who got the shares.
                getRedLog(id);
            }
        });
    }

    private void getRedLog(int id) {
        Api.getRedLog(mContext, id, new Callback() {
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
                    // data holds name, num, remain and rows; any missing key throws, and no dialog
                    // appears.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    List<RedlogItemBean> rows = new Gson().fromJson(data.getString("rows"), new TypeToken<List<RedlogItemBean>>() {
                    }.getType());
                    // A fresh ListView is built for each dialog to hold the rows.
                    ListView listView = new ListView(mContext);
                    listView.setAdapter(new RedlogAdapter(mContext, rows));
                    // The title counts shares taken as num minus remain: num 10 and remain 3 gives
                    // 已领取7/10.
                    new AlertDialog.Builder(mContext)
                            .setTitle(data.getString("name") + "的红包  已领取" + (data.getInt("num") - data.getInt("remain")) + "/" + data.getInt("num"))
                            .setView(listView)
                            .setPositiveButton("确定", null)
                            .show();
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

    @Override
    public void onDestroyView() {
        // Drops chat posts still queued so none run against a destroyed view; closing the socket
        // then stops new frames.
        mHandler.removeCallbacksAndMessages(null);
        if (client != null) {
            client.close();
        }
        super.onDestroyView();
    }
}
