/*
 * Shows the goods of one order so each can be assessed. processLogic reads the order id, number
 * and state from the launching intent's extras, fills the header, and asks the server for the
 * order's goods under the name "list"; onResume asks again each time the screen returns. onFinish
 * parses the JSON reply into GoodsBean items and binds a new adapter to the pull-to-refresh list.
 * Pulling down reruns processLogic and turns load-more back on. loadMoreList sends no request, so
 * the "more" branch of onFinish runs only for a reply delivered under that name.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.OrderDetailLVAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @package com.evrorex.tp005.activity
 * @description 评价商品界面
 */
public class AssessGoodsListActivity extends BaseActivity {
    private MCResource res;

    private String num;
    private String state;
    private String order_id;// 订单id

    private TextView title_tv;
    private TextView ordernum_tv;
    private TextView orderstate_tv;
    private LikeNeteasePull2RefreshListView lv;

    private OrderDetailLVAdapter mAdapter;
    private List<GoodsBean> mList;
    private Context mContext;

    private Bundle bundle;

    @Override
    protected void setContentView() {
        res = MCResource.getInstance(this);
        setContentView(res.getLayoutId("activity_assessgoods_list"));
        mContext = this;
    }

    @Override
    protected void initView() {
        title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
        ordernum_tv = (TextView) findViewById(res.getViewId("ordernum_tv"));
        orderstate_tv = (TextView) findViewById(res.getViewId("orderstate_tv"));

        lv = (LikeNeteasePull2RefreshListView) findViewById(res
                .getViewId("lv"));

        lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                is_alert_request_dialog = false; // 刷新不显示等待对话框
                processLogic();
                // Load-more is off on first entry, so a pull-to-refresh is what turns it on.
                lv.setCanLoadMore(true);
            }
        });
        lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                is_alert_request_dialog = false;// 加载不显示等待对话框
                loadMoreList();
            }
        });
        lv.setCanLoadMore(false); //首次进来不能加载更多
    }

    @Override
    protected void setOnClickListener() {
    }

    @Override
    protected void processLogic() {
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            // The keys "orderid", "num" and "state" must match what the launching screen put in
            // the extras; a missing key leaves the field null.
            order_id = bun.getString("orderid");
            num = bun.getString("num");
            state = bun.getString("state");
            title_tv.setText("评价列表");
            ordernum_tv.setText("订单号:" + num);
            // Concatenating with "" shows a null state as the text "null" instead of failing.
            orderstate_tv.setText(state + "");
            refreshList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新
        refreshList();
    }

    private void refreshList() {
        // The last argument, "list", is the same name onFinish checks to route this reply;
        // order_id stays null until processLogic has read the extras.
        request = HttpFactory.getOrderDetail(this,this, "OrderGoodsList", order_id, "", "list");
        request.setDebug(true);
    }

    private void loadMoreList() {
        // The order's goods come in one answer: there is no further page, so the footer ends at once.
        lv.onLoadMoreComplete();
    }

    @Override
    public void onFinish(boolean success, String respond, String threadName) {
        super.onFinish(success, respond, threadName);
        if (success) {
            if ("list".equals(threadName)) {
                // Starting from an empty list means a short reply still leaves mList non-null for
                // later appends.
                mList = new ArrayList<GoodsBean>();
                // A reply of six characters or fewer is treated as having no goods.
                if (respond.length() > 6) {
                    mList = JSON.parseArray(respond, GoodsBean.class);
                    // A new adapter is built on each full reply, so rows from an earlier reply are
                    // dropped rather than merged.
                    mAdapter = new OrderDetailLVAdapter(mList, order_id, this);
                    lv.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    lv.onRefreshComplete();
                } else {
                    alertToast("没有数据");
                    lv.onRefreshComplete();
                }
            } else if ("more".equals(threadName)) {
                if (respond.length() > 6) {
                    List<GoodsBean> mListmore = JSON.parseArray(respond, GoodsBean.class);
                    for (GoodsBean goodsBean : mListmore) {
                        mList.add(goodsBean);
                    }
                    // A batch of fewer than 9 items is taken as the last one: 5 items turns
                    // load-more off, while 9 or more leaves it on.
                    if (mListmore.size() < 9) {
                        lv.setCanLoadMore(false);
                    } else {
                        lv.setCanLoadMore(true);
                    }
                    mAdapter.notifyDataSetChanged();
                    lv.onLoadMoreComplete();
                } else {
                    alertToast("没有更多数据");
                    lv.setCanLoadMore(false);
                    lv.onLoadMoreComplete();
                }
                lv.onLoadMoreComplete();
            }
        } else {
            // On failure both indicators are stopped, since the failed request could have been
            // either a refresh or a load-more.
            lv.onRefreshComplete();
            lv.onLoadMoreComplete();
        }
        // Restoring the flag lets the next request that does not come from a pull show the waiting
        // dialog again.
        is_alert_request_dialog = true;
    }

    public void goBack(View v) {
        finish();
    }
}
