/*
 * Feeds a list view with one row per child category and uses the view-holder pattern. A row is
 * inflated once, and its name TextView is cached in a Holder kept as the row's tag. Reused rows
 * only get new text.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;

import java.util.ArrayList;

/**
 * 二级分类: one row per child category, showing its name.
 */
public class ClassifyPopLVAdapter extends BaseAdapter {

	private ArrayList<ProductClassfyTwoBean> list;
	private LayoutInflater inflater;

	public ClassifyPopLVAdapter(ArrayList<ProductClassfyTwoBean> list,
			Context context) {
		super();
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position itself, not the bean, so a caller wanting the category must
		// index the list.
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
			// Inflating with a null parent means the layout parameters on the row's root element
			// are not applied.
			convertView = inflater.inflate(R.layout.lv_item_classify_pop, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		return convertView;
	}

	class Holder {
		public TextView name;
	}
}
