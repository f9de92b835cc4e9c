/*
 * Binds a list of Childs entries to a grid, where each cell shows an image loaded through
 * GlideImageLoader and a name. getView reuses recycled cells through a Holder stored as the view's
 * tag, so the two findViewById lookups run once per inflated cell rather than on every bind.
 */
package com.pellanex.paimai.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Childs;
import com.pellanex.paimai.utils.GlideImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

    private List<Childs> list;
    private Context context;
    private Childs type;
    /**
     * holder and type are fields rather than locals, so each getView call overwrites them with the
     * cell and entry it is binding at that moment.
     */
    Holder holder;

    public GridViewAdapter(Context context, List<Childs> list) {
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list and an empty list both report zero cells, so the grid draws nothing instead
        // of failing.
        if(list!=null&&list.size()>0){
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
        // Every cell reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView=View.inflate(context,R.layout.item_gridview,null);
            holder=new Holder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (Holder) convertView.getTag();
        }
        // With the count at zero getView is not asked for cells, so this guard only matters when
        // the list is emptied between count and bind.
        if(list!=null&&list.size()>0){
             type = list.get(position);
            String image = type.getImage();
            new GlideImageLoader().displayImage(context, image, holder.icon);
            holder.name.setText(type.getName());
        }
        return convertView;
    }
    private class Holder {
        private TextView name;
        private ImageView icon;

        public Holder(View convertView) {
            icon= (ImageView) convertView.findViewById(R.id.typeicon);
            name= (TextView) convertView.findViewById(R.id.typename);
        }
    }
}
