/*
 * Feeds a list view that shows either payment or shipping options from PayAndTypeBean rows. Which
 * kind a row is depends only on whether its shipping_name is empty. Rows are reused through a
 * Holder tag, so each branch sets the fee view's visibility itself.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.bean.PayAndTypeBean;

import java.util.List;

/**
 * 支付方式 or 配送方式: a payment row shows pay_name, a shipping row its name, fee and free-shipping threshold.
 */
public class PayAndTypeLVAdapter extends BaseAdapter {

	private List<PayAndTypeBean> list;
	private LayoutInflater inflater;

	public PayAndTypeLVAdapter(List<PayAndTypeBean> list, Context context) {
		super();
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
	}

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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_pay_type, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.fee = (TextView) convertView.findViewById(R.id.fee_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PayAndTypeBean bean = list.get(position);
		// TextUtils.isEmpty treats null and "" alike, so any bean without a shipping_name is shown
		// as a payment method.
		if (TextUtils.isEmpty(bean.getShipping_name())) {
			holder.name.setText(bean.getPay_name());
			holder.fee.setVisibility(View.GONE);
		} else {
			holder.name.setText(bean.getShipping_name());
			// For example, a fee of 10 and a free_money of 99 give the text 运费￥10,满￥99免运费.
			holder.fee.setText("运费￥" + bean.getShipping_fee() + ",满￥"
					+ bean.getFree_money() + "免运费");
			// Visibility is set back to VISIBLE because the reused row may come from a payment row
			// that hid it.
			holder.fee.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class Holder {
		public TextView name;
		public TextView fee;
	}
}
