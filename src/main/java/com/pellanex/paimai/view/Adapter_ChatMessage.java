/*
 * Renders a list of WbQipaoBean.Last_user entries as chat rows in a ListView, using a send layout
 * or a receive layout depending on each entry's getIs_self flag. getItemViewType and
 * getViewTypeCount tell the ListView there are two row kinds. Because of that, a recycled
 * convertView passed to getView was built for an entry with the same flag, so getView can reuse
 * the tagged ViewHolder without inflating again. The constructor stores the caller's list by
 * reference, so changes to that list appear on the next refresh of the adapter.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.WbQipaoBean;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.List;

public class Adapter_ChatMessage extends BaseAdapter {
    /**
     * Kept by reference as passed in; getCount, getItem, getItemViewType and getView all index it
     * directly, so it must not be null.
     */
    List<WbQipaoBean.Last_user> mChatMessageList;
    LayoutInflater inflater;
    Context context;

    public Adapter_ChatMessage(Context context, List<WbQipaoBean.Last_user> mChatMessageList) {
        this.mChatMessageList = mChatMessageList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns 0 for the user's own entries and 1 for everyone else's; ListView requires these
     * values to stay within 0 to getViewTypeCount() minus 1.
     */
    public int getItemViewType(int position) {
        // 根据消息实体的某状态值区别展示的layout
        WbQipaoBean.Last_user message = mChatMessageList.get(position);
        if (message.getIs_self()) {
            return 0;
        } else {
            return 1;
        }


    }

    /**
     * Must match the two distinct values getItemViewType returns; a smaller count would let
     * ListView hand back a row built from the other layout.
     */
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mChatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every field is read up front; msg_isme picks the layout only when a new row is inflated,
        // since recycled rows already match through getItemViewType.
        final WbQipaoBean.Last_user vm = mChatMessageList.get(position);
        final int msg_price = vm.getPrice();
        final String msg_time = vm.getTime();
        final String msg_head = vm.getHead();
        final String msg_name = vm.getName();
        Log.e("JWebSocketClientService", "Adapter_ChatMessage+++++name+++"+msg_name+"+++++++head+++"+msg_head);
        final String msg_redpacket = vm.getRed_packet();
        final boolean msg_isme = vm.getIs_self();
        ViewHolder h = null;
        // Text colours are fixed here at inflation time, not on every bind, because each holder
        // belongs to one layout kind for its whole life.
        if (convertView == null) {
            h = new ViewHolder();
            if (msg_isme == false) {
                convertView = inflater.inflate(R.layout.item_chat_receive_text, parent, false);
                h.jmui_avatar_iv = (FrescoImageView) convertView.findViewById(R.id.jmui_avatar_iv);
                h.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                h.tv_content_1 = (TextView) convertView.findViewById(R.id.tv_content_1);
                h.tv_content_1.setTextColor(Color.parseColor("#4CAF7A"));
                h.tv_content.setTextColor(Color.parseColor("#4CAF7A"));
                h.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                h.tv_display_name = (TextView) convertView.findViewById(R.id.tv_display_name);
            } else {
                convertView = inflater.inflate(R.layout.item_chat_send_text, parent, false);
                h.jmui_avatar_iv = (FrescoImageView) convertView.findViewById(R.id.jmui_avatar_iv);
                h.tv_content_1 = (TextView) convertView.findViewById(R.id.tv_content_1);
                h.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                h.tv_content_1.setTextColor(Color.parseColor("#ffffff"));
                h.tv_content.setTextColor(Color.parseColor("#ffffff"));
                h.tv_sendtime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                h.tv_display_name = (TextView) convertView.findViewById(R.id.tv_display_name);
            }
            // Storing the holder on the view lets the else branch get the children already looked
            // up, with no second findViewById.
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.tv_sendtime.setText(msg_time);
        // The integer price becomes text through concatenation, because setText(int) would instead
        // be read as a string resource id.
        h.tv_content.setText(msg_price + "");

            // Only the exact string "0" hides the second line and any other value is shown as is;
            // both branches set visibility, so a recycled row never keeps the previous entry's
            // state.
            if(msg_redpacket.equals("0")){
                h.tv_content_1.setVisibility(View.GONE);
            }else{
                h.tv_content_1.setText(msg_redpacket);
                h.tv_content_1.setVisibility(View.VISIBLE);
            }

        h.jmui_avatar_iv.loadView(msg_head, R.drawable.user_head);
        h.tv_display_name.setText(msg_name);
        return convertView;
    }

    /**
     * Caches one inflated row's five child views; the same fields serve both layouts because the
     * two layouts use the same view ids.
     */
    class ViewHolder {
        private TextView tv_sendtime, tv_display_name;
        private FrescoImageView jmui_avatar_iv;
        private TextView tv_content, tv_content_1;

    }
}
