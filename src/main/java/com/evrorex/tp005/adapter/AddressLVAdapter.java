/*
 * A list adapter that shows shipping addresses, one row per AddressBean: consignee, mobile, a
 * region line and the street address. Rows are recycled through a Holder stored in the view tag.
 * The constructor also initialises the shared ImageLoader singleton with a default configuration.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.bean.AddressBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**收获地址**/
public class AddressLVAdapter extends BaseAdapter {
	private List<AddressBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private AddressBean bean;

	public AddressLVAdapter(List<AddressBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 图片加载开始
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// 图片加载结束
	}

	@Override
	public int getCount() {
		// A null list is shown as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean; callers must index their own list to get the
		// address.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflates and caches the four text views only for new rows; recycled rows reuse the
		// Holder from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView=inflater.inflate(R.layout.lv_item_address, null);
			holder.name_tv=(TextView)convertView.findViewById(R.id.name_tv);
			holder.phone_tv=(TextView)convertView.findViewById(R.id.phone_tv);
			holder.address_tv=(TextView)convertView.findViewById(R.id.address_tv);
			holder.addressdetaile_tv=(TextView)convertView.findViewById(R.id.addressdetaile_tv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// Stored in a field, but it only holds the row currently being bound.
		bean=list.get(position);
		if (bean!=null) {
			holder.name_tv.setText(bean.getConsignee());
			holder.phone_tv.setText(bean.getMobile());
			String adr="";
			// When city and province match, the province part is left out. For example,
			// "Beijing"/"Beijing"/"Chaoyang" gives "Beijing市 Chaoyang", while
			// "Hebei"/"Baoding"/"Lianchi" gives "Hebei省 Baoding市 Lianchi". TextUtils.equals also
			// treats two nulls as equal.
			if (TextUtils.equals(bean.getCity(), bean.getProvince())) {
				adr=bean.getCity()+"市 "+bean.getDistrict();								
			}else{
				adr=bean.getProvince()+"省 "+bean.getCity()+"市 "+bean.getDistrict();
			}
			holder.address_tv.setText(adr);
			holder.addressdetaile_tv.setText(bean.getAddress());
					
			
		}
		return convertView;
	}

	/**
	 * Per-row view cache kept in the row's tag so findViewById runs once per inflated row.
	 */
	class Holder{
		public TextView name_tv;
		public TextView phone_tv;
		public TextView address_tv;
		public TextView addressdetaile_tv;
	}
}
