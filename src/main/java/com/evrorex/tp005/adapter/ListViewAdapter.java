/*
 * Binds CommonListBean items into lv_item rows showing a title, a description, an input time and a
 * thumbnail. Tapping a row opens InformationDetailActivity with the whole bean as the extra "cb".
 * Images load through the ImageLoader singleton using the load placeholder, memory and disk
 * caching, and a fade-in.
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
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.activity.InformationDetailActivity;
import com.evrorex.tp005.bean.CommonListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ListViewAdapter extends BaseAdapter{

	private List<CommonListBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private CommonListBean bean;
	
	public ListViewAdapter(List<CommonListBean> list,Context context){
		this.list=list;
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		// Initializes the shared ImageLoader with a default configuration each time an adapter is
		// built.
		imageLoader.init(configuration);
		options=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.load)			//设置图片下载期间显示的图片
		.showImageOnFail(R.drawable.load)		//设置图片加载/解码过程中错误时候显示的图片
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(R.drawable.load) 	//设置图片Uri为空或是错误的时候显示的图片
		.cacheInMemory(true)						//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)							//设置下载的图片是否缓存在SD卡中
		.displayer(new FadeInBitmapDisplayer(300))  //淡入
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}
	
	@Override
	public int getCount() {
		// A null list shows zero rows.
		return null==list?0:list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// bean is a shared field and is valid only for the current call.
		bean = list.get(position);
		if (bean != null) {
			holder.title.setText(bean.getTitle());
			// The view with id count shows the description, and the view with id price shows the
			// input time.
			holder.count.setText(bean.getDescription());
			holder.price.setText(bean.getInputtime());
			
			String image = bean.getThumb();
			// A missing thumbnail hides the image view; otherwise the image loads and the view is
			// made visible again for recycled rows.
			if (!TextUtils.isEmpty(image)) {
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);
			} else {
				holder.imgv.setVisibility(View.GONE);
			}
		}
		// Looks up the list at click time using the final position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonListBean cb=list.get(position);
				Intent intent=new Intent(context,InformationDetailActivity.class);
				// Passing the bean as an extra compiles only if CommonListBean is Serializable or
				// Parcelable.
				intent.putExtra("cb",cb);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		public TextView title;
		public TextView price;
		public TextView count;
		public ImageView imgv;
		public ImageView add_shopcar;

	}

}
