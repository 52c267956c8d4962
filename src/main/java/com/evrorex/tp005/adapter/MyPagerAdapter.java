/*
 * Backs a ViewPager of banner images whose pages are ImageViews passed in already built. Each page
 * is added to the pager on instantiate and removed on destroy, and isViewFromObject uses the view
 * itself as the page key. A tap is routed by the slide's type: "2" opens UrlWebActivity, "1" opens
 * GoodsDetailActivity and "3" opens GroupPurchaseDetailActivity, each with the slide's name as
 * title.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrorex.tp005.activity.GoodsDetailActivity;
import com.evrorex.tp005.activity.GroupPurchaseDetailActivity;
import com.evrorex.tp005.activity.UrlWebActivity;
import com.evrorex.tp005.bean.IndexSiteidBean;

import java.util.List;

/**
 * Pages are prebuilt ImageViews. A tap on page N looks up entry N of slideList to decide where to
 * go.
 */
public class MyPagerAdapter extends PagerAdapter {
	private List<ImageView> imgList;
	private List<IndexSiteidBean> slideList;
	private Context context;

	public MyPagerAdapter(Context context, List<ImageView> imgList,List<IndexSiteidBean> slideList) {
		super();
		this.imgList = imgList;
		this.context = context;
		this.slideList = slideList;
	}

	/**
	 * 获得数量
	 */
	@Override
	public int getCount() {
		return imgList == null?0:imgList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 销毁item
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(imgList.get(position));
	}

	/**
	 * 创建item
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same ImageView objects are reused each time a page is built, so the view is removed
		// from the container first; addView rejects a child that already has a parent.
		destroyItem(container, position, null);
		ImageView imgv = imgList.get(position);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imgv);

		imgv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This bounds check lets imgList hold more pages than slideList; taps on the extra
				// pages do nothing.
				if (slideList.size() > position) {
					IndexSiteidBean bean = slideList.get(position);
					String type = bean.getType();
					String value = bean.getValue();
					String name = bean.getName();

					// 2 表示网页链接
					if ("2".equals(type)) {
						if (!TextUtils.isEmpty(value)) {
							if (!value.contains("http"))
								value = "http://" + value;
							Intent mIntent = new Intent(context,
									UrlWebActivity.class);
							mIntent.putExtra("url", value);
							mIntent.putExtra("title", name);
							context.startActivity(mIntent);
						}
					}
					// 1 表示商品id
					else if ("1".equals(type)) {
						Intent mIntent = new Intent(context,
								GoodsDetailActivity.class);

						mIntent.putExtra("title", name);
						// For types 1 and 3 the value is passed unchanged as the id extra, even
						// when it is empty.
						mIntent.putExtra("id", value);
						context.startActivity(mIntent);
					} else if ("3".equals(type)) {
						Intent mIntent = new Intent(context,
								GroupPurchaseDetailActivity.class);
						mIntent.putExtra("title", name);
						mIntent.putExtra("id", value);
						context.startActivity(mIntent);

					}
				}
			}
		});

		return imgv;
	}

}
