/*
 * Reuses SettlementLVAdapter unchanged and passes the goods list, type, goods count and context
 * straight to it.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;

import com.evrorex.tp005.bean.GoodsBean;

import java.util.List;

/**
 * 订单确认页的产品总览: the same rows as SettlementLVAdapter.
 */
public class SettlementSureLVAdapter extends SettlementLVAdapter {

	public SettlementSureLVAdapter(List<GoodsBean> list, String type,
			int goodsnum, Context context) {
		super(list, type, goodsnum, context);
	}
}
