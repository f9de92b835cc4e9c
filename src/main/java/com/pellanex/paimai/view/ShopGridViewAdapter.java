/*
 * Shows Childs entries as grid cells with an image, and a tap on a cell's shop_dj layout opens the
 * goods page for that entry. Child views are cached in a Holder kept in each cell's tag. The
 * holder and type fields only hold whichever cell was bound last.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Childs;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.GlideImageLoader;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import java.util.List;

public class ShopGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Childs> list = null;
    private Childs type;
    Holder holder;

    public ShopGridViewAdapter(Context context, List<Childs> list) {
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A cell is inflated once and its Holder is stored as the tag, so a recycled convertView
        // skips the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_gridview, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            type = list.get(position);
            String image = type.getImage();
            GlideImageLoader imageLoader = new GlideImageLoader();
            imageLoader.displayImage(context, image, holder.icon);
        }
        // id and ty are copied into finals so that each cell's click keeps its own entry, not the
        // type field that the next bind overwrites.
        final int id = type.getId();
        final String ty = type.getName();

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is converted with Integer.parseInt and passed as the type argument. A
                // name that is not a decimal integer makes the click throw NumberFormatException.
                Activities.startSingleWithTitleActivity(context, id, Integer.parseInt(ty), SingeFragmentWithTitleActivity.TYPE_GOODS_A);

            }
        });


        return convertView;
    }


    private class Holder {
        private ImageView icon;
        private LinearLayout name;

        public Holder(View v) {
            icon = (ImageView) v.findViewById(R.id.shop_typeicon);
            name = (LinearLayout) v.findViewById(R.id.shop_dj);


        }

    }
}
