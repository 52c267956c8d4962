/*
 * Shows one service from the intent extra "sb", loads its comment list to display a count, and
 * offers calling, local collecting and commenting. processLogic runs after initView has read the
 * bean, so every request uses its id. onFinish tells replies apart by the thread name given with
 * each request: "comment" updates the count, and "telCount" hands the reply to callCounted with
 * the shop's telephone. The count lives in Constant.comment and the static comment_tv, so
 * setComment can refresh it from elsewhere while this screen exists.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AddToCollection;

/**
 * 服务详情 for the ServiceBean passed as "sb": call (counted by the server), local collect and comments.
 */
public class ServiceDetailsActivity extends BaseActivity {
	private MCResource res;
	private ServiceBean sb;
	/** The shown comment count; null when no detail screen shows. */
	private static TextView comment_tv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_service_details"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("服务详情");
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		// The extra must be present: every later use of sb, here and in the click handlers,
		// assumes it is non-null.
		sb = (ServiceBean) getIntent().getSerializableExtra("sb");
		((TextView) findViewById(res.getViewId("title_tv"))).setText(sb.getTitle());
		((TextView) findViewById(res.getViewId("shopname_tv"))).setText(sb.getShopname());
		((TextView) findViewById(res.getViewId("money_tv"))).setText("￥" + sb.getMoney());
		((TextView) findViewById(res.getViewId("tel_tv"))).setText(sb.getTel());
		((TextView) findViewById(res.getViewId("telcount_tv"))).setText(sb.getTelcount() + "次");
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		// The thread name "comment" is what onFinish matches to route this reply to the count
		// update.
		request = HttpFactory.getCommentList(this, this, "Getcomments", sb.getId(), "1", "99", "comment");
		request.setDebug(true);
	}

	public static void setComment() {
		if (comment_tv != null) {
			comment_tv.setText("共有" + Constant.comment + "条评论");
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void call(View v) {
		request = HttpFactory.addTelCount(this, this, "addtelnum", sb.getId(), "telCount");
		request.setDebug(true);
	}

	public void collect(View v) {
		// add yields 1, 0 or -1 for the three outcomes shown; any other value leaves no message.
		switch (AddToCollection.getInstance().add(this, sb)) {
		case 1:
			alertToast("收藏成功");
			break;
		case 0:
			alertToast("收藏失败,请重试");
			break;
		case -1:
			alertToast("已收藏过");
			break;
		}
	}

	public void goComment(View v) {
		// Constant.from is shared static state, set before the comment screen starts so it holds
		// "service" while that screen runs.
		Constant.from = "service";
		Intent intent = new Intent(this, CommentAcytivity.class);
		intent.putExtra("goodsid", sb.getId());
		intent.putExtra("catid", sb.getCatid());
		startActivity(intent);
	}

	public void goCommentList(View v) {
		Intent intent = new Intent(this, CommentListAcytivity.class);
		intent.putExtra("goodsid", sb.getId());
		startActivity(intent);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("comment".equals(threadName)) {
				// A reply of six characters or fewer counts as zero without parsing, so "[]" gives
				// 0. A longer reply is parsed as a JSON array, and its element count becomes the
				// shared total.
				Constant.comment = respond.length() > 6 ? JSON.parseArray(respond).size() : 0;
				setComment();
			} else if ("telCount".equals(threadName)) {
				callCounted(respond, sb.getTel());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference turns later setComment calls into no-ops instead of writes
		// to this screen's old view.
		comment_tv = null;
	}
}
