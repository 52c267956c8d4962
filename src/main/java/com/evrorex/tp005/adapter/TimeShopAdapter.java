/*
 * Binds a list of GroupPBean items to list rows that show an image, a name, the shop price, an
 * optional promote price and an optional discount. Row views are reused through a Holder kept in
 * each view's tag. Images load through the application-wide image loader, using one set of display
 * options built in the constructor. The inner MyCli listener checks whether a goods item is
 * collected: it sends a status request, reads the reply in onFinish by the name given to that
 * request, updates the row's collect label and offers an add or delete request through a custom
 * dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TimeShopAdapter extends BaseAdapter {
	/**
	 * Holds the latest parsed reply from any MyCli request; each onFinish branch overwrites it
	 * before reading it.
	 */
	private ResultBean resultBean;
	/**
	 * Set to the item of the row last bound in getView, so after scrolling it refers to whichever
	 * row was drawn most recently.
	 */
	private GroupPBean bean;
	/**
	 * The constructor stores the caller's list reference, so count and rows are read from that
	 * same list.
	 */
	private List<GroupPBean> hotlist;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private MyCli myCli;

	@SuppressWarnings("deprecation")
	public TimeShopAdapter(List<GroupPBean> hotlist, Context context) {
		this.hotlist = hotlist;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading drawable shows while an image loads, when loading fails and when the URI is
		// empty; images are cached in memory and on disc and fade in over 300 ms.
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
		return hotlist.size();
	}

	/**
	 * Returns the position itself rather than the GroupPBean at it, so getItem yields an Integer.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when there is no view to recycle; its child views are looked
		// up once and kept in a Holder set as the tag, which the else branch reads back.
		if (convertView == null) {
			holder = new Holder();
			// Inflated with no parent, so the inflater does not apply layout params from the
			// item's root element.
			convertView = inflater.inflate(R.layout.lt_lv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.price2 = (TextView) convertView.findViewById(R.id.price2);
			holder.collection_tv = (TextView) convertView
					.findViewById(R.id.collection_tv);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Any exception while binding is printed, and the row is still returned with whatever was
		// set before the failure.
		try {
			bean = hotlist.get(position);
			// With an empty image URL the ImageView shows the empty-URI image.
			if (!TextUtils.isEmpty(bean.getGroup_image())) {
				holder.imgv1.setBackgroundDrawable(null);
				IApplication.getInstance().imageLoader.displayImage(
						bean.getGroup_image(), holder.imgv1, options);
			} else {
				IApplication.getInstance().imageLoader.displayImage("", holder.imgv1, options);
			}

			holder.title1.setText(bean.getGroup_name());
			holder.price1.setText("￥" + bean.getShop_price());
			// Promote price and discount are shown only when present. Otherwise the TextView is
			// cleared, so a recycled row shows nothing of the item it showed before.
			if (!TextUtils.isEmpty(bean.getPromote_price())) {
				holder.price2.setText("￥" + bean.getPromote_price());
			} else {
				holder.price2.setText("");
			}
			if (!TextUtils.isEmpty(bean.getDiscount())) {
				// The discount gets the 折 suffix, so a discount of 8.5 shows as 8.5折.
				holder.discount.setText(bean.getDiscount() + "折");
			} else {
				holder.discount.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches a row's child views; collection_tv is also the label that MyCli's collect-state
	 * methods update.
	 */
	class Holder {
		public TextView collection_tv;
		public TextView discount;
		public TextView price1, price2;
		public LinearLayout lil1;
		public TextView title1;
		public ImageView imgv1;// 商品主图
	}

	/**
	 * Click listener for one row's collect label that also serves as the callback for its own
	 * requests, so replies to the status, add and delete requests all come back to onFinish here.
	 */
	class MyCli extends MyOnClickListener {
		private Holder holder;
		private HttpCallback httpCallback;
		private GoodsBean goodsBean;

		public MyCli(Holder holder, GoodsBean goodsBean, Context context) {
			this.holder = holder;
			// Because the listener passes itself as the callback, every request it sends ends in
			// its own onFinish, where the thread name tells the replies apart.
			this.httpCallback = this;
			this.mContext = context;
			this.goodsBean = goodsBean;
		}

		@Override
		public void onClick(View v) {
			// When the login flag is not set, only a dialog is shown. Its button opens
			// LoginActivity because add is null.
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				request = HttpFactory.getCollectStatus(v.getContext(),
						httpCallback, "collectstatus",
						IApplication.getInstance().getStrValue("userid"),
						goodsBean.getGoods_id(), "status");
				request.setDebug(true);
			} else {
				showDialog("登录之后才能操作收藏哦!", "去登录", null);
			}
		}

		@Override
		public void onFinish(boolean success, String respond, String threadName) {
			// Replies that failed, or that are six characters or shorter, are ignored, and the
			// label and dialog stay unchanged.
			super.onFinish(success, respond, threadName);
			if (success) {
				if ("status".equals(threadName)) {
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status is also stored as rec_id: a status of 15 makes rec_id "15",
						// which a later delete request sends.
						goodsBean.setRec_id(String.valueOf(resultBean
								.getStatus()));
						// Status 0 marks the goods as not collected and offers to add it; any
						// other status marks it collected and offers to delete it.
						switch (resultBean.getStatus()) {
						case 0:// 没有收藏
							collectsFail();
							showDialog(resultBean.getMessage(), "我要收藏", true);
							break;
						default:
							collectsSuccess();
							showDialog(resultBean.getMessage(), "我要删除", false);
							break;
						}
					}
				} else if ("add".equals(threadName)) {
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// Error 0 switches the label to collected; any other error only shows a
						// toast, so the label keeps its previous state.
						switch (resultBean.getError()) {
						case 0:// 收藏成功
							collectsSuccess();
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}
					}
				} else if ("delete".equals(threadName)) {
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// On success the label goes back to not collected and the server's message
						// is shown.
						switch (resultBean.getError()) {
						case 0:// 成功
							collectsFail();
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

		/**
		 * Stores the not-collected state as a false tag on the label and shows its text with the
		 * no-collection icon on the left.
		 */
		private void collectsFail() {
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.information_detail_collection_no),
					null, null, null);
		}

		/**
		 * Mirror of collectsFail: a true tag, the collected text and the collected icon.
		 */
		private void collectsSuccess() {
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.information_detail_collection_yes),
					null, null, null);
		}

		/**
		 * add selects the right button's action: null opens login, true sends an add request with
		 * group_id, and false sends a delete with rec_id. The left button only closes the dialog.
		 */
		private void showDialog(String prompt, String buttonText, final Boolean add) {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			// show() comes before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace any content set earlier.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(prompt);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window
					.findViewById(R.id.dialog_btn_right);
			cancel.setText(buttonText);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (add == null) {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					} else {
						if (add) {
							request = HttpFactory.getAddCollect(v.getContext(),
									httpCallback, "jsoncollect", IApplication
											.getInstance().getStrValue(
													"userid"), goodsBean
											.getGroup_id(), "2", "add");
							request.setDebug(true);
						} else {
							request = HttpFactory.getAddCollect(v.getContext(),
									httpCallback, "delcollect", IApplication
											.getInstance().getStrValue(
													"userid"), goodsBean
											.getRec_id(), "", "delete");
							request.setDebug(true);
						}
					}

					// Both branches close the dialog at once; a request's result arrives later in
					// onFinish under the name add or delete.
					dlg.cancel();
				}
			});
		}
	}
}
