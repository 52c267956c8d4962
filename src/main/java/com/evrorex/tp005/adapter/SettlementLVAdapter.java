/*
 * Lists the goods in a settlement as rows of name, unit price, quantity, line total and image,
 * with type choosing where each value comes from. In "group" mode the price and image come from
 * the group fields, and every row uses the goodsnum passed to the constructor as its quantity. In
 * "single" mode the values come from the goods price, the shop count and the goods thumb. The
 * constructor initialises the library's ImageLoader singleton with a default configuration before
 * getView uses it, and getView reuses rows through a Holder stored as the view's tag.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 产品总览
 * 
 */
public class SettlementLVAdapter extends BaseAdapter {

	private int goodsnum;
	/**
	 * Holds the entry bound by the latest getView call and is replaced on each call.
	 */
	private GoodsBean bean;
	private String type;
	private List<GoodsBean> list;
	private Context context;

	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions options;

	private LayoutInflater inflater;

	/**
	 * type selects which GoodsBean fields are shown, "group" or "single". goodsnum is the quantity
	 * used for every row in group mode.
	 */
	public SettlementLVAdapter(List<GoodsBean> list, String type, int goodsnum,
			Context context) {
		super();

		this.list = list;
		this.type = type;
		this.goodsnum = goodsnum;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 配置图片加载器
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();

		// 初始化
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// init has to run before getView calls displayImage; the configuration is the library
		// default built from this context.
		imageLoader.init(config);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300))// 淡入动画
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// Every list entry gets a row, and a null list yields none.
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
			convertView = inflater.inflate(R.layout.lv_item_settlement, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.allsum = (TextView) convertView.findViewById(R.id.allsum);
			holder.allprice = (TextView) convertView
					.findViewById(R.id.allprice);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		bean = list.get(position);

		// A null entry leaves the row's views as they were, which for a recycled view means the
		// previous row's values.
		if (bean != null) {

			String image = "";
			// "0.00" keeps two decimals: 25 becomes 25.00, and 0.5 becomes 0.50.
			DecimalFormat format = new DecimalFormat("0.00");

			// Any type other than "group" or "single" sets no text and leaves image empty, so
			// nothing is loaded.
			if (TextUtils.equals("group", type)) {

				holder.title.setText(bean.getGoods_name());
				holder.price.setText("￥" + bean.getGroup_price());
				holder.allsum.setText(goodsnum + "");

				// With an empty group price the line total is not set and keeps its earlier text.
				if (!TextUtils.isEmpty(bean.getGroup_price())) {
					// The group total is group price × goodsnum; for example "12.5" with goodsnum 2
					// gives ￥25.00. A non-numeric price throws NumberFormatException here.
					holder.allprice.setText("￥"
							+ format.format(Float.parseFloat(bean
									.getGroup_price()) * goodsnum));
				}

				// Group mode uses the group image URL exactly as given, without the trimming at
				// the last "http" that single mode applies.
				image = bean.getGroup_image();

			} else if (TextUtils.equals("single", type)) {

				holder.title.setText(bean.getGoods_name());
				holder.price.setText("￥" + bean.getGoods_price());
				holder.allsum.setText(bean.getShop_num() + "");

				// The line total is goods price × shop count; for example, 9.9 and 3 give ￥29.70.
				if (!TextUtils.isEmpty(bean.getGoods_price() + "")) {
					holder.allprice
							.setText("￥"
									+ format.format(bean.getGoods_price()
											* bean.getShop_num()));
				}
				// 取最后一个 http 开头的地址
				image = bean.getGoods_thumb().substring(
						Math.max(0, bean.getGoods_thumb().lastIndexOf("http")),
						bean.getGoods_thumb().length());
			}

			// In single mode, image is the goods thumb from its last "http" onward, so
			// "x,httpA,httpB" yields "httpB"; a thumb without "http" is taken whole, and an empty
			// one loads nothing.
			if (!TextUtils.isEmpty(image)) {
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
			}
		}
		return convertView;
	}

	class Holder {
		public TextView title;
		public TextView price;
		public TextView allsum;
		public TextView allprice;
		public ImageView imgv;
	}
}
