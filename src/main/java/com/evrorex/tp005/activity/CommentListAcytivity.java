/*
 * Shows the paged comment list for one goods item, whose id arrives as the "goodsid" extra.
 * Pull-to-refresh sets page back to 1 and sends a request tagged "list". Load-more advances page
 * and sends one tagged "more", ten comments per page. onFinish tells the two replies apart by that
 * tag: a "list" reply replaces mList and its adapter, and a "more" reply appends to them, so a
 * "more" reply depends on an earlier "list" reply. showDialog builds a prompt whose button opens
 * LoginActivity.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.CommentAdapter;
import com.evrorex.tp005.bean.CommentBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评论
 */
public class CommentListAcytivity extends BaseActivity{
	private LikeNeteasePull2RefreshListView lv;
	private List<CommentBean> mList;
	private MCResource res;
	private CommentAdapter mCommentAdapter;
	/**
	 * Current page, starting at 1; refresh sets it back to 1 and load-more increments it before
	 * its request is sent.
	 */
	private int page = 1;
	private int pagesize = 10;
	private String goodsid = "";
	private String id = "";
	private String catid = "";
	private TextView title_name_tv;
	private TextView title_right_tv;

	
	@Override
	protected void setContentView() {
		res=MCResource.getInstance(this);
		this.setContentView(res.getLayoutId("activity_comment_list"));
	}

	@Override
	protected void initView() {
		
		title_name_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("评论");
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// Stays "" when the intent carries no extras, and the request is still sent with that
			// value.
			goodsid = bundle.getString("goodsid");
		}

		lv = (LikeNeteasePull2RefreshListView)findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page=1;
				processLogic();
				// Load-more stays off until the "list" reply decides whether a full page came
				// back.
				lv.setCanLoadMore(false);
			}
		});
		
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				page++;
				loadMoreList();
			}
		});
		
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		// page and pagesize go out as decimal strings, for example page 2 as "2"; the last
		// argument is the tag that onFinish later receives as threadName.
		request = HttpFactory.getCommentList(this,this,"Getcomments",goodsid,page+"",pagesize+"","list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		request = HttpFactory.getCommentList(this,this,"Getcomments",goodsid,page+"",pagesize+"","more");
		request.setDebug(true);
	}

	public void goBack(View v) {
		finish();
	}
	
	public void goRight(View v){
	}
	
	@Override
	public void onFinish(boolean isSuccess, String result, String threadName) {
		super.onFinish(isSuccess, result, threadName);
		if("list".equals(threadName)){
			mList = new ArrayList<CommentBean>();
			// Replies of six characters or fewer are treated as having no comments and only show a
			// toast.
			if(result.length()>6){
				mList =	JSON.parseArray(result, CommentBean.class);
				// An empty parsed array leaves the previously set adapter in place.
				if(mList.size()>0){
					mCommentAdapter = new CommentAdapter(mList,this);
					lv.setAdapter(mCommentAdapter);
				}
				// More than nine items means a full page of ten came back, so another page may
				// exist; for example 10 turns load-more on and 7 turns it off.
				if(mList.size()>9){
					lv.setCanLoadMore(true);
				}else{
					lv.setCanLoadMore(false);
				}
			}else{
				Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
			}
			// The refresh indicator is ended whether or not data came back.
			lv.onRefreshComplete();
		}else if("more".equals(threadName)){
			if(result.length()>6){
				try {
					List<CommentBean> moreList = JSON.parseArray(result, CommentBean.class);
					// This relies on mList and mCommentAdapter from an earlier "list" response.
					// Any exception from parsing or appending is caught and printed, and the page
					// is stepped back so the next load-more asks for it again.
					mList.addAll(moreList);
					mCommentAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					page--;
				}
			}else{
				alertToast("没有更多数据");
				lv.setCanLoadMore(false);
				lv.onLoadMoreComplete();
			}
			// Ends the load-more state for every "more" reply, including the short-reply case
			// already handled above.
			lv.onLoadMoreComplete();
		}
	}
	
	private void showDialog(String text){
		// The custom layout is set on the dialog's window after show(), replacing the dialog's
		// default content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		TextView text1 = (TextView)window.findViewById(res.getViewId("dialog_txt"));
		text1.setText(text);
		TextView text2 = (TextView)window.findViewById(res.getViewId("dialog_btn"));
		text2.setText("去登录");
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login screen and closes the dialog, while the cancel row below only
				// closes it.
				startActivity(new Intent(CommentListAcytivity.this,LoginActivity.class));
				dlg.cancel();
			}
		});
		LinearLayout lin = (LinearLayout)window.findViewById(res.getViewId("cancel_lin"));
		lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

}
