/*
 * Feeds a list view with shop rows showing name, address, telephone and a picture. Each row is
 * inflated once, its four views cached in a Holder kept as the row's tag, and reused rows are
 * refilled from the bean at the new position. A single ImageLoadUtil instance serves every row.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.bean.EntityShopBean;
import com.evrorex.tp005.util.ImageLoadUtil;

import java.util.List;

/**
 * 实体店: name, address, telephone and picture of each shop.
 */
public class EntityShopListAdapter extends BaseAdapter {

	private List<EntityShopBean> list;
	private LayoutInflater inflater;
	private ImageLoadUtil loadUtil = new ImageLoadUtil();

	public EntityShopListAdapter(List<EntityShopBean> list, Context context) {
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
		// getItem returns the position itself, not the shop bean.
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
			convertView = inflater.inflate(R.layout.lv_item_entity_shop, null);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.address = (TextView) convertView.findViewById(R.id.address_tv);
			holder.tel = (TextView) convertView.findViewById(R.id.tel_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EntityShopBean bean = list.get(position);
		holder.name.setText(bean.getName());
		// The labels are joined to the raw values, so by Java string concatenation a null address
		// or tel shows as the text "null".
		holder.address.setText("地址: " + bean.getAddress());
		holder.tel.setText("电话: " + bean.getTel());
		// display runs on every getView call, including reused rows, so a recycled ImageView is
		// pointed at the current shop's image rather than keeping the previous row's picture.
		loadUtil.display(bean.getImage(), holder.imgv, R.drawable.load);
		return convertView;
	}

	class Holder {
		public ImageView imgv;
		public TextView name;
		public TextView address;
		public TextView tel;
	}
}
