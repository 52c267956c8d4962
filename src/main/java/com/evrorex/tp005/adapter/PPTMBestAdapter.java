/*
 * Adapts a list of PPSBean brands into a single list row that shows the first three brand logos
 * side by side and opens GoodsMainActivity for the tapped brand. The constructor keeps the list,
 * the context, an inflater and one shared set of image options. getView inflates pp_lv_item once
 * and caches its three ImageViews and three LinearLayouts in a Holder tag. It then loads each logo
 * through the application's image loader and attaches the click listeners. Each listener reads the
 * list when tapped and passes the brand name as "title" and the brand id as "bid".
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.GoodsMainActivity;
import com.evrorex.tp005.bean.PPSBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 商家精品
*/
public class PPTMBestAdapter extends BaseAdapter {

	/**
	 * Read by getView and by every click listener; only indices 0 to 2 are ever shown, whatever
	 * the list's size.
	 */
	private List<PPSBean> list;
	private Context context;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public PPTMBestAdapter(List<PPSBean> list, Context context) {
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
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300))// 淡入动画
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/**
	 * While list is non-null there is always exactly one row, even for an empty list. That
	 * single row shows entries 0, 1 and 2 side by side.
	 */
	@Override
	public int getCount() {

		// 单行显示前三个品牌
		return list == null ? 0 : 1;
	}

	/**
	 * getItem and getItemId both return the position itself, not a PPSBean.
	 */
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

		// This fresh Holder is kept only when the row is inflated below; on reuse it is replaced
		// by the tag stored on convertView.
		Holder holder = new Holder();
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.pp_lv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.imgv2 = (ImageView) convertView.findViewById(R.id.imgv2);
			holder.imgv3 = (ImageView) convertView.findViewById(R.id.imgv3);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			holder.lil2 = (LinearLayout) convertView.findViewById(R.id.lil2);
			holder.lil3 = (LinearLayout) convertView.findViewById(R.id.lil3);

			convertView.setTag(holder);
		}

		holder = (Holder) convertView.getTag();

		// If the list has fewer than three entries, the first list.get past its end throws and the
		// catch logs it, so the later logos and all three click listeners stay unset for this
		// call.
		try {

			// An empty or null logo skips loading and leaves whatever the ImageView already shows;
			// a non-empty one first clears the background so that only the loaded image appears.
			if (!TextUtils.isEmpty(list.get(0).getBrand_logo())) {
				holder.imgv1.setBackgroundDrawable(null);
				IApplication.getInstance().imageLoader.displayImage(list
						.get(0).getBrand_logo(), holder.imgv1, options);
			}
			if (!TextUtils.isEmpty(list.get(1).getBrand_logo())) {
				holder.imgv2.setBackgroundDrawable(null);
				IApplication.getInstance().imageLoader.displayImage(list
						.get(1).getBrand_logo(), holder.imgv2, options);
			}
			if (!TextUtils.isEmpty(list.get(2).getBrand_logo())) {
				holder.imgv3.setBackgroundDrawable(null);
				IApplication.getInstance().imageLoader.displayImage(list
						.get(2).getBrand_logo(), holder.imgv3, options);
			}

			// Listeners go on the LinearLayout containers, not the ImageViews, and look up list
			// entry 0 only when clicked, so they follow later changes to the list.
			holder.lil1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The target activity receives the brand name under "title" and the brand id
					// under "bid", and is started through this adapter's context.
					Intent mIntent = new Intent(context,
							GoodsMainActivity.class);
					mIntent.putExtra("title", list.get(0).getBrand_name());
					mIntent.putExtra("bid", list.get(0).getBrand_id());
					context.startActivity(mIntent);
				}
			});

			holder.lil2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,
							GoodsMainActivity.class);
					mIntent.putExtra("title", list.get(1).getBrand_name());
					mIntent.putExtra("bid", list.get(1).getBrand_id());
					context.startActivity(mIntent);
				}
			});

			holder.lil3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context,
							GoodsMainActivity.class);
					mIntent.putExtra("title", list.get(2).getBrand_name());
					mIntent.putExtra("bid", list.get(2).getBrand_id());
					context.startActivity(mIntent);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		public ImageView imgv1;
		public ImageView imgv2;
		public ImageView imgv3;
		public LinearLayout lil1;
		public LinearLayout lil2;
		public LinearLayout lil3;
	}
}
