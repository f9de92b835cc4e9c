/*
 * Manages the user's delivery addresses on one screen with two panels: a list of saved addresses
 * and an add/edit form. initData reads three ints from the arguments, then getShouHuo fetches the
 * list and initViewAdapter binds it. Row taps open the form through setNewShouhuo and getSingle,
 * delete through deShouHuo, or pick the address. The stored stock mode decides what picking does:
 * mode 1 broadcasts the choice and closes, and modes 2 and 3 attach it to an order through
 * setOrderAddress. Saving the form calls setShouhuo, which returns to the list and reloads it;
 * every network callback returns early once isFinishing() is true.
 */
package com.pellanex.paimai.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.suke.widget.SwitchButton;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Area;
import com.pellanex.paimai.bean.City;
import com.pellanex.paimai.bean.Province;
import com.pellanex.paimai.bean.RegionChoosedBean;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.ShuoHuoBean;
import com.pellanex.paimai.bean.SingleAreaBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Activities;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.ShouHuolistBAdapter;
import com.pellanex.paimai.view.activity.single.SingeFragmentWithTitleActivity;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.AddressPickerDialog;

import java.util.ArrayList;
import java.util.List;

public class ShouHuoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tracks the switch; a save turns it into is_default 1 or 0, and getSingle resets it from the
     * record being edited.
     */
    public boolean isChoose = true;
    /**
     * realname, telephone, address and dzid hold the last row the user picked; they feed the
     * broadcast and the order-detail launch.
     */
    private String realname;
    private String telephone;
    private String address;
    private int dzid;
    public ListView lv1;

    private ShouHuolistBAdapter mAdapter1;

    private List<ShuoHuoBean.Rows> mList1;

    private Button btn_addshouhuo;
    private Button btn_saveshouhuo;

    private RelativeLayout shouhuo_list;
    private RelativeLayout shouhuo_add;


    public int is_default;
    private EditText ed_sh_name;
    private EditText ed_sh_phone;
    private EditText et_xxdz;
    private TextView tv_sh_dq;
    /**
     * Area code of the form, kept as text; empty means no area is chosen, which blocks saving. It
     * is set by the picker or by getSingle.
     */
    public String area_id = "";
    private AddressPickerDialog dialog = null;
    /**
     * Values of the edited record as getSingle received it; of these only area_idRE reaches a
     * save, through area_id.
     */
    private int province_idRE;
    private int city_idRE;
    private int area_idRE;
    private String addressRE;
    private boolean is_defaultRE;
    /**
     * Id of the address being edited; 0 means the form creates a new address.
     */
    private int id_new = 0;

    private List<Province> provinceBeans = null ;
    private List<Province> options1Items = new ArrayList<>();
    private ArrayList<List<City>> options2Items = new ArrayList<>();
    private ArrayList<List<List<Area>>> options3Items = new ArrayList<>();
    /**
     * Default flag of the row being handled; getShouHuo's loop overwrites it for each row, and a
     * row tap sets it to that row's flag.
     */
    private boolean is_default11;


    /**
     * Each argument is stored under its parameter name; initData reads type_id into stock,
     * type_value into stock_id and type_name into stock_value.
     */
    public static ShouHuoFragment newInstance(int type_id,int type_value,int type_name){
        ShouHuoFragment fragment = new ShouHuoFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type_id", type_id);
        bundle.putInt("type_value", type_value);
        bundle.putInt("type_name", type_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouhuo, container, false);
        shouhuo_list = (RelativeLayout) view.findViewById(R.id.shouhuo_list);
        shouhuo_add = (RelativeLayout) view.findViewById(R.id.shouhuo_add);
        btn_addshouhuo = (Button) view.findViewById(R.id.btn_addshouhuo);
        btn_addshouhuo.setOnClickListener(this);
        btn_saveshouhuo = (Button) view.findViewById(R.id.btn_saveshouhuo);
        btn_saveshouhuo.setOnClickListener(this);
        ed_sh_name = (EditText) view.findViewById(R.id.ed_sh_name);
        ed_sh_phone = (EditText) view.findViewById(R.id.ed_sh_phone);
        // The phone field opens a numeric keyboard.
        ed_sh_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_xxdz = (EditText) view.findViewById(R.id.et_xxdz);
        tv_sh_dq = (TextView) view.findViewById(R.id.tv_sh_dq);
        tv_sh_dq.setOnClickListener(this);
        // Whatever its starting state, the listener below keeps isChoose in step with every later
        // change of the switch.
        SwitchButton switchButton = (SwitchButton) view.findViewById(R.id.switch_button);
        switchButton.setChecked(true);
        switchButton.isChecked();
        switchButton.toggle();     //switch state
        switchButton.toggle(true);
        switchButton.setShadowEffect(false);//disable shadow effect
        switchButton.setEnabled(true);
        switchButton.setEnableEffect(true);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                isChoose =isChecked;

            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // Without arguments stock stays 0, so tapping a row only copies its fields and neither
        // broadcasts nor updates an order.
        Bundle bundle = getArguments();
        if (getArguments()!=null){
            stock = bundle.getInt("type_id",0);
            stock_id = bundle.getInt("type_value",0);
            stock_value=bundle.getInt("type_name",0);
        }
        getShouHuo();
    }
    private int stock;
    private int stock_id;
    private int stock_value;
    /**
     * Reloads the whole list; it runs at start and after each delete or save, and each time it
     * replaces mList1 with a new list.
     */
    public void getShouHuo(){
        Api.getShouHuo(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) {
                    return;
                }
                mList1 = new ArrayList<ShuoHuoBean.Rows>();
                Response<ShuoHuoBean> response = JsonUtils.parseJson(body,new TypeToken<Response<ShuoHuoBean>>(){}.getType());
                // An empty result still goes through initViewAdapter, which then hides the
                // ListView.
                if (response.data.getRows().size()==0){
                    mList1.clear();
                    initViewAdapter();
                }else{
                    // Each server row is copied into a new Rows holding its id, name, phone,
                    // address and default flag.
                    for (int i=0;i<response.data.getRows().size();i++){
                        int id = response.data.getRows().get(i).getId();
                        String realname =response.data.getRows().get(i).getRealname();
                        String telephone =response.data.getRows().get(i).getTelephone();
                        String address = response.data.getRows().get(i).getAddress();
                        is_default11 =response.data.getRows().get(i).getIs_default();
                        ShuoHuoBean.Rows rows = new ShuoHuoBean.Rows(id,realname,telephone,address,is_default11);
                        mList1.add(rows);
                    }
                    initViewAdapter();
                }

            }
            @Override
            public void onFailure(int code, String msg, String detail) {
                if (isFinishing()) {
                    return;
                }
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }

    /**
     * Needs the fragment's view to exist, since it finds the ListView through getView(); a fresh
     * adapter and click listener are attached on every reload.
     */
    public void initViewAdapter() {
        lv1 = (ListView) getView().findViewById(R.id.lv_shouhuo_main);
        if (!mList1.isEmpty()) {
            lv1.setVisibility(View.VISIBLE);
            mAdapter1 = new ShouHuolistBAdapter(mContext, mList1);
            //子项中进行适配
            lv1.setAdapter(mAdapter1);
            //子项中事件点击
            mAdapter1.setsubClickListener(new ShouHuolistBAdapter.SubClickListener() {

                @Override
                public void OntopicClickListener(View child, final int position) {
                    // Clicks are told apart by the id of the child view: the edit label, the
                    // delete label, or the row body.
                    if (child.getId() == R.id.tv_shdz_bj) {
                        setNewShouhuo(mList1.get(position).getId(),position);
                    } else if (child.getId() == R.id.tv_shdz_sc) {
                        deShouHuo(mList1.get(position).getId());
                    }else if (child.getId()==R.id.ll_sh_main){
                        // Picking a row clears the form fields and copies that row into the
                        // picked-address fields.
                        ed_sh_name.setText("");
                        ed_sh_phone.setText("");
                        et_xxdz.setText("");
                        tv_sh_dq.setText("");
                        dzid = mList1.get(position).getId();
                        is_default11 =mList1.get(position).getIs_default();
                        address = mList1.get(position).getAddress();
                        realname =mList1.get(position).getRealname();
                        telephone =mList1.get(position).getTelephone();
                        // Mode 1 finishes the host activity and sends the pick both as a local
                        // broadcast and as a normal broadcast limited to this app's package;
                        // dizhi_sx 2 marks a pick, while deShouHuo sends 1.
                        if(stock==1){
                            getActivity().finish();

                            Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                            intent.putExtra("dizhi_sx",2);
                            intent.putExtra("stock_id",stock_id);
                            intent.putExtra("stock_value",stock_value);
                            intent.putExtra("dzid",dzid);
                            intent.putExtra("is_default11",is_default11);
                            intent.putExtra("address",address);
                            intent.putExtra("realname",realname);
                            intent.putExtra("telephone",telephone);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            intent.setPackage(getActivity().getPackageName());
                            getActivity().sendBroadcast(intent);

                        }else if(stock==2){
                            // Modes 2 and 3 attach the picked address to the order whose id is
                            // stock_id.
                            setOrderAddress(stock_id,dzid);
                        }else if(stock==3){
                            setOrderAddress(stock_id, dzid);
                        }

                    }
                }

            });
        } else {
            lv1.setVisibility(View.GONE);
        }
    }

    //根据定单id 设置订单收货地址
    public void setOrderAddress(int orderid,int shdzid){
        Api.setOrderAddress(mContext,orderid,shdzid, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) {
                    return;
                }
                // Mode 2 opens the order-detail screen with the picked address and the stored
                // stock values; mode 3 only finishes the activity.
                if(stock!=3){
                    Activities.startSingleWithTitleActivity(mContext,stock_id,stock_value,dzid,is_default11,address, realname, telephone,SingeFragmentWithTitleActivity.TYPE_ORDERDETAIL);
                }
                // The activity finishes only after the order update succeeds; on failure the
                // screen stays open and the server message is shown.
                getActivity().finish();
            }
            @Override
            public void onFailure(int code, String msg, String detail) {
                if (isFinishing()) {
                    return;
                }
                T.showShort(msg);
            }
        });
    }

    //新增地址，修改地址
    public void setNewShouhuo(int value,int pid){
        // Storing the id makes the next save update this record instead of adding one; the form
        // shows at once and fills in when getSingle answers.
        id_new = value;
        getSingle(id_new);
        shouhuo_list.setVisibility(View.GONE);
        shouhuo_add.setVisibility(View.VISIBLE);

    }
    //查找单个地址（为了修改）
    public void getSingle(int idkey){
        Api.getSingle(mContext, idkey, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) {
                    return;
                }
                Response<SingleAreaBean> response = JsonUtils.parseJson(body,new TypeToken<Response<SingleAreaBean>>(){}.getType());
                if (response.data!=null){
                    ed_sh_name.setText(response.data.getRealname());
                    ed_sh_phone.setText(response.data.getTelephone());
                    is_defaultRE = response.data.isIs_default();
                    // The switch, and the flag it sends, start from the record's own default.
                    isChoose = is_defaultRE;
                    ((SwitchButton) getView().findViewById(R.id.switch_button)).setChecked(isChoose);
                    addressRE = response.data.getAddress();
                    et_xxdz.setText(addressRE);
                    province_idRE = response.data.getProvince_id();
                    city_idRE = response.data.getCity_id();
                    area_idRE = response.data.getArea_id();
                    // area_id gets the stored area as text, so a save without reopening the picker
                    // still passes validation and parses back, e.g. 310101 becomes "310101" and
                    // then 310101 again.
                    area_id =String.valueOf(area_idRE);
                    String p_name = response.data.getProvince_name();
                    String c_name = response.data.getCity_name();
                    String a_name = response.data.getArea_name();
                    // Province, city and area names are joined with no separator here, while the
                    // picker joins them with tabs.
                    tv_sh_dq.setText(p_name + c_name+ a_name);
                }else{
                    // A missing data block goes to this callback's own onFailure with an empty
                    // message.
                    onFailure(-1,"",body);
                }

            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (isFinishing()) {
                    return;
                }
                T.showShort(msg);
            }

        });
    }

    //删除收货地址
    public void deShouHuo(int value){
       Api.deShouHuo(mContext,value, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) {
                    return;
                }
                // In mode 1 a dizhi_sx 1 broadcast goes out on the same two channels as a pick;
                // the list reloads in every mode.
                if(stock==1){
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("dizhi_sx",1);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
                getShouHuo();
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (isFinishing()) {
                    return;
                }
                T.showShort(msg);
            }
        });
    }

    //设置收货地址(添加，修改)
    public void setShouhuo(int shouhuo_id,int area_id,int is_default,String name,String phone,String address_dz){
        // As onClick calls it, shouhuo_id 0 adds a new address and any other id updates that one;
        // is_default is 1 or 0.
        Api.setShouHuo(mContext,shouhuo_id,area_id,is_default,name,phone,address_dz, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String body) {
                if (isFinishing()) {
                    return;
                }
                // Success returns to the list panel and reloads it, so the saved entry shows.
                shouhuo_list.setVisibility(View.VISIBLE);
                shouhuo_add.setVisibility(View.GONE);
                getShouHuo();
            }

            @Override
            public void onFailure(int code, String msg, String detail) {
                if (isFinishing()) {
                    return;
                }
                T.showShortIfEmpty(msg, "获取数据失败");
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_addshouhuo:
                // The visible fields, area_id and id_new are cleared, so saving adds a new address
                // in the area picked for it.
                id_new = 0;
                area_id = "";
                ed_sh_name.setText("");
                ed_sh_phone.setText("");
                et_xxdz.setText("");
                tv_sh_dq.setText("");
                shouhuo_list.setVisibility(View.GONE);
                shouhuo_add.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_saveshouhuo:
                // The switch state becomes the 1/0 default flag before any field is checked.
                if (isChoose){
                    is_default = 1;
                }else{
                    is_default = 0;
                }
                // Checks run in the order name, phone, area, detail address; the first empty one
                // shows its prompt and nothing is sent.
                if(ed_sh_name.getText().toString().trim().equals("")){
                    T.showShort("请填写收件人姓名");
                }else if(ed_sh_phone.getText().toString().trim().equals("")){
                    T.showShort("请填写收件人联系方式");
                }else if(area_id.equals("")){
                    T.showShort("请选择所在地区");
                }else{
                    // area_id holds a code from the picker's getaCode() or from getSingle, and it
                    // is parsed only after the empty check has passed.
                    int area_id1 = Integer.parseInt(area_id);
                    if(et_xxdz.getText().toString().trim().equals("")){
                        T.showShort("请填写详细地址");
                    }else if (id_new!=0){
                        setShouhuo(id_new,area_id1,is_default,ed_sh_name.getText().toString().trim(),ed_sh_phone.getText().toString().trim(),et_xxdz.getText().toString().trim());
                    }else{
                        setShouhuo(0,area_id1,is_default,ed_sh_name.getText().toString().trim(),ed_sh_phone.getText().toString().trim(),et_xxdz.getText().toString().trim());
                    }
                }
                break;

            case R.id.tv_sh_dq:
                dialog = new AddressPickerDialog(mContext, "请选择所在地区", new AddressPickerDialog.onAreaPickerDialogClickListener() {
                    @Override
                    public void onChooseClick(RegionChoosedBean bean) {
                        // An empty choice restores the grey placeholder and clears area_id, so the
                        // save asks for an area again.
                        if (bean.isEmpty()) {
                            area_id = "";
                            tv_sh_dq.setTextColor(Color.parseColor("#bbbbbb"));
                            tv_sh_dq.setText("请选择所在地区");
                        } else {
                            // The picked area code becomes area_id, and the names are shown
                            // tab-separated in dark text.
                            area_id = bean.getaCode();
                            tv_sh_dq.setTextColor(Color.parseColor("#333333"));
                            tv_sh_dq.setText(bean.getpName() + "\t" +
                                    bean.getcName() + "\t" + bean.getaName());
                        }
                        // The dialog is cancelled after either outcome, and each tap on the area
                        // field builds a new one.
                        dialog.cancel();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
