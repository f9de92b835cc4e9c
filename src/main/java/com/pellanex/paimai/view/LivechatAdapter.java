/*
 * Renders live chat messages in a ListView, reusing rows through a ViewHolder stored as the row's
 * tag. Each getView call first styles the sender name, background and avatar according to who sent
 * the message. It then sets the content text and the red tip views according to whether the
 * message type is "red", and sets the name last. A long press on a row reports its index to an
 * optional OnItemClickListener. The message list is held by reference, so entries the caller adds
 * appear once the adapter is told the data changed.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.ChatBean;
import com.pellanex.paimai.widgets.FrescoImageView;

import java.util.List;

public class LivechatAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<ChatBean> mChatMessageList;

    private OnItemClickListener listener;

    public LivechatAdapter(Context context, List<ChatBean> mChatMessageList) {
        this.mChatMessageList = mChatMessageList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Type 0 marks messages whose getItsme is "yes" and type 1 marks all others; with
     * getViewTypeCount returning 2, recycled rows stay within the same sender group, although both
     * types inflate the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mChatMessageList.get(position).getItsme().equals("yes")) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return this.mChatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mChatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        LivechatAdapter.ViewHolder holder = null;
        // A null view means there is no row to recycle, so the layout is inflated and its children
        // looked up once; otherwise the holder comes back from the tag.
        if (view == null) {
            holder = new LivechatAdapter.ViewHolder();
            view = this.inflater.inflate(R.layout.livechat_item, viewGroup, false);
            holder.ll_chat_item = view.findViewById(R.id.ll_chat_item);
            holder.img_chatred_tip = view.findViewById(R.id.img_chatred_tip);
            holder.tv_livechat_content_tip = view.findViewById(R.id.tv_livechat_content_tip);
            holder.livechat_avatar_iv = view.findViewById(R.id.livechat_avatar_iv);
            holder.tv_livechat_content = view.findViewById(R.id.tv_livechat_content);
            holder.tv_livechat_name = view.findViewById(R.id.tv_livechat_name);
            view.setTag(holder);
        } else {
            holder = (LivechatAdapter.ViewHolder) view.getTag();
        }

        // Padding is reset first because only the CS branch sets it; without this, a recycled CS
        // row would keep its padding for other senders.
        holder.tv_livechat_name.setPadding(0, 0, 0, 0);
        if (mChatMessageList.get(i).getItsme().equals("yes")) {//自己的
            holder.tv_livechat_name.setTextColor(Color.parseColor("#95FFFF"));
            holder.tv_livechat_name.setTextSize(12);

            holder.ll_chat_item.setBackgroundResource(R.drawable.chatitemg);
            holder.livechat_avatar_iv.setVisibility(View.VISIBLE);
            holder.livechat_avatar_iv.loadView(mChatMessageList.get(i).getAvatar(), R.drawable.user_head);
        } else {//别人的
            // user_type picks the style: "CS" and "xt" rows hide the avatar, and every other
            // value, including "red", takes the plain branch with an avatar.
            if (mChatMessageList.get(i).getUser_type().equals("CS")) {//客服
                holder.tv_livechat_name.setTextColor(Color.parseColor("#FFDB27"));
                holder.tv_livechat_name.setTextSize(12);
                holder.tv_livechat_name.setPadding(12, 2, 12, 2);
                holder.ll_chat_item.setBackgroundResource(R.drawable.chatitemrr);
                holder.livechat_avatar_iv.setVisibility(View.GONE);
                holder.tv_livechat_content.setTextColor(Color.parseColor("#95FFFF"));
            }else if (mChatMessageList.get(i).getUser_type().equals("xt")) {//系统
                holder.tv_livechat_name.setTextColor(Color.parseColor("#FFF397"));
                holder.tv_livechat_name.setTextSize(18);
                holder.ll_chat_item.setBackgroundResource(R.drawable.chatitemh);
                holder.livechat_avatar_iv.setVisibility(View.GONE);
            }else {//普通
                holder.tv_livechat_name.setTextColor(Color.parseColor("#FFF397"));
                holder.tv_livechat_name.setTextSize(12);
                holder.ll_chat_item.setBackgroundResource(R.drawable.chatitemh);
                holder.livechat_avatar_iv.setVisibility(View.VISIBLE);
                holder.livechat_avatar_iv.loadView(mChatMessageList.get(i).getAvatar(), R.drawable.user_head);
            }
        }

        // This block runs for every row and always sets the content colour, so it replaces the
        // colour the CS branch set; "red" messages show the tip icon and tip text with yellow
        // content.
        if (mChatMessageList.get(i).getUser_type().equals("red")){
            holder.img_chatred_tip.setVisibility(View.VISIBLE);
            holder.tv_livechat_content_tip.setVisibility(View.VISIBLE);
            holder.tv_livechat_content.setText(mChatMessageList.get(i).getText() + "");
            holder.tv_livechat_content.setTextColor(Color.parseColor("#FFE850"));
        }else {
            holder.img_chatred_tip.setVisibility(View.GONE);
            holder.tv_livechat_content_tip.setVisibility(View.GONE);
            holder.tv_livechat_content.setText(mChatMessageList.get(i).getText());
            holder.tv_livechat_content.setTextColor(Color.parseColor("#ffffff"));
        }

        holder.tv_livechat_name.setText(mChatMessageList.get(i).getName());

        holder.ll_chat_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // may still receive it.
                if (listener != null) {
                    listener.onClick(i);
                }
                return false;
            }
        });

        return view;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    class ViewHolder {
        private LinearLayout ll_chat_item;
        private ImageView img_chatred_tip;
        private TextView tv_livechat_content_tip;
        private FrescoImageView livechat_avatar_iv;
        private TextView tv_livechat_content;
        private TextView tv_livechat_name;
    }
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
