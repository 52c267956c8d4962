/*
 * Shows a set of images full screen in a ViewPager, one page per URL, with an "n/total" counter
 * that follows the selected page. Each page is a new ImageView filled through the shared image
 * loader and removed when the pager drops it. The activity is the click listener of the root view
 * and of every image.
 */
package com.evrorex.tp005.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;

/**
 * 看大图: extras "image_urls" (String[], may be null) and "image_index" (clamped). A tap closes it.
 */
public class ImagePagerActivity extends BaseActivity {

	private MCResource res;
	private ViewPager pager;
	private TextView indicator_tv;
	private String[] urls;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_image_pager"));
	}

	@Override
	protected void initView() {
		pager = (ViewPager) findViewById(res.getViewId("pager"));
		indicator_tv = (TextView) findViewById(res.getViewId("indicator_tv"));
	}

	@Override
	protected void setOnClickListener() {
		findViewById(res.getViewId("image_pager_root")).setOnClickListener(this);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The pager's positions start at 0 and the counter starts at 1: page 0 of 5 shows
				// "1/5".
				indicator_tv.setText((position + 1) + "/" + urls.length);
			}
		});
	}

	@Override
	protected void processLogic() {
		urls = getIntent().getStringArrayExtra("image_urls");
		if (urls == null) {
			urls = new String[0];
		}
		// Clamps the requested index into the array. With 5 URLs, 7 becomes 4 and -2 becomes 0.
		// With no URLs, min gives -1 and max lifts it to 0.
		int index = Math.max(0, Math.min(getIntent().getIntExtra("image_index", 0), urls.length - 1));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(container.getContext());
				IApplication.getInstance().imageLoader.displayImage(urls[position], iv);
				iv.setOnClickListener(ImagePagerActivity.this);
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setCurrentItem(index);
		// An empty set shows "0/0" rather than "1/0". onPageSelected never fires when there are no
		// pages, so this initial text stays.
		indicator_tv.setText((urls.length == 0 ? 0 : index + 1) + "/" + urls.length);
	}

	/** A tap on an image, or on the empty screen, closes it. */
	@Override
	public void onClick(View v) {
		finish();
	}
}
