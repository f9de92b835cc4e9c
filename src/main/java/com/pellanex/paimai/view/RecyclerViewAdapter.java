/*
 * Shows goods cards from NoticeVo items. The badges, price label and price text are chosen by the
 * item's type and, for types 2 and 3, by its status. Items only grow through addAllData until
 * clearData empties them. The two-argument form also stores lid, which every card's click passes
 * along when opening the goods page. Delisted items (is_del 1) are greyed and ignore clicks.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.NoticeVo;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.utils.RoundImage;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private List<NoticeVo> items = new ArrayList<>();
    private Context mContext;
    /**
     * Stays null until the two-argument addAllData runs, and clearData leaves it unchanged.
     */
    private String lid;

    public RecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public void addAllData(List<NoticeVo> list) {
        // Appends to the items already held.
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addAllData(List<NoticeVo> list, String lid) {
        items.addAll(list);
        this.lid = lid;
        this.notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the items but keeps lid.
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faddish_itme, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        NoticeVo lunbo = items.get(position);
        String image = lunbo.getImage();
        // A new loader is created for every bind.
        GlideImageLoader imageLoader = new GlideImageLoader();
        imageLoader.displayImage(mContext, image, holder.img);
        String title = lunbo.getTitle();
        holder.name.setText(title);

        final int id = lunbo.getId();

        final int type = lunbo.getType();
        int status = lunbo.getStatus();

        // Pattern "0" prints the whole number with no fraction, rounding half-even: 12.5 becomes
        // "12" and 13.5 becomes "14".
        DecimalFormat df1 = new DecimalFormat("0");

        // Types 0, 1 and 5 show both exchange labels, hide the three status badges and the ykj
        // badge, and all get the same label text.
        if (type == 0 || type == 1 || type == 5) {

            holder.dh.setVisibility(View.VISIBLE);
            holder.dhjbp.setVisibility(View.VISIBLE);

            holder.jp.setVisibility(View.GONE);
            holder.pmz.setVisibility(View.GONE);
            holder.lp.setVisibility(View.GONE);
            holder.ykj.setVisibility(View.GONE);

            if (type == 0) {
                holder.dh.setText("积分商品");
            } else if (type == 1) {
                holder.dh.setText("积分商品");
            } else if (type == 5) {
                holder.dh.setText("积分商品");

            }

            holder.money.setText("积分:");
            holder.renshu.setVisibility(View.GONE);
            holder.by.setVisibility(View.GONE);
            // For example, integral 200 with price 9.6 shows "200¥10". A price of 0 or below shows
            // only "200".
            String integralStr = df1.format(lunbo.getIntegral());


            double price = lunbo.getPrice();

            if (price > 0) {

                String priceStr = df1.format(price);
                holder.shijia.setText(integralStr + "¥" + priceStr);


            } else {
                holder.shijia.setText(integralStr);
            }

        } else if (type == 2 || type == 3) {

            // Types 2 and 3 hide the exchange labels and the one-price parts, show the time row,
            // and pick at most one status badge.
            holder.dh.setVisibility(View.GONE);
            holder.dhjbp.setVisibility(View.GONE);
            holder.ykj.setVisibility(View.GONE);

            holder.by.setVisibility(View.GONE);

            holder.renshu.setVisibility(View.VISIBLE);
            // Status 3 shows jp with the end time and the deal-price label. Status 2 shows pmz and
            // status 4 shows lp, both with the end time and the current-price label. Any other
            // status hides all three badges and labels the time as start time and the price as
            // starting price.
            if (status == 3) {
                holder.jp.setVisibility(View.VISIBLE);
                holder.pmz.setVisibility(View.GONE);
                holder.lp.setVisibility(View.GONE);
                String timeStr = lunbo.getTimeStr();
                holder.renshu.setText("结拍时间: " + timeStr);

                holder.money.setText("成交价:");
                // Pattern "###.##" keeps up to two decimals and drops trailing zeros: 12.30 shows
                // "¥12.3", 12.0 shows "¥12" and 7.456 shows "¥7.46".
                DecimalFormat df2 = new DecimalFormat("###.##");
                double price4 = lunbo.getPrice();
                String price3 = df2.format(price4);
                holder.shijia.setText("¥" + price3);
            } else if (status == 2) {
                holder.pmz.setVisibility(View.VISIBLE);
                holder.jp.setVisibility(View.GONE);
                holder.lp.setVisibility(View.GONE);
                String timeStr = lunbo.getTimeStr();
                holder.renshu.setText("结拍时间: " + timeStr);

                holder.money.setText("当前价:");
                DecimalFormat df2 = new DecimalFormat("###.##");
                double price4 = lunbo.getPrice();
                String Price3 = df2.format(price4);
                holder.shijia.setText("¥" + Price3);
            } else if (status == 4) {
                holder.lp.setVisibility(View.VISIBLE);

                holder.pmz.setVisibility(View.GONE);
                holder.jp.setVisibility(View.GONE);

                String timeStr = lunbo.getTimeStr();
                holder.renshu.setText("结拍时间: " + timeStr);

                holder.money.setText("当前价:");
                DecimalFormat df2 = new DecimalFormat("###.##");
                double price4 = lunbo.getPrice();
                String price3 = df2.format(price4);
                holder.shijia.setText("¥" + price3);
            } else {
                holder.lp.setVisibility(View.GONE);
                holder.pmz.setVisibility(View.GONE);
                holder.jp.setVisibility(View.GONE);
                String timeStr = lunbo.getTimeStr();
                holder.renshu.setText("开拍时间: " + timeStr);

                holder.money.setText("起拍价:");
                DecimalFormat df2 = new DecimalFormat("###.##");
                double price4 = lunbo.getPrice();
                String price3 = df2.format(price4);
                holder.shijia.setText("¥" + price3);
            }

        } else if (type == 4) {
            // Type 4 hides the exchange labels, the status badges and the time row, and shows the
            // by block.
            holder.dh.setVisibility(View.GONE);
            holder.dhjbp.setVisibility(View.GONE);
            holder.pmz.setVisibility(View.GONE);
            holder.jp.setVisibility(View.GONE);
            holder.lp.setVisibility(View.GONE);

            holder.renshu.setVisibility(View.GONE);
            holder.by.setVisibility(View.VISIBLE);
            int onePriceStatus = lunbo.getOnePriceStatus();
            // ykj shows only for onePriceStatus 0. Any value other than 0 or 1 leaves its
            // visibility unchanged.
            if (onePriceStatus == 1) {
                holder.ykj.setVisibility(View.GONE);
            } else if (onePriceStatus == 0) {
                holder.ykj.setVisibility(View.VISIBLE);
            }
            holder.money.setText("一口价:");
            DecimalFormat df2 = new DecimalFormat("###.##");
            double price4 = lunbo.getPrice();
            String price3 = df2.format(price4);
            holder.shijia.setText("¥" + price3);

        }

        // A type outside 0 to 5 matches none of the branches above, so those views keep whatever
        // state they already had.
        final int is_del = lunbo.getIs_del();
        // is_del 1 shows the xj overlay and greys the price. Any other value hides the overlay and
        // shows the price in red.
        if (is_del == 1) {
            holder.xj.setVisibility(View.VISIBLE);
            holder.shijia.setTextColor(Color.parseColor("#666666"));

        } else {
            holder.xj.setVisibility(View.GONE);
            holder.shijia.setTextColor(Color.parseColor("#E6453D"));

        }
        int is_vip = lunbo.getIs_vip();
        // Values 1 and 2 choose and show the icon; any other value hides it.
        if (is_vip == 1) {
            holder.vip.setVisibility(View.VISIBLE);
            holder.vip.setImageResource(R.mipmap.vip);
        } else if (is_vip == 2) {
            holder.vip.setVisibility(View.VISIBLE);
            holder.vip.setImageResource(R.mipmap.svip);
        } else {
            holder.vip.setVisibility(View.GONE);
        }

        // id, type and is_del are captured per bind, so each card opens its own item. lid is read
        // from the field at click time, so it reflects the latest two-argument addAllData.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_del != 1) {
                    Activities.startSingleWithTitleActivity(mContext, id, type, lid, SingeFragmentWithTitleActivity.TYPE_GOODS_A);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the position it was made for.
        return position;
    }

    /**
     * Looks up the card's child views once per holder, so binds only set text, images and
     * visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImage img;
        private TextView name, money, shijia, renshu;
        private ImageView lp, jp, pmz, xj, ykj, vip;
        private LinearLayout ll, by;
        private TextView dh, dhjbp;

        public ViewHolder(View view) {
            super(view);
            img = (RoundImage) view.findViewById(R.id.faddish_img);
            xj = (ImageView) view.findViewById(R.id.faddish_xj);
            name = (TextView) view.findViewById(R.id.faddish_name);
            money = (TextView) view.findViewById(R.id.faddish_money);
            shijia = (TextView) view.findViewById(R.id.faddish_shijia);
            renshu = (TextView) view.findViewById(R.id.faddish_renshu);
            ll = (LinearLayout) view.findViewById(R.id.faddish_ll);
            lp = (ImageView) view.findViewById(R.id.faddish_lp);
            jp = (ImageView) view.findViewById(R.id.faddish_jp);
            pmz = (ImageView) view.findViewById(R.id.faddish_pmz);
            dh = (TextView) view.findViewById(R.id.duihuan);
            dhjbp = (TextView) view.findViewById(R.id.duihuan_jbp);
            ykj = (ImageView) view.findViewById(R.id.faddish_ykj);
            by = (LinearLayout) view.findViewById(R.id.yikoujia);
            vip = (ImageView) view.findViewById(R.id.vip);

        }
    }
}
