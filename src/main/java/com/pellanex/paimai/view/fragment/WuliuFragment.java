/*
 * Shows the shipment tracking details for one record. newInstance stores the id under "type_id",
 * and initData reads it back and requests the details through Api.getWuliuDetail. A successful
 * response fills the number and carrier text views, copies the log entries into mList and hands
 * them to initListView, which binds a WuliuAdapter. The number is also kept in ydbh, so a long
 * press on its view copies it to the clipboard. Each callback returns early while isFinishing() is
 * true.
 */
package com.pellanex.paimai.view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.WuliuBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.WuliuAdapter;
import com.pellanex.paimai.view.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WuliuFragment extends BaseFragment implements View.OnClickListener {

    private List<WuliuBean.Logs> mList;
    private TextView tv_ydbh;
    private TextView tv_cyly;
    private int stock;

    /**
     * The id goes under the key "type_id", the same key initData reads. Building the fragment this
     * way is how that argument gets set.
     */
    public static WuliuFragment newInstance(int stock){
        WuliuFragment wuliufragment = new WuliuFragment();
        Bundle args = new Bundle();
        args.putInt("type_id",stock);
        wuliufragment.setArguments(args);
        return wuliufragment;

    }

    @Override
    protected View initView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wuliu,container,false);
        tv_ydbh = (TextView) view.findViewById(R.id.tv_ydbh);
        tv_ydbh.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies whatever ydbh holds at the moment of the press. ydbh is only assigned in
                // onSuccess, so before a response arrives it is still null.
                WuliuFragment.putTextIntoClip(mContext,ydbh);
                return false;
            }
        });
        tv_cyly = (TextView) view.findViewById(R.id.tv_cyly);
        return view;
    }

    @Override
    protected void initData() {
        if(getArguments()!=null){
            // With no "type_id" entry the id defaults to 0 and the request is still sent. With no
            // arguments at all, no request is made and the views stay empty.
            stock = getArguments().getInt("type_id",0);
            getdata(stock);
        }
    }

    private WuliuAdapter mAdapter;

    private void getdata(int stock) {
         Api.getWuliuDetail(mContext, stock, new Callback() {
            @Override
            public void onStart() {
                if(isFinishing()){
                    return;
                }
            }

            @Override
            public void onSuccess(String response) {
                if(isFinishing()){
                    return;
                }
                // The TypeToken subclass carries the full generic type Response<WuliuBean> to the
                // parser, so data comes back as a WuliuBean rather than a raw map.
                Response<WuliuBean> bean = JsonUtils.parseJson(response,new TypeToken<Response<WuliuBean>>(){}.getType());
                if (bean.data!=null) {
                    ydbh = bean.data.getNumber();
                    tv_ydbh.setText("运单编号："+bean.data.getNumber());
                    tv_cyly.setText("承运来源："+bean.data.getName());
                    //处理结果
                    mList = new ArrayList<WuliuBean.Logs>();
                    // Each log is rebuilt as a new Logs from its content and time. mList therefore
                    // holds new objects in the same order as the response.
                    for (int i=0;i<bean.data.getLogs().size();i++){
                        String content = bean.data.getLogs().get(i).getContent();
                        String time = bean.data.getLogs().get(i).getTime();
                        WuliuBean.Logs logs = new WuliuBean.Logs(content,time);
                        mList.add(logs);
                    }
                    initListView();
                } else {
                   // A response whose data is null goes through the same failure path, with code
                   // -1 and an empty message.
                   onFailure(-1,"",response);
                }
            }
            @Override
            public void onFailure(int errCode,String errMessage,String response) {
                if(isFinishing()){
                    return;
                }
                T.showShortIfEmpty(errMessage,"获取数据失败");
            }
        }) ;
    }

    /**
     * Static and takes the Context explicitly. It replaces the primary clip with a plain-text clip
     * holding info, then shows a short confirmation.
     */
    public static void putTextIntoClip(Context c, String info) {
        ClipboardManager clipboardManager = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("HSFAppDemoClip", info);
        clipboardManager.setPrimaryClip(mClipData);
        T.showShort("复制成功");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
    }

    public void initListView(){
        View view = getView();
        // Looks the list up in the fragment's current root view on every call instead of keeping a
        // reference from initView. When mList is empty no adapter is set, so the list keeps
        // whatever adapter it had before.
        ListView lv_wuliu = (ListView) view.findViewById(R.id.lv_wuliu);
        if(!mList.isEmpty()){
            mAdapter = new WuliuAdapter(mContext,mList);
            lv_wuliu.setAdapter(mAdapter);
        }
    }

    private String ydbh;

}
