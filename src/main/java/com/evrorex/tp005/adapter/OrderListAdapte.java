/*
 * Binds a list of orders to rows that show the order number, total, status and either one goods
 * item or a horizontal strip of thumbnails. Each row's buttons are relabelled from the order, pay
 * and shipping status codes. The listener dispatches on that label text, so those strings must
 * match exactly. Button actions start activities or send HttpFactory requests with this listener
 * as the callback. onFinish routes the replies by threadName and removes the order from mList once
 * the server reports success. Touch tracking for the thumbnail strip lives in adapter-level
 * fields, so every row shares one set.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.lib.Result;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.AssessGoodsListActivity;
import com.evrorex.tp005.activity.GroupPurchaseDetailActivity;
import com.evrorex.tp005.activity.OrderDetail;
import com.evrorex.tp005.activity.ShoppingCarActivity;
import com.evrorex.tp005.activity.UrlWebActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderListBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.evrorex.tp005.util.MyOnClickListener;
import com.evrorex.tp005.util.PayMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves the whole list. The bean, myCli and myCli1 fields are overwritten on every
 * getView call, so only the per-row listener objects keep a stable reference to their own
 * position.
 */
public class OrderListAdapte extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<OrderListBean> mList;
	private ImageLoadUtil loadUtil;
	private ShopCarDao shopCarDao;
	private OrderListBean bean;
	private MyCli myCli;
	private myCli1 myCli1;
	private ResultBean resultBean;

	/**
	 * The image loader and cart DAO are created once here and reused by every row and every click
	 * listener.
	 */
	public OrderListAdapte(Context context, List<OrderListBean> mList) {
		this.context = context;
		this.mList = mList;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
		shopCarDao = new ShopCarDao(context);
	}

	/**
	 * A null list is treated as empty, so the ListView shows no rows instead of failing.
	 */
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled through Holder. Each call rebinds every field, label, visibility and
	 * listener, so nothing from the order previously shown in this view stays visible.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.orderlistitem_1, null);
			holder.ordertime_tv = (TextView) convertView
					.findViewById(R.id.ordertime_tv);
			holder.orderstate_tv = (TextView) convertView
					.findViewById(R.id.orderstate_tv);

			holder.hsinc_ll = (LinearLayout) convertView
					.findViewById(R.id.hsinc_ll);
			holder.sumprice_tv = (TextView) convertView
					.findViewById(R.id.sumprice_tv);
			holder.hs = (HorizontalScrollView) convertView
					.findViewById(R.id.hs);
			holder.isgroup_gv = (ImageView) convertView
					.findViewById(R.id.isgroup_gv);
			holder.orderitem_bt1 = (Button) convertView
					.findViewById(R.id.orderitem_bt1);
			holder.orderitem_bt2 = (Button) convertView
					.findViewById(R.id.orderitem_bt2);
			holder.orderitem_bt3 = (Button) convertView
					.findViewById(R.id.orderitem_bt3);
			holder.singdata_ll = (LinearLayout) convertView
					.findViewById(R.id.singdata_ll);
			holder.singtitle = (TextView) convertView
					.findViewById(R.id.singtitle);
			holder.singcontent = (TextView) convertView
					.findViewById(R.id.singcontent);
			holder.singimgv = (ImageView) convertView
					.findViewById(R.id.singimgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row still holds the thumbnails of its previous order. Clearing them here
			// stops images from piling up, because the loop below only ever adds.
			holder.hsinc_ll.removeAllViews();
		}

		// Each call creates new listener instances bound to this position. MyCli also captures the
		// OrderListBean right away, so later clicks act on this order.
		bean = mList.get(position);
		myCli = new MyCli(position, context);
		myCli1 = new myCli1(position);
		holder.ordertime_tv.setText("订  单  号:  " + bean.getOrder_sn());

		holder.sumprice_tv.setText("￥" + bean.getTotal_fee());

		// 1普通商品 2 团购商品
		if (TextUtils.equals(bean.getIs_group(), "2")) {
			holder.isgroup_gv.setVisibility(View.VISIBLE);
		} else {
			holder.isgroup_gv.setVisibility(View.GONE);
		}

		// The order of these checks matters. A completed order also has pay_status "2", so testing
		// completion first keeps it from falling into the confirm-receipt branch. For example,
		// order "1", pay "2", shipping "1" reaches the third branch and shows 确认收货 / 订单跟踪.
		if (TextUtils.equals(bean.getOrder_status(), "5")
				&& TextUtils.equals(bean.getPay_status(), "2")
				&& TextUtils.equals(bean.getShipping_status(), "2")) {
			holder.orderitem_bt2.setText("去评价");
			holder.orderitem_bt1.setText("再次购买");
			holder.orderstate_tv.setText("已完成");
		} else if (TextUtils.equals(bean.getPay_status(), "0")) {
			holder.orderitem_bt2.setText("去支付");
			holder.orderitem_bt1.setText("取消订单");
			holder.orderstate_tv.setText(bean.getPay_status_t());
		} else if (TextUtils.equals(bean.getPay_status(), "2")) {
			holder.orderitem_bt2.setText("确认收货");
			holder.orderitem_bt1.setText("订单跟踪");
			holder.orderstate_tv.setText(bean.getPay_status_t());
		} else {// 其他状态没有操作, 不留上一行的按钮
			holder.orderitem_bt2.setText("");
			holder.orderitem_bt1.setText("");
			holder.orderstate_tv.setText(bean.getPay_status_t());
		}
		// All three buttons share one MyCli. It tells them apart only by their current text, so
		// blank labels from the last branch match no action.
		holder.orderitem_bt1.setOnClickListener(myCli);
		holder.orderitem_bt2.setOnClickListener(myCli);
		holder.orderitem_bt3.setOnClickListener(myCli);

		// Any count other than one, including zero, uses the scrolling strip. A zero count leaves
		// the strip empty and shows no single-item block.
		int size = bean.getGoods_list().size();
		if (size != 1) {
			holder.singdata_ll.setVisibility(View.GONE);
			holder.hs.setVisibility(View.VISIBLE);
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(context);
				// Each thumbnail is a fixed 200 by 200 pixel square, added left to right in
				// goods-list order.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(200, 200));// 在这里设置图片的高宽
				// When a goods item has no thumbnail, its group image is loaded instead. Either
				// way, R.drawable.load is the placeholder.
				if (!TextUtils.isEmpty(bean.getGoods_list().get(i)
						.getGoods_thumb())) {
					loadUtil.display(bean.getGoods_list().get(i)
							.getGoods_thumb(), imageView, R.drawable.load);
				} else {
					loadUtil.display(bean.getGoods_list().get(i)
							.getGroup_image(), imageView, R.drawable.load);
				}

				holder.hsinc_ll.addView(imageView);
			}
			
			// The strip consumes horizontal drags, so this listener handles taps and swipes itself
			// to open the order detail.
			holder.hs.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					
					// The down position is stored in shared fields that ACTION_MOVE and ACTION_UP
					// read later. This works because one gesture runs at a time.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						xDown = event.getX();
						yDown = event.getY();
						 Log.v("OnTouchListener", "Down");
					 } else if (event.getAction() == MotionEvent.ACTION_UP) {
						 // The long-press flags are reset on release, so the next gesture starts
						 // detecting afresh.
						 if (isLongClickModule)
						 {
							 isLongClickModule = false;
							 isLongClicking = false;
						 }
						 	xUp = event.getX();
							Log.v("OnTouchListener", "Up");
							Log.v("OnTouchListener", "xUp - xDown:" + (xUp - xDown));
							// The horizontal distance decides what happens. A left swipe of more
							// than 20 px, or a release at exactly the down x, opens the order
							// detail. For example, down at 300 and up at 250 gives -50, so the
							// detail opens. A 15 px drift either way does neither.
							if (xUp - xDown > 20) 
							{
								
							} 
							else if (xUp - xDown < -20 || xUp - xDown == 0) 
							{
								// 左滑或点击时打开订单详情
								Intent mIntent = new Intent(context,
										OrderDetail.class);
								// The order id is read from mList by the captured position when
								// the finger lifts.
								mIntent.putExtra("orderid", mList.get(position)
										.getOrder_id());
								v.getContext().startActivity(mIntent);
							} 
							else if (0 == xDown - xUp) 
							{
								@SuppressWarnings("deprecation")
								int viewWidth = v.getWidth();
								if (xDown < viewWidth / 3) {
									
								} else if (xDown > viewWidth / 3) {
									@SuppressWarnings("unused")
									int rightBound = viewWidth * 2 / 3;
								}
								
								
							}
						} 
						else if (event.getAction() == MotionEvent.ACTION_MOVE)
						{
							// Once a move qualifies as a long press, the flag stays set for the
							// rest of the gesture. Later moves skip the check until ACTION_UP
							// clears it.
							if (!isLongClickModule)
							{		
								isLongClickModule = isLongPressed(xDown, yDown,
									 event.getX(), event.getY(), event.getDownTime(),
									 event.getEventTime(), 300);
							}
							if (isLongClickModule && !isLongClicking)
									isLongClicking = true;
						}
					
					// Returning false lets the scroll view and the row keep processing the event,
					// so scrolling still works.
					return false;
				}

				/**
				 * 用户是否长按
				 * @return true 表示为长按
				 */
			    private boolean isLongPressed(float lastX, float lastY, 
			        float thisX, float thisY, long lastDownTime,long thisEventTime,
			        long longPressTime) {
			        // A long press needs the finger to stay within 10 px on both axes for at least
			        // longPressTime ms. For example, offsets of 5 and 3 after 350 ms with a limit
			        // of 300 return true. An offset of 12 returns false at any duration.
			        float offsetX = Math.abs(thisX - lastX);
			        float offsetY = Math.abs(thisY - lastY);
			        long intervalTime = thisEventTime - lastDownTime;
			        if ((offsetX <= 10) && (offsetY <= 10)&&(intervalTime >= longPressTime)) {
			            return true;
			        }
			        return false;
			    }

				
			});
		

		} else {
			// The single-item layout picks its title and image by order type. Group orders use the
			// group name and image, while ordinary orders use the goods name and thumbnail. The
			// price always comes from shop_price.
			holder.singdata_ll.setVisibility(View.VISIBLE);
			holder.hs.setVisibility(View.GONE);
		
			
			GoodsBean singGB = bean.getGoods_list().get(0);
				if (TextUtils.equals(bean.getIs_group(), "2")) {
					holder.singtitle.setText(singGB.getGroup_name());
					loadUtil.display(singGB.getGroup_image(), holder.singimgv,
							R.drawable.load);
				} else {
					holder.singtitle.setText(singGB.getGoods_name());
					loadUtil.display(singGB.getGoods_thumb(), holder.singimgv,
							R.drawable.load);
				}
				
				holder.singcontent.setText("￥" + singGB.getShop_price());
			
		}
		// Tapping anywhere on the row outside the buttons opens the order detail through myCli1.
		convertView.setOnClickListener(myCli1);
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class Holder {
		public TextView ordertime_tv;
		public TextView orderstate_tv;
		public TextView ordertitle_tv;
		public LinearLayout hsinc_ll;
		public TextView unitprice_tv;
		public HorizontalScrollView hs;
		public ImageView isgroup_gv;
		public TextView allsum_tv;
		public TextView sumprice_tv;
		public Button orderitem_bt1;
		public Button orderitem_bt2;
		public Button orderitem_bt3;
		public LinearLayout singdata_ll;
		public TextView singtitle;
		public TextView singcontent;
		public ImageView singimgv;

	}

	/**
	 * Touch state shared by every row's strip listener. It holds the last down coordinates and the
	 * long-press flags.
	 */
	float xDown;
	float xUp;
	float yDown;
	boolean isLongClickModule = false;
	boolean isLongClicking = false;
	/**
	 * Opens the order detail for a row. Unlike MyCli, it looks the order up in mList at click time
	 * rather than holding the bean.
	 */
	class myCli1 implements View.OnClickListener {
		private int position;

		public myCli1(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(context, OrderDetail.class);
			mIntent.putExtra("orderid", mList.get(position).getOrder_id());
			v.getContext().startActivity(mIntent);
		}

	}

	/**
	 * Handles a row's buttons and also acts as the HttpCallback for the requests it starts, so
	 * each reply returns to the same order through onFinish.
	 */
	class MyCli extends MyOnClickListener {

		/**
		 * Receives the result of the PayMethod started in onFinish. "9000" shows success and then
		 * sends UpOrderStatus for this order. "8000" means the result is still pending, and any
		 * other status shows a failure.
		 */
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case PayMethod.SDK_PAY_FLAG:
					// 支付宝result
					Result resultObj = new Result((String) msg.obj);
					String resultStatus = resultObj.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT)
								.show();

						// The reply is tagged "UpOrderStatus". onFinish drops the order from the
						// list when that update succeeds.
						request = HttpFactory
								.UpOrderStatus(mContext, httpCallback,
										"UpOrderStatus", orderListBean
												.getOrder_id(), IApplication
												.getInstance().getStrValue(
														"userid"),
										"UpOrderStatus");
						request.setDebug(true);
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(mContext, "支付结果确认中",
									Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT)
									.show();

						}
					}
					break;
				case PayMethod.SDK_CHECK_FLAG:
					Toast.makeText(mContext, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
		private OrderListBean orderListBean;
		private int position;
		private HttpCallback httpCallback = this;

		/**
		 * Binds mContext for the superclass and captures the order at this position.
		 */
		public MyCli(int position, Context context) {
			this.mContext = context;
			this.position = position;
			orderListBean = mList.get(position);
		}

		public void onClick(View v) {
			String btnText = String.valueOf(((Button) v).getText());
			if (TextUtils.equals(btnText, "去评价")) {
				Intent mIntent = new Intent(mContext,
						AssessGoodsListActivity.class);
				mIntent.putExtra("orderid", orderListBean.getOrder_id());
				mIntent.putExtra("num", orderListBean.getOrder_sn());
				mIntent.putExtra("state", "已完成");
				mContext.startActivity(mIntent);

			} else if (TextUtils.equals(btnText, "再次购买")) {
				// Ordinary orders ("1") put every goods item back into the cart. Quantity comes
				// from goods_number and defaults to 1 when it is empty. Only items with a
				// shop_price are saved. Any parse error shows a failure toast instead of opening
				// the cart.
				if (TextUtils.equals(orderListBean.getIs_group(), "1")) {
					try {
						for (GoodsBean goodsBean : orderListBean.getGoods_list()) {
							if (!TextUtils.isEmpty(goodsBean.getGoods_number())) {
								goodsBean.setShop_num(Integer
										.parseInt(goodsBean.getGoods_number()));
							} else {
								goodsBean.setShop_num(1);
							}
							if (!TextUtils.isEmpty(goodsBean.getShop_price())) {
								goodsBean.setGoods_price(Float
										.parseFloat(goodsBean.getShop_price()));
								shopCarDao.saveShopCar(goodsBean);
							}
						}
						mContext.startActivity(new Intent(mContext,
								ShoppingCarActivity.class));
					} catch (Exception e) {
						alertToast("再次购买失败");
					}
				} else if (TextUtils.equals(orderListBean.getIs_group(), "2")) {
					// Group orders ("2") reopen the group-purchase page for the first goods item,
					// but only if it has a group id.
					GoodsBean goodsBean = orderListBean.getGoods_list().get(0);
					if (!TextUtils.isEmpty(orderListBean.getGoods_list().get(0)
							.getGroup_id())) {
						Intent intent = new Intent(mContext,
								GroupPurchaseDetailActivity.class);
						intent.putExtra("title", goodsBean.getGroup_name());
						intent.putExtra("id", goodsBean.getGroup_id());
						mContext.startActivity(intent);
					}
				}
			} else if (TextUtils.equals(btnText, "去支付")) {
				// The reply arrives in onFinish under "payinfo", which then starts the payment for
				// this order's total.
				request = HttpFactory.getPayInfo(context, httpCallback,
						"PayInfo", "1", "payinfo");
				request.setDebug(true);

			} else if (TextUtils.equals(btnText, "取消订单")) {
				// Cancellation uses the tag "detele". onFinish handles it the same way as
				// confirmed receipt.
				request = HttpFactory.getOrderDetail(context, httpCallback,
						"CancelOrder", orderListBean.getOrder_id(),
						IApplication.getInstance().getStrValue("userid"),
						"detele");
				request.setDebug(true);
			} else if (TextUtils.equals(btnText, "确认收货")) {
				showDialog();
			} else if (TextUtils.equals(btnText, "订单跟踪")) {
				request = HttpFactory.getOrderDetail(context, httpCallback,
						"OrderFlow", orderListBean.getOrder_id(), "", "flow");
				request.setDebug(true);
			}

		}

		/**
		 * Branches on threadName, whose values match the last arguments passed to the HttpFactory
		 * calls in this class. Replies of six characters or fewer are ignored in every branch, so
		 * an empty body does nothing.
		 */
		public void onFinish(boolean success, String respond, String threadName) {
			super.onFinish(success, respond, threadName);
			if (success) {
				if (threadName.equals("detele")
						|| threadName.equals("sureReceive")) {
					if (respond.length() > 6) {
						ResultBean resultBean = JSON.parseObject(respond, ResultBean.class);
						// Only Constant.SUCCESS removes the order and refreshes the list. The
						// server message is shown whatever the status.
						switch (resultBean.getStatus()) {
						case Constant.SUCCESS:
							mList.remove(orderListBean);
							notifyDataSetChanged();
							break;

						default:
							break;
						}

						alertToast(resultBean.getMessage());
					}
				} else if ("flow".equals(threadName)) {
					if (respond.length() > 6) {
						try {

							JSONObject jsonObject = new JSONObject(respond);
							// The tracking page URL is HttpType.URL_IMG followed by the returned
							// order_flow, opened in UrlWebActivity.
							String order_flow = jsonObject
									.getString("order_flow");

							Intent mIntent = new Intent(mContext,
									UrlWebActivity.class);
							mIntent.putExtra("url", HttpType.URL_IMG
									+ order_flow);
							mIntent.putExtra("title", "订单跟踪");
							mContext.startActivity(mIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else if ("payinfo".equals(threadName)) {
					if (respond.length() > 6) {
						try {
							PayMethod payMethod = new PayMethod(mContext,
									mHandler);
							JSONObject jsonObject = new JSONObject(respond);
							// The PayMethod fields are filled from the reply before pay is called.
							// Payment starts only when the order has a non-empty total fee. A
							// missing key throws JSONException and is only logged.
							payMethod.PARTNER = jsonObject
									.getString("DEFAULT_PARTNER");
							payMethod.SELLER = jsonObject
									.getString("DEFAULT_SELLER");
							payMethod.RSA_PRIVATE = jsonObject
									.getString("PRIVATE");
							payMethod.RSA_PUBLIC = jsonObject
									.getString("PUBLIC");
							if (!TextUtils.isEmpty(orderListBean
									.getTotal_fee())) {
								payMethod
										.pay("1小时超市",
												"消费", orderListBean
														.getTotal_fee());
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				} else if ("UpOrderStatus".equals(threadName)) {
					if (respond.length() > 6) {
						try {
							JSONObject jsonObject = new JSONObject(respond);
							// A successful status update removes the paid order from this list.
							// Otherwise the user is told the status change failed.
							int status = jsonObject.getInt("status");
							if (status == Constant.SUCCESS) {
								mList.remove(orderListBean);
								notifyDataSetChanged();
							} else {
								Toast.makeText(mContext, "修改状态失败", 3000).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		/**
		 * Asks for confirmation before confirming receipt. The left button only closes the dialog.
		 * The right one sends AffirmReceived tagged "sureReceive", then closes the dialog without
		 * waiting for the reply, which onFinish handles.
		 */
		private void showDialog() {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 使用自定义布局作为对话框内容
			window.setContentView(R.layout.dialog_main_select);
			TextView text = (TextView) window.findViewById(R.id.dialog_txt);
			text.setText("请确定您的商品已收到!");
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window
					.findViewById(R.id.dialog_btn_right);

			cancel.setText("确认收货");

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					request = HttpFactory.getOrderDetail(context, httpCallback,
							"AffirmReceived", orderListBean.getOrder_id(),
							IApplication.getInstance().getStrValue("userid"),
							"sureReceive");
					request.setDebug(true);
					dlg.cancel();
				}
			});

		}

	}

}
