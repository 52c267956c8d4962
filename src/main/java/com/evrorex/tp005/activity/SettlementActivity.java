/*
 * Runs the checkout step for goods passed in the "buyShop" extra. processLogic works out the goods
 * total (a group price times goodsnum, or the sum of price times quantity over the cart), shows
 * it, and asks for the user's addresses; onFinish keeps the default one. Payment, shipping and
 * address are picked on other screens started for a result. onActivityResult copies each choice
 * into payAndTypeBean or addressBean and, for shipping, recomputes the total from goodsmoney.
 * nextStep checks the choices and passes everything on to SettlementSureActivity.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.SettlementLVAdapter;
import com.evrorex.tp005.bean.AddressBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.PayAndTypeBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MyListView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettlementActivity extends BaseActivity {
	private MCResource res;
	private TextView title_name_tv;
	private RelativeLayout selectAddress_rl;
	private LinearLayout addressDetail_ll;
	private TextView address_tv, address_detail_tv,address_namephone_tv;
	private MyListView lv;
	private SettlementLVAdapter lvAdapter;
	private TextView sendtype_tv, paymenttype_tv,free_tv;
	private TextView summoney_tv;
	private EditText message_et;
	private List<AddressBean> mList;
	private AddressBean addressBean;
	/**
	 * Created up front and filled piece by piece: pay fields come from the payment result,
	 * shipping fields from the shipping result, and nextStep adds a default payment when none was
	 * chosen.
	 */
	private PayAndTypeBean payAndTypeBean = new PayAndTypeBean();
	private List<GoodsBean> beans;
	/**
	 * The total shown to the user; after a shipping choice it may include the shipping fee, which
	 * goodsmoney never does.
	 */
	private float summoney;
	// 商品总价,不含运费
	private float goodsmoney;
	private String type;
	private int goodsnum;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_settlement"));
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("结算");

		selectAddress_rl = (RelativeLayout) findViewById(res.getViewId("selectAddress_rl"));
		addressDetail_ll = (LinearLayout) findViewById(res.getViewId("addressDetail_ll"));

		address_tv = (TextView) findViewById(res.getViewId("address_tv"));
		address_detail_tv = (TextView) findViewById(res.getViewId("address_detail_tv"));
		address_namephone_tv = (TextView) findViewById(res.getViewId("address_namephone_tv"));

		lv = (MyListView) findViewById(res.getViewId("lv"));

		sendtype_tv = (TextView) findViewById(res.getViewId("sendtype_tv"));
		paymenttype_tv = (TextView) findViewById(res.getViewId("paymenttype_tv"));
		free_tv = (TextView) findViewById(res.getViewId("free_tv"));
		message_et = (EditText) findViewById(res.getViewId("message_et"));
		summoney_tv = (TextView) findViewById(res.getViewId("summoney_tv"));

	}

	@Override
	protected void setOnClickListener() {

		selectAddress_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(v.getContext(), AddressListActivity.class);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, Constant.ADDRESS);
			}
		});
		addressDetail_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(v.getContext(), AddressListActivity.class);
				mIntent.putExtra("type", 1);
				startActivityForResult(mIntent, Constant.ADDRESS);

			}
		});

	}

	@Override
	protected void processLogic() {
		Intent mIntent = getIntent();
		// Unchecked cast of the Serializable extra to the goods list.
		beans = (List<GoodsBean>) mIntent.getSerializableExtra("buyShop");
		type = mIntent.getStringExtra("type");
		// Quantity for the group case; it is 0 when the extra is absent, which makes the group
		// total 0.
		goodsnum = mIntent.getIntExtra("goodsnum", 0);
		// Any type other than "group" or "single" leaves summoney at 0.
		if (TextUtils.equals("group", type)) {
			// A group buy uses only the first bean's price string: "19.90" with goodsnum 3 gives
			// about 59.7.
			summoney = Float.parseFloat(beans.get(0).getGroup_price()) * goodsnum;
		} else if(TextUtils.equals("single", type)){
			for (GoodsBean bean : beans) {
				// Adds price times quantity for each item: 10 × 2 plus 5.5 × 1 gives 25.5.
				summoney = summoney + (bean.getGoods_price() * bean.getShop_num());
			}
		}
		// Kept so that each shipping choice starts again from the goods-only amount.
		goodsmoney = summoney;
		// Pattern "0.00" always prints two decimals: 37.5 becomes "37.50" and 0.5 becomes "0.50".
		DecimalFormat df = new DecimalFormat("0.00");
		summoney_tv.setText("￥" + df.format(summoney));
		// The adapter receives the same type and goodsnum that were used for the total.
		lvAdapter = new SettlementLVAdapter(beans,type,goodsnum,SettlementActivity.this);
		lv.setAdapter(lvAdapter);

		// Asks for page 1 with up to 99 addresses for the stored userid; the reply comes back
		// tagged "address".
		request = HttpFactory.getAddressList(this, this, "AddressList", IApplication.getInstance().getStrValue("userid"), "1", "99", "address");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("address".equals(threadName)) {
				mList = new ArrayList<AddressBean>();
				// A reply of six characters or fewer changes nothing, so both address views stay
				// as they are.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, AddressBean.class);
					// There is no break, so when several addresses have isdef "1", the last one
					// wins.
					for (AddressBean bean : mList) {
						if (TextUtils.equals(bean.getIsdef(), "1")) {
							addressBean = bean;
						}
					}
					if (addressBean != null) {
						setData();
					} else {
						// Without a default address, the prompt to pick one is shown instead of
						// the detail block.
						addressDetail_ll.setVisibility(View.GONE);
						selectAddress_rl.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	private void setData() {
		addressDetail_ll.setVisibility(View.VISIBLE);
		selectAddress_rl.setVisibility(View.GONE);

		address_tv.setText(addressBean.getProvince());
		address_detail_tv.setText(addressBean.getAddress());
		// Consignee and mobile are joined by two spaces.
		address_namephone_tv.setText(addressBean.getConsignee() + "  " + addressBean.getMobile());
	}

	public void paymentType(View v) {
		Intent mIntent = new Intent(v.getContext(), PublicListActivity.class);
		mIntent.putExtra("title", "支付方式");
		mIntent.putExtra("type", "pay");
		// The choice comes back in onActivityResult under Constant.PAYID, as a PayAndTypeBean in
		// the "bean" extra.
		startActivityForResult(mIntent, Constant.PAYID);
	}

	public void sendType(View v) {
		Intent mIntent = new Intent(v.getContext(), PublicListActivity.class);
		mIntent.putExtra("title", "配送方式");
		mIntent.putExtra("type", "distribution");
		// Returns under Constant.SENDTYPE; the chosen bean also carries the fee and the
		// free-shipping threshold.
		startActivityForResult(mIntent, Constant.SENDTYPE);
	}



	public void nextStep(View v) {
		// Payment stays id "2" (货到付款) unless one was chosen through request code 10. Only the
		// address and a shipping_id decide whether the order proceeds.
		if (TextUtils.isEmpty(payAndTypeBean.getPay_id())) {
			payAndTypeBean.setPay_id("2");
			payAndTypeBean.setPay_name("货到付款");
		}
		if (addressBean == null) {
			alertToast("请选择收货地址");
		} else if (payAndTypeBean == null) {
			alertToast("请选择支付或配送方式");
		} else if (!TextUtils.isEmpty(payAndTypeBean.getShipping_id()) && !TextUtils.isEmpty(payAndTypeBean.getPay_id())) {
			String message;
			// A blank or spaces-only message is sent as "无".
			if (TextUtils.isEmpty(String.valueOf(message_et.getText()).trim())) {
				message = "无";
			} else {
				message = String.valueOf(message_et.getText()).trim();
			}
			Intent mIntent = new Intent(v.getContext(), SettlementSureActivity.class);
			mIntent.putExtra("addressBean", addressBean);
			mIntent.putExtra("payAndTypeBean", payAndTypeBean);
			// The goods list is cast back to Serializable for the extra, in the same form it was
			// read.
			mIntent.putExtra("buyShop", (Serializable) beans);
			mIntent.putExtra("message", message);
			mIntent.putExtra("goodsnum",goodsnum);//组团单品的数量
			mIntent.putExtra("type",type);
			startActivity(mIntent);

		} else {
			alertToast("请选择支付或配送方式");
		}

	}

	public void goBack(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data, as when the picker closes without returning one, is ignored; resultCode
		// itself is not checked.
		if (data != null) {
			switch (requestCode) {
			case Constant.PAYID:
				PayAndTypeBean andPay = (PayAndTypeBean) data.getSerializableExtra("bean");
				if (payAndTypeBean == null) {
					payAndTypeBean = new PayAndTypeBean();
				}
				payAndTypeBean.setPay_id(andPay.getPay_id());
				payAndTypeBean.setPay_name(andPay.getPay_name());
				paymenttype_tv.setText(String.valueOf(payAndTypeBean.getPay_name()));
				break;
			case Constant.SENDTYPE:
				PayAndTypeBean andType = (PayAndTypeBean) data.getSerializableExtra("bean");
				if (payAndTypeBean == null) {
					payAndTypeBean = new PayAndTypeBean();
				}
				payAndTypeBean.setShipping_id(andType.getShipping_id());
				payAndTypeBean.setShipping_name(andType.getShipping_name());
				payAndTypeBean.setShipping_fee(andType.getShipping_fee());
				payAndTypeBean.setFree_money(andType.getFree_money());

				sendtype_tv.setText(String.valueOf(payAndTypeBean.getShipping_name()) + "  "+ payAndTypeBean.getShipping_fee());
				free_tv.setText("运费:"+payAndTypeBean.getShipping_fee()+",全场满"+payAndTypeBean.getFree_money()+"免邮");

				// Starts over from the goods-only total, so picking shipping twice adds the fee
				// only once.
				summoney = goodsmoney;
				if (!TextUtils.isEmpty(payAndTypeBean.getShipping_fee())) {
					try {
						float free_money = Float.parseFloat(payAndTypeBean.getFree_money());
						// With goods 80, threshold 99 and fee 10, the total becomes 90; with goods
						// 120, the fee is set to "0.00" and the total stays 120.
						if (summoney < free_money) {
							summoney = summoney + Float.parseFloat(payAndTypeBean.getShipping_fee());
						} else {
							payAndTypeBean.setShipping_fee("0.00");
						}
					} catch (Exception e) {
						// If the threshold is not a number, as with an empty free_money, the fee
						// is added with no threshold check.
						summoney = summoney + Float.parseFloat(payAndTypeBean.getShipping_fee());
					}
				}
				// Two decimals, as the cart shows it: 90.0 shows as "￥90.00".
				summoney_tv.setText("￥" + String.format(Locale.US, "%.2f", summoney));

				break;
			case Constant.ADDRESS:
				// AddressListActivity returns the picked address under "addressBean"; setData then
				// swaps the prompt for the detail block.
				addressBean = (AddressBean) data.getSerializableExtra("addressBean");
				setData();
				break;

			default:
				break;
			}

		}
	}
}
