/*
 * Shows product photos from a list of CommonListBean as image cells, each with a thumbnail and a
 * price prefixed by ￥. getCount decides how many cells appear. getView fills one cell per
 * position, inflating item_product_photo once, caching its ImageView and price TextView in a
 * Holder tag and reusing them for recycled views. Images load through the application's shared
 * image loader with the options built in the constructor.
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
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.CommonListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 产品效果图
 * 
 */
public class ProductPhotoAdapter extends BaseAdapter {

	/**
	 * Holds the entry bound by the most recent getView call and is overwritten on every call.
	 */
	private CommonListBean bean;
	private List<CommonListBean> list;
	private Context context;

	private DisplayImageOptions options;

	private LayoutInflater inflater;

	public ProductPhotoAdapter(List<CommonListBean> list, Context context) {
		super();

		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Stub, failure and empty-URI images are all the load drawable; images are cached in
		// memory and on disc, decoded with EXACTLY scaling and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300))// 淡入动画
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// A list of three or fewer items reports no cells, and any longer list reports its size,
		// at most six. For example, size 3 gives 0, size 5 gives 5 and size 10 gives 6.
		return list.size() > 3 ? Math.min(list.size(), 6) : 0;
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

		Holder holder = new Holder();
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_product_photo, null);

			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.priceTV = (TextView) convertView.findViewById(R.id.price_tv);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}

		bean = list.get(position);

		try {
			String image = bean.getThumb();
			System.out.println("image==" + image);
			// With no thumb the load placeholder is shown, so a recycled cell never keeps its
			// previous image.
			if (!TextUtils.isEmpty(image)) {
				holder.imgv.setBackgroundDrawable(null);
			}
			IApplication.getInstance().imageLoader.displayImage(image,
					holder.imgv, options);
			// The price is shown as ￥ followed by the string form of getJg; an exception while
			// binding is logged and the partly filled cell is still returned.
			holder.priceTV.setText("￥" + bean.getJg());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		public ImageView imgv;
		public TextView priceTV;
	}
}
