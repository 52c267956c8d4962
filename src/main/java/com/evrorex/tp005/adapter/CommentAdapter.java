/*
 * A list adapter that shows comments: the commenter's name, time, text and a head image loaded
 * through ImageLoadUtil.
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
import com.evrorex.tp005.bean.CommentBean;
import com.evrorex.tp005.util.ImageLoadUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<CommentBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoadUtil loadUtil;

	private CommentBean bean;

	public CommentAdapter(List<CommentBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the CommentBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a new row on every call and ignores convertView, so no rows are reused and each
		// bind repeats the findViewById calls.
		convertView = inflater.inflate(R.layout.item_comment, null);
		ImageView userHead_iv = (ImageView) convertView.findViewById(R.id.userHead_iv);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView date_tv = (TextView) convertView.findViewById(R.id.date_tv);
		TextView content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		// Every row needs a bean at this position; a null entry would fail on the first getter.
		bean = list.get(position);
		name_tv.setText(bean.getUser_name());
		date_tv.setText(bean.getAdd_time());
		content_tv.setText(bean.getContent());
		// Passes the user head URL and target view, with R.drawable.load as the placeholder
		// resource.
		loadUtil.display(bean.getUserhead(), userHead_iv, R.drawable.load);
		return convertView;
	}
}
