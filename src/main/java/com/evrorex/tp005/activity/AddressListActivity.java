/*
 * Shows the user's addresses in a pull-to-refresh list, fetched ten per page, and reloads page 1
 * on every resume so that edits made elsewhere show up. Refresh replies are tagged "list" and
 * replace the data, while load-more replies are tagged "more" and append to it. The "type" extra
 * decides what a tap does: 0 opens the address for editing, and any other value returns it to the
 * caller as a result and closes the screen.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.AddressLVAdapter;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表界面
 */
public class AddressListActivity extends BaseActivity {
    private MCResource res;
    private LikeNeteasePull2RefreshListView lv;
    /**
     * page is the page number the next request sends; pagesize is the row count asked for each
     * time.
     */
    private int page = 1, pagesize = 10;
    private AddressLVAdapter mAdapter;
    private List<AddressBean> mList;
    /**
     * 0, also the default when the extra is missing, means edit on tap; anything else means pick
     * and return.
     */
    private int type;
    private TextView title_tv;
    private Bundle bundle;
    private int size;

    @Override
    protected void setContentView() {
        res=MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_address_list"));
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
        ((TextView) findViewById(res.getViewId("title_right_lin_tv"))).setText("搜索");
        lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // is_alert_request_dialog is cleared for loads started by a gesture and set back
                // to true at the end of onFinish.
                is_alert_request_dialog=false;
                refreshList();
                // Load-more is turned back on at once; the refresh reply may turn it off again.
                lv.setCanLoadMore(true);
            }
        });
        lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                is_alert_request_dialog=false;
                loadMoreList();
            }
        });
    }

    @Override
    protected void setOnClickListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(type==0){
                    Intent mIntent = new Intent(AddressListActivity.this
                            ,AddAddressActivity.class);
                    mIntent.putExtra("type", "update");
                    // Clicked positions are one past the data index, so position-1 picks the row
                    // in mList.
                    mIntent.putExtra("bean",mList.get(position-1));
                    startActivity(mIntent);
                }else{
                    Intent mIntent = new Intent(AddressListActivity.this
                            ,SettlementActivity.class);
                    mIntent.putExtra("addressBean",mList.get(position-1));
                    // Result code Constant.ADDRESS carries the chosen address back to the caller.
                    setResult(Constant.ADDRESS, mIntent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first show, so the first page loads here; processLogic only reads
        // the extra and sets the title.
        refreshList();
    }

    @Override
    protected void processLogic() {
        type=getIntent().getIntExtra("type", 0);
        title_tv.setText("收货地址");

    }


    private void refreshList() {
        page = 1;
        request = HttpFactory.getAddressList(this, this, "AddressList"
                , IApplication.getInstance().getStrValue("userid")
                ,page+"",pagesize+"", "list");
        request.setDebug(true);
    }

    private void loadMoreList() {
        // page is raised before the request, and a failed reply steps it back in onFinish.
        page++;
        request = HttpFactory.getAddressList(this, this, "AddressList"
                , IApplication.getInstance().getStrValue("userid")
                ,page+"",pagesize+"", "more");
        request.setDebug(true);

    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {
            if ("list".equals(threadName)) {
                mList = new ArrayList<AddressBean>();
                // Replies of 6 characters or fewer count as no rows; longer ones are parsed as an
                // AddressBean array.
                if (respond.length()>6) {
                    mList = JSON.parseArray(respond, AddressBean.class);
                    mAdapter = new AddressLVAdapter(mList, this);
                    lv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                    // Fewer than 9 rows ends paging: a full page of 10 keeps load-more on, and a
                    // page of 8 turns it off.
                    if (mList.size()<9) {
                        lv.setCanLoadMore(false);
                    }else{
                        lv.setCanLoadMore(true);
                    }
                }else{
                    alertToast("没有数据");
                    lv.setCanLoadMore(false);
                    mAdapter = new AddressLVAdapter(mList, this);
                    lv.setAdapter(mAdapter);
                    lv.onRefreshComplete();
                }

            } else if ("more".equals(threadName)) {
                if (respond.length()>6) {
                    List<AddressBean> mListmore = JSON.parseArray(respond, AddressBean.class);
                    for (AddressBean address : mListmore) {
                        // The rows are added to mList, the list the current adapter was built
                        // with, before that adapter is notified.
                        mList.add(address);
                    }
                    if (mListmore.size()<9) {
                        lv.setCanLoadMore(false);
                    }else{
                        lv.setCanLoadMore(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    lv.onLoadMoreComplete();
                }else{
                    alertToast("没有更多数据");
                    lv.setCanLoadMore(false);
                    lv.onLoadMoreComplete();
                }
                lv.onLoadMoreComplete();
            }
        }else{
            if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
                page--;
            }
            // With no list loaded yet, a pull's failure leaves no page to load more of.
            lv.setCanLoadMore(mAdapter!=null);
        }
        is_alert_request_dialog = true;
    }

    public void goBack(View v) {
        finish();
    }
    public void goRelease(View v) {
        Intent intent = new Intent(this,SearchActivity.class);
        intent.putExtra("modelid", "55");
        startActivity(intent);
    }
    public void addAddress(View v) {
        Intent mIntent = new Intent(v.getContext(),AddAddressActivity.class);
        mIntent.putExtra("type", "add");
        startActivity(mIntent);
    }
}
