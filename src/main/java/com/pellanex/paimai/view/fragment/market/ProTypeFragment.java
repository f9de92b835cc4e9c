/*
 * Shows one category's subcategories in a grid under the category's name. The category arrives as
 * the serializable "index" argument set by MarketFragment, and tapping a cell opens the classify
 * listing for that child's id.
 */
package com.pellanex.paimai.view.fragment.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.AType;
import com.pellanex.paimai.bean.Childs;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.view.GridViewAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProTypeFragment  extends Fragment{

    private GridViewAdapter adapter;

    private GridView gridView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pro_type, null);
        gridView = (GridView) view.findViewById(R.id.listView);
        // Requires an AType stored under "index" in the arguments; if no arguments were set,
        // getArguments() returns null and this line throws.
        AType index = (AType) getArguments().getSerializable("index");
        TextView toptype = (TextView) view.findViewById(R.id.toptype);
        toptype.setText(index.getName());
        final List<Childs> childs = index.getChilds();
        adapter = new GridViewAdapter(getActivity(), childs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the same childs list the adapter shows. The id is
                // passed as a decimal string, so id 9 becomes "9".
                int child_id = childs.get(i).getId();
                String child_name = childs.get(i).getName();
                Activities.startSingleWithTitleActivity(getContext(), child_id+"", child_name, SingeFragmentWithTitleActivity.TYPE_GROUP_CLASSIFY);
            }
        });
        return view;
    }

}
