/*
 * Shows an order's goods as a grid of thumbnails. Each call to getView inflates a fresh
 * item_main_grid view and hides its title. When the goods has a thumbnail URL, the view loads it
 * through ImageLoadUtil, passing the load drawable. No view is reused, and getItem returns the
 * position rather than the goods.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.util.ImageLoadUtil;

import java.util.List;

/**
 * 	订单
 */
public class OrderGridAdapter extends BaseAdapter {
	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoadUtil loadUtil;
	private GoodsBean bean;

	public OrderGridAdapter(List<GoodsBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {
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

		// convertView is ignored, so every bind inflates anew and no earlier row state carries
		// over.
		View view = inflater.inflate(R.layout.item_main_grid, null);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		title_tv.setVisibility(View.GONE);

		ImageView imgv = (ImageView) view.findViewById(R.id.tu_img);
		bean = list.get(position);

		// With no thumbnail, the image view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(bean.getGoods_thumb())) {
			imgv.setBackgroundDrawable(null);
			loadUtil.display(bean.getGoods_thumb(), imgv, R.drawable.load);
		}
		return view;

	}
}
