/*
 * Lists the goods of one order. Each row shows the goods name, a thumbnail, and either the
 * quantity or a price chosen by comment_id, plus an assess button whose label, tag and
 * clickability follow rec_id. Tapping the button starts EditAssessActivity with the whole
 * GoodsBean and the order_id given to the constructor. The row listener, MyCli, is also an
 * HttpCallback: onFinish dispatches responses by thread name. showDialog sends add or delete
 * requests through HttpFactory with that same callback, passing "add" or "delete" as the last
 * argument, which are the names onFinish matches.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.EditAssessActivity;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class OrderDetailLVAdapter extends BaseAdapter {
	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private GoodsBean bean;
	private MyCli myCli;
	// 定义动态加载器
	private ImageLoader imageLoader;
	// 定义动态加载属性
	private DisplayImageOptions options;

	private ResultBean resultBean;

	/**
	 * Passed through unchanged to EditAssessActivity on every button tap.
	 */
	private String order_id;

	public OrderDetailLVAdapter(List<GoodsBean> list, String order_id,
			Context context) {
		this.list = list;
		this.context = context;
		this.order_id = order_id;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true)

				.displayer(new FadeInBitmapDisplayer(300))

				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the GoodsBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_orderdetail, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.assess_bt = (Button) convertView
					.findViewById(R.id.assess_bt);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		bean = list.get(position);
		// A fresh listener for each bind captures this position's goods and replaces whatever a
		// reused row's button held.
		myCli = new MyCli(holder, position, context);

		if (bean != null) {

			holder.title.setText(bean.getGoods_name());
			// 无评论信息
			if (TextUtils.isEmpty(bean.getComment_id())) {
				holder.assess_bt.setVisibility(View.GONE);
				holder.content.setText("数量:" + bean.getGoods_number());
			}
			// 未评论
			else if (TextUtils.equals(bean.getComment_id(), "0")) {
				holder.assess_bt.setVisibility(View.VISIBLE);
				holder.assess_bt.setText("去评论");
				holder.content.setText("￥" + bean.getGoods_price());
			}
			// 已评论
			else {
				holder.assess_bt.setVisibility(View.VISIBLE);
				holder.assess_bt.setText("已评论");
				holder.assess_bt.setClickable(false);
				holder.assess_bt.setFocusable(false);
				holder.content.setText("￥" + bean.getShop_price());
			}

			String image = bean.getGoods_thumb();
			// Visibility is set on both branches, so a reused row that hid its image shows it
			// again for goods that have a thumbnail.
			if (!TextUtils.isEmpty(image)) {
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);

			} else
				holder.imgv.setVisibility(View.GONE);

			// This runs after the comment_id branch, so its label is the one shown. The tag
			// records the same state as a Boolean: false for empty or "0" rec_id, true otherwise;
			// an assessed goods' button takes no taps.
			if (TextUtils.isEmpty(bean.getRec_id())||TextUtils.equals(bean.getRec_id(),"0")) {
				holder.assess_bt.setTag(false);
				holder.assess_bt.setText("评价");
			} else {
				holder.assess_bt.setTag(true);
				holder.assess_bt.setText("已评价");
			}

			holder.assess_bt.setOnClickListener(myCli);
			// Must come after setOnClickListener, which itself makes the view clickable. When
			// rec_id is empty or "0" the tag is false and the button stays tappable; otherwise
			// taps are turned off.
			holder.assess_bt.setClickable(!(Boolean) holder.assess_bt.getTag());

		}
		return convertView;
	}

	class Holder {
		public TextView title;
		public TextView content;
		public ImageView imgv;
		private Button assess_bt;
	}

	class MyCli extends MyOnClickListener {
		private HttpCallback httpCallback;
		private Holder holder;
		private GoodsBean goodsBean;
		private int position;

		public MyCli(Holder holder, int position, Context context) {
			super();
			this.holder = holder;
			// The listener passes itself as the callback, so request results come back to its own
			// onFinish.
			this.httpCallback = this;
			this.mContext = context;
			this.position = position;
			goodsBean = list.get(position);
		}

		@Override
		public void onClick(View v) {
			
			// Uses the tapped view's context, not the stored one, to start the assessment screen.
			Intent mIntent = new Intent(v.getContext(),
					EditAssessActivity.class);
			mIntent.putExtra("goodsBean", goodsBean);
			mIntent.putExtra("order_id", order_id);
			v.getContext().startActivity(mIntent);
		}

		@Override
		public void onFinish(boolean isSucceed, String respond, String threadName) {
			super.onFinish(isSucceed, respond, threadName);

			if (isSucceed) {
				if ("status".equals(threadName)) {
					// Responses of six characters or fewer are ignored without parsing, for every
					// thread name.
					if (respond.length() > 6) {

						resultBean = JSON.parseObject(respond, ResultBean.class);

						// The status code is kept as rec_id text. Status 0 offers to add a
						// collection entry; any other status offers to delete it.
						goodsBean.setRec_id(String.valueOf(resultBean
								.getStatus()));

						switch (resultBean.getStatus()) {
						case 0:
							showDialog(resultBean.getMessage(), "我要收藏", true);
							break;

						default:
							showDialog(resultBean.getMessage(), "我要删除", false);
							break;
						}

					}
				} else if ("add".equals(threadName)) {
					if (respond.length() > 6) {

						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
							// On success rec_id becomes the literal "Rec_id", which is neither
							// empty nor "0", so the row's next bind labels the goods as assessed
							// and turns its button off.
							goodsBean.setRec_id("Rec_id");
							break;

						default:
							alertToast("收藏操作失败");
							break;
						}

					}
				} else if ("delete".equals(threadName)) {
					if (respond.length() > 6) {

						resultBean = JSON.parseObject(respond, ResultBean.class);

						switch (resultBean.getError()) {
						case 0:
							alertToast(resultBean.getMessage());

							break;

						default:
							alertToast("收藏操作失败");
							break;
						}

					}
				}
			}
		}

		// 提示对话框
		private void showDialog(String message, String cancelText, final Boolean isAdd) {

			// show() comes before setContentView so that the custom layout replaces the dialog's
			// own content, which is installed when the dialog is shown.
			final android.app.AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(message);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window
					.findViewById(R.id.dialog_btn_right);
			cancel.setText(cancelText);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// isAdd is a Boolean so it can carry three outcomes: null sends the user to
					// LoginActivity, true adds the goods by goods_id with "1", and false deletes
					// by the stored rec_id.
					if (isAdd == null)
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					else {
						if (isAdd) {
							request = HttpFactory.getAddCollect(v.getContext(),
									httpCallback, "jsoncollect",
									IApplication.getInstance().getStrValue(
											"userid"), goodsBean.getGoods_id(),
									"1", "add");
							request.setDebug(true);
						} else {
							request = HttpFactory
									.getAddCollect(v.getContext(), httpCallback,
											"delcollect", IApplication
													.getInstance().getStrValue(
															"userid"),
											goodsBean.getRec_id(), "", "delete");
							request.setDebug(true);
						}

					}

					// The dialog closes once either request is sent or login is opened.
					dlg.cancel();
				}
			});

		}
	}

}
