/*
 * Lists nearby categories: each row shows a category name followed by a colon and up to three of
 * its sub-entries. The sub-entries arrive as JSON text in the NearyBean's sub field, and fastjson
 * parses them into NearySubBean objects. Tapping a sub-entry label passes its text to
 * NearbyActivity.setHistory, so the adapter's context must be a NearbyActivity or the cast fails.
 * Row views are reused through a ViewHolder stored in the view tag.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.activity.NearbyActivity;
import com.evrorex.tp005.bean.NearyBean;
import com.evrorex.tp005.bean.NearySubBean;

import java.util.ArrayList;
import java.util.List;

public class NearyAdapter extends BaseAdapter {
	private List<NearyBean> list;
	private NearyBean bean;
	private Context context;
	private LayoutInflater inflater;
	private List<NearySubBean> subList;

	public NearyAdapter(List<NearyBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the NearyBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_nearyby_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.neary_tex0);
			holder.tv1 = (TextView) convertView.findViewById(R.id.neary_tex1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.neary_tex2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.neary_tex3);
			convertView.setTag(holder);
		}

		// Read from the tag on both paths; for a freshly inflated row this is the holder just
		// stored.
		holder = (ViewHolder) convertView.getTag();
		holder.tv.setText(list.get(position).getName() + ":");
		String sub = list.get(position).getSub();

		subList = new ArrayList<NearySubBean>();
		// The ArrayList above is replaced at once by the parsed result, so the field holds only
		// the latest row's entries.
		subList = JSON.parseArray(sub, NearySubBean.class);
		// 复用的条目可能被隐藏过，先恢复显示
		holder.tv1.setVisibility(View.VISIBLE);
		holder.tv2.setVisibility(View.VISIBLE);
		holder.tv3.setVisibility(View.VISIBLE);
		// With 0 entries (or no sub text, which parses to null) all three labels are hidden. With
		// 1–3 they fill in order and the rest are hidden. With more than three, only the first three
		// are shown.
		if (subList == null || subList.size() == 0) {

			holder.tv1.setVisibility(View.GONE);
			holder.tv2.setVisibility(View.GONE);
			holder.tv3.setVisibility(View.GONE);

		} else if (subList.size() == 1) {
			holder.tv1.setText(subList.get(0).getName());
			holder.tv2.setVisibility(View.GONE);
			holder.tv3.setVisibility(View.GONE);

		} else if (subList.size() == 2) {

			holder.tv1.setText(subList.get(0).getName());
			holder.tv2.setText(subList.get(1).getName());

			holder.tv3.setVisibility(View.GONE);
		} else if (subList.size() == 3) {

			holder.tv1.setText(subList.get(0).getName());
			holder.tv2.setText(subList.get(1).getName());
			holder.tv3.setText(subList.get(2).getName());

		} else if (subList.size() > 3) {

			holder.tv1.setText(subList.get(0).getName());
			holder.tv2.setText(subList.get(1).getName());
			holder.tv3.setText(subList.get(2).getName());
		}
		 // The keys are read back from the labels after they are filled; for example, a row with
		 // entries A and B gives key1 "A" and key2 "B".
		 final String key1 =holder.tv1.getText().toString();
		 final String key2 = holder.tv2.getText().toString();
		 final String key3 = holder.tv3.getText().toString();

		// A label with empty text is not given a listener here.
		if (key1 != null && key1.length() != 0)
			holder.tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NearbyActivity)context).setHistory(key1)	;											
				}
			});

		if (key2 != null && key2.length() != 0)
			holder.tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NearbyActivity)context).setHistory(key2)	;						
				}
			});

		if (key3 != null && key3.length() != 0)
			holder.tv3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NearbyActivity)context).setHistory(key3)	;						
				}
			});

		return convertView;
	}

	public final class ViewHolder {
		private TextView tv;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
	}

}
