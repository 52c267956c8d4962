/*
 * Adapts a list of PPSBean brands into one row per brand that shows only the brand logo. getView
 * inflates pp_lv_item1 once per recycled view and caches its single ImageView in a Holder tag. It
 * then loads the logo at the row's position through the application's image loader, using one
 * shared set of cached, fade-in options.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.PPSBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 新晋产品
 * 
 */
public class PPTMNewAdapter extends BaseAdapter {

	private List<PPSBean> list;
	private Context context;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public PPTMNewAdapter(List<PPSBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300))// 淡入动画
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {

		// A null list yields no rows; otherwise each entry gets its own row.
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

		if (convertView == null) {
			Holder holder = new Holder();
			convertView = inflater.inflate(R.layout.pp_lv_item1, null);
			holder.imgv4 = (ImageView) convertView.findViewById(R.id.imgv4);
			convertView.setTag(holder);
		}

		Holder holder = (Holder) convertView.getTag();

		// An empty logo skips loading, so a recycled view keeps the image it showed before; any
		// exception, such as one from a null entry, is logged and the view is returned as it is.
		try {

			if (!TextUtils.isEmpty(list.get(position).getBrand_logo())) {
				IApplication.getInstance().imageLoader.displayImage(list
						.get(position).getBrand_logo(), holder.imgv4, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class Holder {
		public ImageView imgv4;
		public LinearLayout linall;
	}
}
