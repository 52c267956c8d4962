/*
 * Shows a single order fetched by the orderid extra and lets the user act on it through two bottom
 * buttons. processLogic sends the detail request, and onFinish routes every reply by its tag
 * (threadName). The detail reply fills bean, mList and the views in setData, which also chooses
 * the button labels. btnCli then dispatches on those exact labels to pay, cancel, track, confirm
 * receipt, review or buy again. A payment goes through a payinfo request, then PayMethod, then
 * mHandler, then an UpOrderStatus request, then onFinish, which opens MainActivity on success.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.lib.Result;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.OrderDetailLVAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderBean;
import com.evrorex.tp005.bean.OrderDetailBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.PayMethod;
import com.evrorex.tp005.view.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends BaseActivity{
	
	private Context mContext;
	/**
	 * Holds this activity as its HttpCallback, so the dialog listener and the handler can pass it
	 * to HttpFactory where this would mean the inner object.
	 */
	private HttpCallback callback;
	/**
	 * Read once from the launching intent; later used for cancel, tracking, the goods adapter and
	 * the payment status update.
	 */
	private String orderid;
	private MCResource res;
	
	@Override
	protected void setContentView() {
		// res is assigned here because every layout and view id lookup, including all of initView,
		// goes through it.
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_orderdetail"));
		mContext = this;
		callback = this;
	}
	
	private TextView orderState_tv,orderNum_tv,addressee_tv,addresseePhone_tv,addressDetail_tv,
					payType_tv,sendType_tv,message_tv,goodsPrice_tv,freight_tv,sumPrice_tv,orderTime_tv;
	private MyListView goods_lv;
	private Button bottombtn2,bottombtn1;
	private Intent intent;
	private ShopCarDao shopCarDao;
	@Override
	protected void initView() {
		orderState_tv=(TextView) findViewById(res.getViewId("orderState_tv"));
		orderNum_tv=(TextView) findViewById(res.getViewId("orderNum_tv"));
		addressee_tv=(TextView) findViewById(res.getViewId("addressee_tv"));
		addresseePhone_tv=(TextView) findViewById(res.getViewId("addresseePhone_tv"));
		addressDetail_tv=(TextView) findViewById(res.getViewId("addressDetail_tv"));
		
		payType_tv=(TextView) findViewById(res.getViewId("payType_tv"));
		sendType_tv=(TextView) findViewById(res.getViewId("sendType_tv"));
		message_tv=(TextView) findViewById(res.getViewId("message_tv"));
		
		goodsPrice_tv=(TextView) findViewById(res.getViewId("goodsPrice_tv"));
		freight_tv=(TextView) findViewById(res.getViewId("freight_tv"));
		sumPrice_tv=(TextView) findViewById(res.getViewId("sumPrice_tv"));

		orderTime_tv=(TextView) findViewById(res.getViewId("orderTime_tv"));
		
		goods_lv=(MyListView) findViewById(res.getViewId("lv"));
		
		bottombtn1=(Button)findViewById(res.getViewId("bottombtn1"));
		bottombtn2=(Button) findViewById(res.getViewId("bottombtn2"));
		shopCarDao = new ShopCarDao(this);
	}
	
	/**
	 * mList and bean stay null until the orderDetail reply arrives; the item listener and btnCli
	 * both read them.
	 */
	private List<GoodsBean> mList;
	private OrderDetailBean bean;
	@Override
	protected void setOnClickListener() {
		goods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GoodsBean goodsBean = mList.get(position);
				Intent mIntent;
				// An empty extension code marks an ordinary product: it opens GoodsDetailActivity
				// and is saved to history only when a user id is stored. Any other value opens the
				// group purchase screen.
				if (TextUtils.isEmpty(goodsBean.getExtension_code())) {
					mIntent= new Intent(OrderDetail.this,
							GoodsDetailActivity.class);
					if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))) {
						new HistoryDao(OrderDetail.this).saveHistory(goodsBean);
					}
				}else {
					mIntent = new Intent(OrderDetail.this,
							GroupPurchaseDetailActivity.class);
				}
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void processLogic() {
		intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		// Without an orderid no request is sent, so bean stays null and the layout's own texts
		// remain.
		if (!TextUtils.isEmpty(orderid)) {
			// The last argument is the tag that onFinish receives as threadName to tell the
			// replies apart.
			request = HttpFactory.getOrderDetail(this,this, "OrderDetail",
					orderid,IApplication.getInstance().getStrValue("userid"),
					"orderDetail");
			request.setDebug(true);
		}
	}
	
	@Override
	public void onFinish(boolean success, String responseJSON,String threadName) {
		super.onFinish(success, responseJSON,threadName);
		// Each branch matches one tag set in processLogic, btnCli, showDialog or mHandler; failed
		// requests are left to the base class.
		if (success) {
			if (threadName.equals("orderDetail")) {//订单详情
				
				bean = JSON.parseObject(responseJSON, OrderDetailBean.class);
				if (bean != null) {
					setData();
				}
				
			}else if (threadName.equals("detele")||threadName.equals("sureReceive")) {
				// Replies of six characters or fewer are skipped without any message.
				if (responseJSON.length()>6) {
					
					ResultBean resultBean = JSON.parseObject(responseJSON, ResultBean.class);
					// Only a SUCCESS status closes the screen; the server's message is toasted in
					// every case.
					switch (resultBean.getStatus()) {
					case Constant.SUCCESS:
						
						
						finish();
						break;
					default:
						break;
					}
					alertToast(resultBean.getMessage());
				}
			}else if ("flow".equals(threadName)) {
				if (responseJSON.length()>6) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseJSON);
						String flow = jsonObject.getString("order_flow");
						Intent mIntent = new Intent(this, UrlWebActivity.class);
						// order_flow is appended to HttpType.URL_IMG, and the result is opened in
						// UrlWebActivity.
						mIntent.putExtra("url", HttpType.URL_IMG+flow);
						mIntent.putExtra("title", "订单跟踪");
						startActivity(mIntent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if ("payinfo".equals(threadName)) {
				if (responseJSON.length()>6) {
					// PayMethod gets its four settings from this reply and reports its outcome to
					// mHandler. bean is already set here because the pay button only gets its
					// label in setData.
					PayMethod payMethod = 
							new PayMethod(this, mHandler);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseJSON);
						payMethod.PARTNER  = jsonObject.getString("DEFAULT_PARTNER");
						payMethod.SELLER  = jsonObject.getString("DEFAULT_SELLER");
						payMethod.RSA_PRIVATE  = jsonObject.getString("PRIVATE");
						payMethod.RSA_PUBLIC  = jsonObject.getString("PUBLIC");
						// No payment starts when the order amount is empty.
						if (!TextUtils.isEmpty(bean.getOrder().getOrder_amount())) {
							payMethod.pay("1小时超市", "消费", bean.getOrder().getOrder_amount());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else if ("UpOrderStatus".equals(threadName)) {
				if (responseJSON.length()>6) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(responseJSON);
						// Reached after a successful payment: SUCCESS sends the user to
						// MainActivity, any other status shows a failure toast.
						int status = jsonObject.getInt("status");
						if (status == Constant.SUCCESS) {
							Intent intent = new Intent(mContext,
									MainActivity.class); 
							startActivity(intent);
						}else {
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
	 * Called only with a non-null bean. It fills every text field from its OrderBean, binds the
	 * goods list and picks the button labels and state text from the status codes.
	 */
	private void setData() {
		OrderBean order = bean.getOrder();
		orderNum_tv.setText("订单号:"+order.getOrder_sn());	//	订单号
		addressee_tv.setText(order.getConsignee());		//	收货人
		addresseePhone_tv.setText(order.getMobile());		//	收件人电话
		addressDetail_tv.setText(order.getAddress());	//	收货地址
		
		// mList is the same list the adapter shows, so list view positions index into it directly.
		mList = bean.getGoods_list();
		lvAdapter = new OrderDetailLVAdapter(mList, orderid,this);
		goods_lv.setAdapter(lvAdapter);
		
		payType_tv.setText(order.getPay_name());			//	支付方式
		sendType_tv.setText(order.getShipping_name());	//	邮寄方式
		message_tv.setText(order.getPostscript());			//	发货留言
		
		goodsPrice_tv.setText(order.getFormated_goods_amount());		//	商品金额
		freight_tv.setText(order.getFormated_shipping_fee());		//	运费
		sumPrice_tv.setText(order.getFormated_order_amount());		//	订单总金额
		
		orderTime_tv.setText(order.getFormated_add_time());	//	下单时间
		
		//设置按钮
		if (TextUtils.equals(order.getOrder_status(), "5")&&TextUtils.equals(order.getPay_status(), "2")&&TextUtils.equals(order.getShipping_status(), "2")) {
			// Order status 5 with pay and shipping status 2 is shown as completed. Otherwise pay
			// status 0 offers paying or cancelling, and pay status 2 offers receipt or tracking.
			// Any other pay status keeps the layout's button text.
			bottombtn2.setText("去评价");
			bottombtn1.setText("再次购买");
			orderState_tv.setText("已完成");
		}else if (TextUtils.equals(order.getPay_status(), "0")) {
			bottombtn2.setText("去支付");
			bottombtn1.setText("取消订单");
			
			// Both pending branches show the server's own pay status text.
			orderState_tv.setText(order.getPay_status_t());
		}else if (TextUtils.equals(order.getPay_status(), "2")){
			bottombtn2.setText("确认收货");
			bottombtn1.setText("订单跟踪");
			
			orderState_tv.setText(order.getPay_status_t());
		}
	}
	
	private OrderDetailLVAdapter lvAdapter;
	
	//返回
	public void goBack(View v){
		finish();
	}
	
	//按钮点击监听
	public void btnCli(View v){
		// Dispatch is on the visible label, so these strings must stay identical to those set in
		// setData.
		String btnText = String.valueOf(((Button)v).getText());
		//去评价
		if (TextUtils.equals(btnText,"去评价")) {
			Intent mIntent=new Intent(v.getContext(), AssessGoodsListActivity.class);
			mIntent.putExtra("orderid", bean.getOrder().getOrder_id());
			mIntent.putExtra("num",bean.getOrder().getOrder_sn());
			mIntent.putExtra("state","已完成");
			v.getContext().startActivity(mIntent);
		}else if (TextUtils.equals(btnText,"再次购买")) {
			// The first item decides the path. An empty extension code copies the whole order back
			// into the cart; anything else reopens the first item's group purchase.
			if (TextUtils.isEmpty(
					bean.getGoods_list().get(0).getExtension_code()) ) {
				try {
					
					for (GoodsBean goodsBean : bean.getGoods_list()) {
						// Quantity falls back to 1 when goods_number is empty. A non-numeric value
						// throws and jumps to the failure toast, and items saved before it stay in
						// the cart.
						if (!TextUtils.isEmpty(goodsBean.getGoods_number())) {
							goodsBean.setShop_num(Integer.parseInt(goodsBean.getGoods_number()));
						}else {
							goodsBean.setShop_num(1);
						}
						
						// Items without a shop price are skipped and never reach the cart.
						if (!TextUtils.isEmpty(goodsBean.getShop_price())) {
							goodsBean.setGoods_price(
									Float.parseFloat(goodsBean.getShop_price()));
							
							shopCarDao.saveShopCar(goodsBean);
						}
						
					}
					v.getContext().startActivity(new Intent(
							v.getContext(), ShoppingCarActivity.class));
				} catch (Exception e) {
					alertToast("再次购买失败");
				}
				
			}else {
				GoodsBean goodsBean = bean.getGoods_list().get(0);
				
				
				// Nothing happens when the first item has no goods id.
				if (!TextUtils.isEmpty(bean.getGoods_list().get(0).getGoods_id()) ) {
					Intent intent = new Intent(v.getContext(), GroupPurchaseDetailActivity.class);
					intent.putExtra("title",goodsBean.getGroup_name());
					intent.putExtra("id", goodsBean.getGroup_id());
					v.getContext().startActivity(intent);
				}
			}
		}else if (TextUtils.equals(btnText, "去支付")) {
			// This only fetches payment settings; the payment itself starts in onFinish under the
			// payinfo tag.
			request = HttpFactory.getPayInfo(this, this, "PayInfo","1","payinfo");
			request.setDebug(true);
		}else if (TextUtils.equals(btnText,"取消订单")) {
			// Cancelling reuses getOrderDetail with the CancelOrder action. Its detele tag is
			// handled together with sureReceive in onFinish.
			request = HttpFactory.getOrderDetail(this,this,"CancelOrder", orderid,
					IApplication.getInstance().getStrValue("userid"),"detele");
			request.setDebug(true);
		}else if (TextUtils.equals(btnText,"确认收货")) {
			// Receipt is confirmed only from the dialog's right button.
			showDialog();
		}else if (TextUtils.equals(btnText,"订单跟踪")) {
			// Tracking sends an empty user id.
			request = HttpFactory.getOrderDetail(this,this,"OrderFlow",orderid,"","flow");
			request.setDebug(true);
		}
	}
	
	private void showDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The dialog is shown before its window content is replaced, so the custom layout is the
		// one displayed.
		dlg.show();
		Window window = dlg.getWindow();
		// 使用window.setContentView,替换整个对话框窗口的布局
		window.setContentView(R.layout.dialog_main_select);
		TextView txt = (TextView) window.findViewById(R.id.dialog_txt);
		txt.setText("请确定您的商品已收到!");
		TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
		ok.setText("什么也不做");
		TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_right);
		cancel.setText("确认收货");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses callback because this would be the click listener here. The order id comes
				// from bean rather than orderid.
				request = HttpFactory.getOrderDetail(OrderDetail.this,callback,"AffirmReceived",bean.getOrder().getOrder_id(),
						IApplication.getInstance().getStrValue("userid"),
						"sureReceive");
				request.setDebug(true);
				dlg.cancel();
			}
		});
	}
	/**
	 * Main-thread handler that PayMethod posts its results to; for SDK_PAY_FLAG, msg.obj is the
	 * raw result string.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PayMethod.SDK_PAY_FLAG:
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResultStatus();
				
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					//修改订单状态
					request = HttpFactory.UpOrderStatus(mContext,callback, "UpOrderStatus",orderid,IApplication.getInstance().getStrValue("userid"),"UpOrderStatus");
					// onFinish handles the UpOrderStatus reply and opens MainActivity when it
					// succeeds.
					request.setDebug(true);			
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认，不一定代表支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			case PayMethod.SDK_CHECK_FLAG:
				// SDK_CHECK_FLAG only shows msg.obj and changes no state.
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		};
	};
}
