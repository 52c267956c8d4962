/*
 * Fills a grid of tool cells, each showing a name and an icon taken from a ToolsBean.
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
import com.evrorex.tp005.bean.ToolsBean;
import com.evrorex.tp005.util.ImageLoadUtil;

import java.util.List;

/**
 * 主界面功能图标
 */
public class MainGridAdapter extends BaseAdapter {

	private List<ToolsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ToolsBean bean;
	private ImageLoadUtil loadUtil;

	public MainGridAdapter(List<ToolsBean> list, Context context) {
		this.list = list;

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid.
		return null == list ? 0 : list.size();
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
		// Inflates a new cell on every call and ignores convertView, so no state carries over from
		// a recycled cell.
		View view = inflater.inflate(R.layout.item_main_grid, null);
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		ImageView img_tv = (ImageView) view.findViewById(R.id.tu_img);
		bean = list.get(position);
		// An empty name hides the title view, and the text is still set to that empty value.
		if (TextUtils.isEmpty(bean.getToolsname())) {
			title_tv.setVisibility(View.GONE);
		}
		title_tv.setText(bean.getToolsname());

		// The icon loads only for a non-empty URL; otherwise the layout's own image stays.
		if (!TextUtils.isEmpty(bean.getToolsicon())) {
			img_tv.setBackgroundDrawable(null);
			loadUtil.display(bean.getToolsicon(), img_tv, R.drawable.load);
		}
		return view;
	}

}
