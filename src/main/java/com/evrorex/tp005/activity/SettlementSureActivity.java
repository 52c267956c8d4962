/*
 * Confirms a checkout and then runs its payment. processLogic reads the goods list,
 * payment/shipping choice and address from the launching Intent, builds the goods string and
 * totals, and fills the summary views. nextStep submits the order, and onFinish handles the
 * "addorder" reply by switching to the confirmation panel and removing the bought goods from the
 * cart. immediatelyPay requests signing data; the "payinfo" reply starts PayMethod, whose result
 * comes back through mHandler. A successful payment triggers an "UpOrderStatus" request, so paying
 * only works after the order was confirmed, because the handler reads the order id from
 * orderOkBean.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.pay.lib.Result;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.SettlementSureLVAdapter;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.OrderOkBean;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.PayMethod;
import com.evrorex.tp005.view.MyListView;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *结算确认订单
 */
public class SettlementSureActivity extends BaseActivity{
	private MCResource res;
	private Context mContext;
	/**
	 * Set to the activity itself in setContentView, so replies to requests made from mHandler also
	 * arrive in onFinish.
	 */
	private HttpCallback callback;
	private TextView title_name_tv;

	private RelativeLayout selectAddress_rl;//请选择地址RelativeLayout
	private LinearLayout addressDetail_ll;//地址详细信息LinearLayout
	private TextView address_tv;
	private TextView address_detail_tv;
	private TextView address_namephone_tv;
	private MyListView lv;
	private SettlementSureLVAdapter lvAdapter;
	/**
	 * Comes from the "buyShop" extra; in group mode only the first element is priced, but every
	 * element is used for cart deletion after the order succeeds.
	 */
	private List<GoodsBean> beans;

	private TextView sendtype_tv;
	private TextView paymenttype_tv;
	private TextView free_tv;
	private EditText message_et;
	private TextView summoney_tv;
	private Button bottombtn;//底部按钮

	private Button bottombtn_1;//底部按钮

	private TextView ordernum_tv;
	private TextView ordertime_tv;
	private TextView note_tv;
	
	private List<AddressBean> mList;//全部收货地址集合
	private PayAndTypeBean payAndTypeBean = null;//支付方式和配送方式
	private AddressBean addressBean;//收货地址

	/**
	 * Holds "id-count," entries, each ending in a comma; nextStep strips the last one before
	 * sending.
	 */
	private StringBuilder goodsInfo = new StringBuilder();//购物车对应商品与数量
	/**
	 * Goods total plus shipping fee; it is sent as order_amount and is also the amount passed to
	 * the payment call.
	 */
	private float summoney;//总价
	/**
	 * Goods total without shipping, copied from summoney before the fee is added.
	 */
	private float goodsmoney;//商品总价
	/**
	 * Selects the order endpoint name passed to setSubmitOrder: "AddGroupOrder" or "AddOrder".
	 */
	private String httptype;//区分拼团和普通添加订单
	
	/**
	 * Null until an "addorder" reply with success "1" arrives; mHandler reads the order id from
	 * it.
	 */
	private OrderOkBean orderOkBean;//确认订单返回数据Bean
	
	/**
	 * Becomes true once the order is confirmed, so goBack then goes to the main screen instead of
	 * just closing.
	 */
	private boolean isOk = false;


	
	@Override
	protected void setContentView() {
		// res and mContext must be set here because initView and later steps use them to resolve
		// view ids and build toasts.
		res = MCResource.getInstance(this);
		mContext = this;
		callback = this;
		this.setContentView(res.getLayoutId("activity_settlement"));
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("结算");
		
		selectAddress_rl = (RelativeLayout) findViewById(res.getViewId("selectAddress_rl"));
		// The address chooser is hidden and the detail block shown, because the address comes
		// fixed from the Intent.
		selectAddress_rl.setVisibility(View.GONE);
		addressDetail_ll= (LinearLayout) findViewById(res.getViewId("addressDetail_ll"));
		addressDetail_ll.setVisibility(View.VISIBLE);
		address_tv = (TextView) findViewById(res.getViewId("address_tv"));
		address_detail_tv = (TextView) findViewById(res.getViewId("address_detail_tv"));
		address_namephone_tv = (TextView) findViewById(res.getViewId("address_namephone_tv"));
		lv = (MyListView) findViewById(res.getViewId("lv"));
		sendtype_tv = (TextView) findViewById(res.getViewId("sendtype_tv"));
		paymenttype_tv = (TextView) findViewById(res.getViewId("paymenttype_tv"));
		free_tv = (TextView) findViewById(res.getViewId("free_tv"));
		message_et = (EditText) findViewById(res.getViewId("message_et"));
		summoney_tv = (TextView) findViewById(res.getViewId("summoney_tv"));
		
		bottombtn = (Button) findViewById (res.getViewId("bottombtn"));
		bottombtn_1 = (Button) findViewById (res.getViewId("bottombtn_1"));
		
		ordernum_tv = (TextView) findViewById(res.getViewId("ordernum_tv"));
		ordertime_tv = (TextView) findViewById(res.getViewId("ordertime_tv"));
		note_tv = (TextView) findViewById(res.getViewId("note_tv"));
	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void processLogic() {
		Intent mIntent = getIntent();
		beans = (List<GoodsBean>) mIntent.getSerializableExtra("buyShop");
		payAndTypeBean = (PayAndTypeBean) mIntent.getSerializableExtra("payAndTypeBean");
		addressBean = (AddressBean) mIntent.getSerializableExtra("addressBean");
		message_et.setText(mIntent.getStringExtra("message")+"");
		String type = mIntent.getStringExtra("type");
		int goodsnum = mIntent.getIntExtra("goodsnum",0);

		// Group example: group_price "9.90" and goodsnum 3 give summoney 29.7 and goodsInfo
		// "gid-3,".
		if(TextUtils.equals("group",type)){
			summoney = Float.parseFloat(beans.get(0).getGroup_price()) * goodsnum;
			goodsInfo.append(beans.get(0).getGroup_id()+"-"+goodsnum+",");
			httptype = "AddGroupOrder";
		}else if(TextUtils.equals("single",type)){
			// Single example: price 12.5 with count 2, then price 3 with count 1, give summoney
			// 28.0 and goodsInfo "a-2,b-1,".
			for(GoodsBean bean:beans){
				summoney+=bean.getGoods_price() * bean.getShop_num();
				goodsInfo.append(bean.getGoods_id()+"-"+bean.getShop_num()+",");
			}
			httptype = "AddOrder";
		}
		goodsmoney = summoney;
		// An empty shipping fee leaves the total unchanged; a fee of "5" turns 28.0 into 33.00 on
		// screen.
		if(!TextUtils.isEmpty(payAndTypeBean.getShipping_fee())){
			summoney+= Float.parseFloat(payAndTypeBean.getShipping_fee());
		}
		// Locale.US keeps a dot as the decimal separator whatever the device locale is.
		summoney_tv.setText("￥"+String.format(Locale.US,"%.2f",summoney));
		
		bottombtn.setVisibility(View.VISIBLE);//底部按钮
		bottombtn_1.setText("确认订单");
		
		lvAdapter = new SettlementSureLVAdapter(beans,type,goodsnum, this);
		lv.setAdapter(lvAdapter);

		// setData reads addressBean and payAndTypeBean, so it has to run after they are taken from
		// the Intent.
		setData();
	}

	@Override
	public void onFinish(boolean success,String respond,String threadName){
		// The base class handles the reply first; afterwards threadName selects which of the three
		// request replies this is.
		super.onFinish(success, respond, threadName);
		if(success) {
			if("addorder".equals(threadName)){
				//==============================添加订单和拼团=====================================
				orderOkBean = JSON.parseObject(respond, OrderOkBean.class);

				// Only a success flag of "1" swaps the scroll view and bottom bar for the
				// confirmation panel; any other reply leaves the screen unchanged.
				if(TextUtils.equals(orderOkBean.getSuccess(),"1")){
					findViewById(res.getViewId("sv")).setVisibility(View.GONE);
					findViewById(res.getViewId("bottom_rl")).setVisibility(View.GONE);
					findViewById(res.getViewId("orderOk_ll")).setVisibility(View.VISIBLE);
					ordernum_tv.setText("订单号:"+orderOkBean.getOrder_sn());
					ordertime_tv.setText("下单时间:"+orderOkBean.getAdd_time());
					note_tv.setText(orderOkBean.getNote());

					//把购物车中确认购买的商品删除
					for(GoodsBean bean:beans) {
						// Entries without a goods id are skipped; each deletion uses a new
						// ShopCarDao.
						if(!TextUtils.isEmpty(bean.getGoods_id())){
							new ShopCarDao(this).deleteShopCarbyId(bean.getGoods_id());
						}
					}

					isOk = true;
				}
			}else if("payinfo".equals(threadName)){
				//==============================生成支付签名信息=====================================
					if(respond.length() > 6){
						try {
							PayMethod payMethod = new PayMethod(mContext, mHandler);
							JSONObject jsonObject = new JSONObject(respond);

							// The partner, seller and key fields must be filled before pay is
							// called, because pay uses them to build the request.
							payMethod.PARTNER = jsonObject.getString("DEFAULT_PARTNER");
							payMethod.SELLER = jsonObject.getString("DEFAULT_SELLER");
							payMethod.RSA_PRIVATE = jsonObject.getString("PRIVATE");
							payMethod.RSA_PUBLIC = jsonObject.getString("PUBLIC");

							// The payment amount is the same two-decimal total that was shown and
							// sent with the order.
							payMethod.pay("1小时超市","消费",String.format(Locale.US,"%.2f",summoney));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}else if("UpOrderStatus".equals(threadName)){
				//==============================修改订单状态=====================================
				if(respond.length() > 6){
					try {
						JSONObject jsonObject = new JSONObject(respond);
						int status = jsonObject.getInt("status");
						// A status equal to Constant.SUCCESS sends the user to MainActivity; any
						// other value only shows a toast.
						if(status == Constant.SUCCESS){
							Intent intent = new Intent(mContext,MainActivity.class);
							startActivity(intent);
						}else{
							Toast.makeText(mContext,"修改状态失败",3000).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	//处理支付结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PayMethod.SDK_PAY_FLAG: {
				// The payment SDK posts its raw result string in msg.obj, and Result parses out
				// the status code.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// The status update takes the order id from orderOkBean and the stored
					// "userid", so it depends on the order reply handled earlier.
					Toast.makeText(mContext,"支付成功",Toast.LENGTH_SHORT).show();

					//修改订单状态
					request = HttpFactory.UpOrderStatus(mContext, callback, "UpOrderStatus",orderOkBean.getOrder_id(), IApplication.getInstance().getStrValue("userid"),"UpOrderStatus");
					request.setDebug(true);
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(mContext, "支付结果确认中",Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "支付失败",Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Shows the check result as it arrives in msg.obj.
			case PayMethod.SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	private void setData() {
		// Fills the address block and the payment/shipping labels from the beans passed in the
		// Intent.
		address_tv.setText(addressBean.getProvince());
		address_detail_tv.setText(addressBean.getAddress());
		address_namephone_tv.setText(addressBean.getConsignee()+"  "+addressBean.getMobile());
		sendtype_tv.setText(payAndTypeBean.getShipping_name());
		paymenttype_tv.setText(payAndTypeBean.getPay_name());
		
		free_tv.setText("运费:" + payAndTypeBean.getShipping_fee() + ",全场满"+payAndTypeBean.getFree_money()+"免邮");

		// The message is shown read-only, so the text sent with the order is the one from the
		// Intent.
		message_et.setFocusable(false);
		message_et.setEnabled(false);
	}

	public void paymentType(View v){

	}

	public void sendType(View v){

	}

	public void nextStep(View v){
		//添加订单
		String user_id = IApplication.getInstance().getStrValue("userid");
		// Removes the trailing comma, turning "a-2,b-1," into "a-2,b-1".
		String goods_info = goodsInfo.substring(0,goodsInfo.length()-1);
		float order_amount = summoney;
		// Sends the goods total and the order total as separate two-decimal strings, plus the raw
		// shipping fee; the reply comes back under "addorder".
		request = HttpFactory.setSubmitOrder(this,this,httptype,
				user_id, addressBean.getAddress_id(), goods_info,
				payAndTypeBean.getPay_id(), payAndTypeBean.getPay_name(), payAndTypeBean.getShipping_id(), payAndTypeBean.getShipping_name(),
				payAndTypeBean.getShipping_fee(), String.format(Locale.US,"%.2f",goodsmoney), String.format(Locale.US,"%.2f",order_amount), message_et.getText()+"", "addorder");
		request.setDebug(true);
	}

	public void immediatelyPay(View v){
		//生成支付签名信息
		request = HttpFactory.getPayInfo(this,this,"PayInfo","1","payinfo");
		request.setDebug(true);

	}

	public void goHome(View v){
		Intent mIntent = new Intent(v.getContext(),MainActivity.class);
		startActivity(mIntent);
	}

	public void goBack(View v){
		// Before confirmation it just closes; after it, it returns to MainActivity through goHome.
		if(isOk){
			goHome(v);
		}else{
			finish();
		}
	}
}
