/*
 * Fills a list of the user's assessed goods: each row shows the goods name, the assessment text, a
 * thumbnail and a star rating, all read from the GoodsBean at that position. getView reuses row
 * views through a Holder kept in the view tag. Each bind attaches a fresh MyCli to the row's
 * again_tv label; it captures that position's goods and, on tap, opens GoodsDetailActivity with
 * the goods id and name. Images go through the shared ImageLoader configured in the constructor.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.activity.GoodsDetailActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.util.MyOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MyAssessLVAdapter extends BaseAdapter {
	private List<GoodsBean> list;
	private Context context;
	// 定义动态加载器
	private ImageLoader imageLoader ;
	// 定义动态加载属性
	private DisplayImageOptions options;

	private ResultBean resultBean;
	private LayoutInflater inflater;
	private GoodsBean bean;
	private MyCli myCli;

	public MyAssessLVAdapter(List<GoodsBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		// ImageLoader is a process-wide instance, and each adapter built here configures it with
		// this context before any row asks it for an image.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// The load drawable stands in while an image loads, when loading fails and when the URI is
		// empty. Loaded bitmaps are cached in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true)

				.displayer(new FadeInBitmapDisplayer(300))

				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Returns the position, not the GoodsBean, so callers that need the goods read the list
	 * directly.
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
		// A new row is inflated and its child views looked up only once; a reused row gets the
		// same Holder back from its tag.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_myassess, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);

			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.again_tv = (TextView) convertView
					.findViewById(R.id.again_tv);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.rb = (RatingBar) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Stored in a field but used only within this call; a null entry leaves a reused row
		// showing the goods it showed before.
		bean = list.get(position);
		myCli = new MyCli(holder, position, context);

		if (bean != null) {

			holder.title.setText(bean.getGoods_name());
			holder.content.setText(bean.getContent());

			String image = bean.getGoods_thumb();

			// Clears any background before the loader sets the image, so an earlier picture does
			// not show behind it.
			holder.imgv.setBackgroundDrawable(null);
			imageLoader.displayImage(image, holder.imgv, options);
			
			// An empty comment_rank shows no stars. A non-numeric value makes parseFloat throw
			// NumberFormatException.
			holder.rb.setRating(TextUtils.isEmpty(bean.getComment_rank()) ? 0 : Float.parseFloat(bean.getComment_rank()));

			// Replacing the listener on every bind keeps a reused row from opening the goods it
			// showed before.
			holder.again_tv.setOnClickListener(myCli);

		}
		return convertView;
	}

	class Holder {
		public TextView again_tv;
		public TextView title;
		public TextView content;
		public ImageView imgv;
		private RatingBar rb;
	}

	class MyCli extends MyOnClickListener {
		private HttpCallback httpCallback;
		private Holder holder;
		private GoodsBean goodsBean;
		private int position;

		public MyCli(Holder holder, int position, Context context) {
			super();
			this.holder = holder;
			this.httpCallback = this;
			this.mContext = context;
			this.position = position;
			// The goods are taken from the list when the listener is built, so a later change to
			// the list reaches a row only when it is bound again.
			goodsBean = list.get(position);
		}

		@Override
		public void onClick(View v) {

			Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
			mIntent.putExtra("id", goodsBean.getGoods_id());
			mIntent.putExtra("title", goodsBean.getGoods_name());
			mContext.startActivity(mIntent);
		}
	}

}
