/*
 * A list adapter for product categories. Each row shows the category name, up to four subcategory
 * names, and an icon loaded from a URL through the Universal Image Loader singleton. The
 * constructor initialises that loader and builds display options: a "load" placeholder for stub,
 * failure and empty URL, memory and disk caching, and a 300 ms fade-in. Rows are recycled through
 * a Holder kept in the view tag.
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
import com.evrorex.tp005.bean.ProductClassfyBean;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 * 
 */
public class ClassifyListViewAdapter extends BaseAdapter {

	private List<ProductClassfyBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private ProductClassfyBean bean;

	public ClassifyListViewAdapter(List<ProductClassfyBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 图片加载开始
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load).showImageOnFail(R.drawable.load).imageScaleType(
				ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.load).
				cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300)).imageScaleType(
				ImageScaleType.EXACTLY).build();

		// 图片加载结束
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// New rows are inflated and their views cached in a Holder; recycled rows reuse it.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_classify, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bean = list.get(position);
		if (bean != null) {
			holder.title.setText(bean.getName());
			// getCat_id holds the child categories, not an id; it must be non-null because size()
			// is called on it.
			ArrayList<ProductClassfyTwoBean> children = bean.getCat_id();
			StringBuffer sb = new StringBuffer();
			
			// The preview is capped at four children, and each name is followed by " | ". For
			// example, children A and B give "A | B | ", and six children show only the first
			// four.
			int count = children.size()<4?children.size():4;
			
			for (int i = 0; i < count; i++) {
				sb.append(children.get(i).getName()+" | ");
			}
			holder.content.setText(sb.toString());
			String url=bean.getCat_tubiao();
			// Both branches set visibility, so a recycled row never keeps the previous row's icon
			// state. An empty URL hides the icon (GONE) so its space collapses.
			if (!TextUtils.isEmpty(url)) {
				// Clears any background before the loaded image is shown in this view.
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(url, holder.imgv,options);
				holder.imgv.setVisibility(View.VISIBLE);
			}else{
				holder.imgv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class Holder {
		public TextView title;
		public TextView content;
		public ImageView imgv;
	}

}
