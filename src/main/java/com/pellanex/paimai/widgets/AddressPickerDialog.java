/*
 * Shows a bottom-anchored dialog with three linked wheels for province, city and area, filled from
 * "regions.json" after GetJsonDataUtil reads it and Gson parses it into a RegionBean. The
 * constructor sizes and dims the window, and onCreate binds the views before it loads the data.
 * Picking a province rebuilds the city and area wheels and resets both to their first entry, and
 * picking a city rebuilds only the area wheel. The three cur*Bean fields hold the current choice,
 * which the confirm button packs into a RegionChoosedBean for the listener; the exit button sends
 * a bean marked empty instead.
 */
package com.pellanex.paimai.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.google.gson.Gson;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Area;
import com.pellanex.paimai.bean.City;
import com.pellanex.paimai.bean.Province;
import com.pellanex.paimai.bean.RegionBean;
import com.pellanex.paimai.bean.RegionChoosedBean;
import com.pellanex.paimai.utils.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerDialog extends Dialog implements View.OnClickListener {
    /**
     * Called on both confirm and exit; the dialog never dismisses itself, so the listener has to
     * do it.
     */
    private onAreaPickerDialogClickListener listener;
    private String title;
    private Context mContext;
    private WheelView wvProvince;
    private WheelView wvCity;
    private WheelView wvArea;
    /**
     * The current selection: the wheel listeners write these three fields and onClick reads them.
     */
    private Province curPBean;
    private City curCBean;
    private com.pellanex.paimai.bean.Area curABean;
    /**
     * Stays null until initData parses the region data.
     */
    private List<com.pellanex.paimai.bean.Province> provinceBeans = null;

    public AddressPickerDialog(Context context, String title, onAreaPickerDialogClickListener listener) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // One third of the screen height, e.g. a 2400 px tall screen gives an 800 px dialog.
        lp.height = dm.heightPixels / 3;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up the wheels, and initData needs those
        // wheels, so the order of these calls matters.
        setContentView(R.layout.dialog_wheelview_address);
        initView();
        initData();
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_addresspicker_title);
        wvProvince = findViewById(R.id.wheelv_province);
        wvCity = findViewById(R.id.wheelv_city);
        wvArea = findViewById(R.id.wheelv_area);
        View tvConfirm = findViewById(R.id.tv_addresspicker_confirm);
        View tvExit = findViewById(R.id.tv_addresspicker_exit);
        tvConfirm.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    private void initData() {
        String json = new GetJsonDataUtil().getJson(getContext(), "regions.json");
        RegionBean jsonCityBean = new Gson().fromJson(json, RegionBean.class);
        // If parsing yields null, the wheels keep no adapters and the cur*Bean fields stay null.
        if (jsonCityBean == null) {
            return;
        }
        provinceBeans = jsonCityBean.getProvince();
        // get(0) here and below assumes at least one province, and at least one city and area
        // under the first ones.
        curPBean = provinceBeans.get(0);
        wvProvince.setCyclic(false);
        wvCity.setCyclic(false);
        wvArea.setCyclic(false);
        // These lists are final so the listeners can clear and refill the same instances before
        // building each new adapter.
        final List<String> pList = new ArrayList<>();
        final List<String> cList = new ArrayList<>();
        final List<String> aList = new ArrayList<>();
        curPBean = provinceBeans.get(0);
        for (Province jsonBean : provinceBeans) {
            pList.add(jsonBean.getName());
        }
        wvProvince.setAdapter(new ArrayWheelAdapter(pList));
        wvProvince.setCurrentItem(0);
        curCBean = curPBean.getCity().get(0);
        for (City jsonCity : curPBean.getCity()) {
            cList.add(jsonCity.getName());
        }
        wvCity.setAdapter(new ArrayWheelAdapter(cList));
        wvCity.setCurrentItem(0);
        curABean = curCBean.getArea().get(0);
        for (com.pellanex.paimai.bean.Area area : curCBean.getArea()) {
            aList.add(area.getName());
        }
        wvArea.setAdapter(new ArrayWheelAdapter(aList));
        wvArea.setCurrentItem(0);
        // Cascades a province change: it rebuilds the cities for the new province, then the areas
        // for its first city, and resets both wheels to index 0.
        wvProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                curPBean = provinceBeans.get(index);
                cList.clear();
                List<City> city = curPBean.getCity();
                // The city choice resets to the first entry, so a stale city from the old province
                // is never kept.
                curCBean = city.get(0);
                for (City item : city) {
                    cList.add(item.getName());
                }
                wvCity.setAdapter(new ArrayWheelAdapter(cList));
                wvCity.setCurrentItem(0);
                aList.clear();
                List<com.pellanex.paimai.bean.Area> area = curCBean.getArea();
                curABean = area.get(0);
                for (com.pellanex.paimai.bean.Area item : area) {
                    aList.add(item.getName());
                }
                wvArea.setAdapter(new ArrayWheelAdapter(aList));
                wvArea.setCurrentItem(0);
            }
        });
        wvCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index matches curPBean's city list because the city wheel was last built
                // from that same list.
                curCBean = curPBean.getCity().get(index);
                aList.clear();
                List<com.pellanex.paimai.bean.Area> area = curCBean.getArea();
                curABean = area.get(0);
                for (com.pellanex.paimai.bean.Area item : area) {
                    aList.add(item.getName());
                }
                wvArea.setAdapter(new ArrayWheelAdapter(aList));
                wvArea.setCurrentItem(0);
            }
        });
        wvArea.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only the area changes here; the province and city stay as they are.
                curABean = curCBean.getArea().get(index);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new bean is built on every click, so no earlier result is reused.
        RegionChoosedBean rc = new RegionChoosedBean();
        switch (v.getId()) {
            case R.id.tv_addresspicker_confirm:
                rc.setEmpty(false);
                // Codes come from each bean's id and names from its name, for all three levels.
                rc.setpCode(curPBean.getId());
                rc.setpName(curPBean.getName());
                rc.setcCode(curCBean.getId());
                rc.setcName(curCBean.getName());
                rc.setaCode(curABean.getId());
                rc.setaName(curABean.getName());
                listener.onChooseClick(rc);
                break;
            case R.id.tv_addresspicker_exit:
                // On exit only the empty flag is set; the codes and names are left unset.
                rc.setEmpty(true);
                listener.onChooseClick(rc);
                break;
        }
    }

    public interface onAreaPickerDialogClickListener {
        void onChooseClick(RegionChoosedBean rc);
    }
}
