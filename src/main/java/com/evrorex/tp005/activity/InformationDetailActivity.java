/*
 * Shows one article, read from the serialised "cb" extra, and loads its comments with the
 * "Getcomments" request to set a comment count. The count lives in the static Constant.comment and
 * is written to the static comment_tv, so setComment can refresh an open detail screen from
 * elsewhere. The comment buttons pass the article id on to the comment form and comment list
 * screens.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ImageLoadUtil;

/**
 * 资讯详情 for the CommonListBean passed as "cb", with its comments.
 */
public class InformationDetailActivity extends BaseActivity {
	private MCResource res;
	private CommonListBean cb;
	/** The shown comment count; null when no detail screen shows. */
	private static TextView comment_tv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_information_detail"));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(res.getViewId("title_name_tv"))).setText("资讯详情");
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		// The extra must be present: getSerializableExtra returns null for a missing key, and the
		// next line would then throw NullPointerException.
		cb = (CommonListBean) getIntent().getSerializableExtra("cb");
		((TextView) findViewById(res.getViewId("title_tv"))).setText(cb.getTitle());
		((TextView) findViewById(res.getViewId("time_tv"))).setText(cb.getInputtime());
		((TextView) findViewById(res.getViewId("description_tv"))).setText(cb.getDescription());
		new ImageLoadUtil().display(cb.getThumb(), (ImageView) findViewById(res.getViewId("thumb_iv")), R.drawable.load);
		// 产品的价格和单位, shown only when the article has a price
		if (!TextUtils.isEmpty(cb.getJg()) && !"0".equals(cb.getJg())) {
			TextView price_tv = (TextView) findViewById(res.getViewId("price_tv"));
			// For example, jg "12" with danwei "kg" shows "￥12/kg". An empty danwei shows just
			// "￥12".
			price_tv.setText("￥" + cb.getJg() + (TextUtils.isEmpty(cb.getDanwei()) ? "" : "/" + cb.getDanwei()));
			price_tv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		// Asks for page 1 with size "99". The "comment" tag is the only one onFinish handles.
		request = HttpFactory.getCommentList(this, this, "Getcomments", cb.getId(), "1", "99", "comment");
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

	public void goComment(View v) {
		Constant.from = "information";
		Intent intent = new Intent(this, CommentAcytivity.class);
		intent.putExtra("goodsid", cb.getId());
		intent.putExtra("catid", cb.getModelid());
		startActivity(intent);
	}

	public void goCommentList(View v) {
		Intent intent = new Intent(this, CommentListAcytivity.class);
		intent.putExtra("goodsid", cb.getId());
		startActivity(intent);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "comment".equals(threadName)) {
			// A reply of six characters or fewer counts as no comments. Otherwise the count is the
			// number of elements in the parsed JSON array.
			Constant.comment = respond.length() > 6 ? JSON.parseArray(respond).size() : 0;
			setComment();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static view here lets setComment skip the write once this screen is gone.
		comment_tv = null;
	}
}
