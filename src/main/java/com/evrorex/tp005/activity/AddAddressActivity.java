/*
 * Collects a shipping address and saves it, either as a new record or as an edit of the
 * AddressBean passed in, chosen by the "type" extra. The region is picked through three chained
 * spinners. Each level's list is fetched by parent region id, and choosing an item at one level
 * fetches the next level. Every request reports back to onFinish with a tag ("area", "area2",
 * "area3", "add", "delete"), and the tag decides how the reply is parsed. The selected region ids
 * are kept in fields so goRight can send them with the form text.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.AreaBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;

import java.util.ArrayList;
import java.util.List;

public class AddAddressActivity extends BaseActivity {
    private TextView title_name_tv;
    private TextView title_right_tv;
    private HttpCallback callback;
    private EditText address_name,address_phone,address_yzbm,address_detail;
    private Spinner spinner_1,spinner_2,spinner_3;
    private TextView comment_tv;
    private Context mContext=null;
    private Button getPhone;
    /**
     * Parsed region lists for the three levels. Each index in mListN matches the same index in
     * listN, the names shown by spinner N, because both are filled in one loop.
     */
    private List<AreaBean> mList1,mList2,mList3;
    private ArrayAdapter<String> arrayAdapter;
    private ResultBean resultBean;
    /**
     * Region ids of the current spinner selections; each stays null until its level has been
     * selected once.
     */
    private String provinceId,cityId,districtId;
    private List<String> list1=new ArrayList<String>();
    private List<String> list2=new ArrayList<String>();
    private List<String> list3=new ArrayList<String>();
    private LinearLayout bottom_ll;
    /**
     * httpType names the save call chosen in processLogic; addressid is only set in update mode
     * and stays null for a new address.
     */
    private String httpType,addressid;
    private boolean isUpdate=false;
    private AddressBean addressBean;
    private MCResource res;
    @Override
    protected void setContentView() {
    	res=MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_add_address"));
        mContext=this;
        // callback holds this activity so that the anonymous listeners below, where "this" would
        // name the listener, can still pass it to their requests.
        callback=this;
    }

    @Override
    protected void initView() {
        findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
        title_name_tv=(TextView)findViewById(res.getViewId("title_name_tv"));
        title_right_tv=(TextView)findViewById(res.getViewId("title_right_tv"));
        address_name=(EditText)findViewById(res.getViewId("address_name"));
        address_phone=(EditText)findViewById(res.getViewId("address_phone"));
        address_yzbm=(EditText)findViewById(res.getViewId("address_yzbm"));
        address_detail=(EditText)findViewById(res.getViewId("address_detail"));
        spinner_1=(Spinner)findViewById(res.getViewId("spinner_1"));
        spinner_2=(Spinner)findViewById(res.getViewId("spinner_2"));
        spinner_3=(Spinner)findViewById(res.getViewId("spinner_3"));
        comment_tv=(TextView)findViewById(res.getViewId("comment_tv"));
        bottom_ll=(LinearLayout)findViewById(res.getViewId("bottom_ll"));
    }

    @Override
    protected void setOnClickListener() {
        spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // mList1 is filled in onFinish before spinner_1 gets its adapter, so position
                // indexes the list that is being shown.
                provinceId=mList1.get(position).getRegion_id();
                // The reply comes back tagged "area2" and rebuilds spinner_2, whose own selection
                // then fetches the districts in turn.
                request=HttpFactory.getAddressList(mContext, callback, "getaddresslist", provinceId, "area2");
                request.setDebug(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                cityId=mList2.get(position).getRegion_id();
                // The reply is tagged "area3" and rebuilds spinner_3, with cityId sent as the
                // parent id.
                request=HttpFactory.getAddressList(mContext, callback, "getaddresslist", cityId, "area3");
                request.setDebug(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // provinceId, cityId and districtId hold the chosen region ids, and goRight sends all
                // three with the save request.
                districtId=mList3.get(position).getRegion_id();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        address_detail.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//当前文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the change, so editStart is the cursor just past the
                // new input.
                editStart = address_detail.getSelectionStart();
                editEnd = address_detail.getSelectionEnd();
                comment_tv.setText(temp.length()+"/200");
                if (temp.length() > 200) {
                    alertToast("你输入的字数已经超过了限制!");
                    // The characters past 200 are removed from just before the cursor (the end of
                    // what was typed or pasted; from the start when the cursor sits nearer than
                    // that), then the text is put back with the cursor after the kept text.
                    int tempSelection = Math.max(editStart - (temp.length() - 200), 0);
                    // Example: typing at the end of 200 characters gives 201 with the cursor at
                    // 201, so tempSelection is 200 and only that character goes; a 10-character
                    // paste at the start leaves the cursor at 10, so max(10-10, 0) is 0 and the
                    // paste itself is removed.
                    s.delete(tempSelection, tempSelection + temp.length() - 200);
                    // setText runs this watcher again, but the text is then 200 long, so the limit
                    // branch does not run a second time.
                    address_detail.setText(s);
                    address_detail.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // "add" saves with insert_address and hides bottom_ll; "update" saves with UpAddress,
        // shows bottom_ll and prefills from the "bean" extra.
        String type=getIntent().getStringExtra("type");
        if(TextUtils.equals(type, "add")){
            httpType="insert_address";
            title_name_tv.setText("新增收货地址");
            title_right_tv.setText("保存");
            bottom_ll.setVisibility(View.GONE);
        }else if(TextUtils.equals(type, "update")){
            httpType="UpAddress";
            title_name_tv.setText("修改收货地址");
            title_right_tv.setText("修改");
            addressBean=(AddressBean) this.getIntent().getSerializableExtra("bean");
            isUpdate=true;
            addressid=addressBean.getAddress_id();
            bottom_ll.setVisibility(View.VISIBLE);
            setData();
        }
        // Loads the top level with parent id "1"; the reply, tagged "area", fills spinner_1.
        request=HttpFactory.getAddressList(this, this, "getaddresslist", "1", "area");
        request.setDebug(true);
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        // Only successful replies are handled here, after super.onFinish has seen every reply.
        if (success) {
            if("area".equals(threadName)){
                mList1=JSON.parseArray(respond, AreaBean.class);
                int position=0;
                if(list1.size()>0){
                    list1.clear();
                }
                for (int i = 0; i < mList1.size(); i++) {
                    AreaBean bean=mList1.get(i);
                    // In update mode the row whose name equals the saved province is preselected.
                    // With no match it stays 0, and with repeated names the last match wins.
                    if(isUpdate&&TextUtils.equals(addressBean.getProvince(), bean.getRegion_name())){
                        position=i;
                    }
                    list1.add(bean.getRegion_name());
                }
                // A new adapter is built on every reply, so a reload replaces the choices. The
                // province selected here drives the city request in spinner_1's listener.
                arrayAdapter=new ArrayAdapter<String>(this, R.layout.row,
                        list1);
                spinner_1.setAdapter(arrayAdapter);
                if(isUpdate){
                    spinner_1.setSelection(position);
                }
            }else if("area2".equals(threadName)){
                mList2=JSON.parseArray(respond, AreaBean.class);
                int position=0;
                if(list2.size()>0){
                    list2.clear();
                }
                for (int i = 0; i < mList2.size(); i++) {
                    AreaBean bean=mList2.get(i);
                    if(isUpdate&&TextUtils.equals(addressBean.getCity(), bean.getRegion_name())){
                        position=i;
                    }
                    list2.add(bean.getRegion_name());
                }
                arrayAdapter=new ArrayAdapter<String>(this, R.layout.row,
                        list2);
                spinner_2.setAdapter(arrayAdapter);
                if(isUpdate){
                    spinner_2.setSelection(position);
                }
            }else if("area3".equals(threadName)){
                mList3=JSON.parseArray(respond, AreaBean.class);
                int position=0;
                if(list3.size()>0){
                    list3.clear();
                }
                for (int i = 0; i < mList3.size(); i++) {
                    AreaBean bean=mList3.get(i);
                    if(isUpdate&&TextUtils.equals(addressBean.getDistrict(), bean.getRegion_name())){
                        position=i;
                    }
                    list3.add(bean.getRegion_name());
                }
                arrayAdapter=new ArrayAdapter<String>(this, R.layout.row,
                        list3);
                spinner_3.setAdapter(arrayAdapter);
                if(isUpdate){
                    spinner_3.setSelection(position);
                }
            }else if("add".equals(threadName)){
                resultBean=JSON.parseObject(respond, ResultBean.class);
                switch (resultBean.getStatus()) {
                    case Constant.FAILED:
                        alertToast("添加失败");
                        break;
                    default:
                        alertToast(resultBean.getMessage());
                        finish();
                        break;
                }
            }else if("delete".equals(threadName)){
                resultBean=JSON.parseObject(respond, ResultBean.class);
                switch (resultBean.getStatus()) {
                    case Constant.FAILED:
                        alertToast(resultBean.getMessage());
                        break;
                    default:
                        alertToast(resultBean.getMessage());
                        finish();
                        break;
                }
            }
        }
    }
    /**
     * Prefills the text fields from addressBean and requests all three region levels, so each
     * spinner can preselect the saved name when its reply arrives. String.valueOf turns a null
     * field into the text "null".
     */
    private void setData() {
        if(addressBean!=null){
            address_name.setText(String.valueOf(addressBean.getConsignee()));
            address_phone.setText(String.valueOf(addressBean.getMobile()));
            address_yzbm.setText(String.valueOf(addressBean.getZipcode()));
            address_detail.setText(String.valueOf(addressBean.getAddress()));
        }

        request=HttpFactory.getAddressList(this, this, "getaddresslist", "1", "area");
        request.setDebug(true);
        request=HttpFactory.getAddressList(this, this, "getaddresslist", addressBean.getProvince(), "area2");
        request.setDebug(true);
        request=HttpFactory.getAddressList(this, this, "getaddresslist", addressBean.getCity(), "area3");
        request.setDebug(true);
    }

    public void goBack(View v){
        finish();
    }
    public void goRight(View v){
        // Each field is trimmed and stripped of every space, so "138 0013 8000" becomes
        // "13800138000".
        String consignee=address_name.getText().toString().trim().replaceAll(" ", "");
        String phonenumber=address_phone.getText().toString().trim().replaceAll(" ", "");
        String yzbm=address_yzbm.getText().toString().trim().replaceAll(" ", "");
        String addressDetail=address_detail.getText().toString().trim().replaceAll(" ", "");
        // The checks run in this order and only the first failing one shows a toast. The phone
        // must be exactly 11 characters after stripping: "13800138000" passes, while a 10-digit
        // entry stops here.
        if(phonenumber.length()!=11){
            alertToast("手机号码格式不正确");
        }
        else if(TextUtils.isEmpty(consignee)){
            alertToast("请输入收货人名称");
        }else if (TextUtils.isEmpty(yzbm)) {
            alertToast("请输入邮政编码");
        }else if (TextUtils.isEmpty(addressDetail)) {
            alertToast("请输入详细地址");
        }else if (spinner_1.getSelectedItem()==null||spinner_2.getSelectedItem()==null||spinner_3.getSelectedItem()==null) {
            // A region list not loaded (or empty) leaves its spinner with nothing selected.
            alertToast("请选择所在地区");
        }
        else{
            // The shown names of the three levels are joined into one region string, while the ids
            // are passed separately below.
            String addressname=spinner_1.getSelectedItem().toString()+spinner_2.getSelectedItem().toString()+spinner_3.getSelectedItem().toString();
            // httpType picks insert or update, and addressid is null for a new address. The phone
            // number fills two argument slots, and the reply comes back tagged "delete"'s
            // counterpart "add".
            request=HttpFactory.addAddresrr(this, callback, httpType, addressid, "1", consignee,IApplication.getInstance().getStrValue("userid"), "1", yzbm, phonenumber,phonenumber , addressDetail, addressname,"1",provinceId ,cityId,districtId , "add");
            request.setDebug(true);
        }
    }
    public void deleteAddress(View v){
        // Needs addressBean, which only update mode sets; the reply is tagged "delete".
        request=HttpFactory.deleteAddress(this, this, "DropConsignee", IApplication.getInstance().getStrValue("userid"), addressBean.getAddress_id(), "delete");
        request.setDebug(true);
    }
}
