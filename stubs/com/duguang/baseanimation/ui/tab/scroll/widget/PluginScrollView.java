// Stand-in for the PluginScrollView tab strip of the "baseanimation" samples: one button per
// news category, tied to a ViewPager.
package com.duguang.baseanimation.ui.tab.scroll.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evrorex.tp005.bean.ClassBean;

import java.util.List;

public class PluginScrollView extends HorizontalScrollView {
	private final LinearLayout strip;
	private ViewPager viewPager;

	public PluginScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		strip = new LinearLayout(context);
		addView(strip);
	}

	/** One button per category; a tap shows its page. Tab 0 starts marked. */
	public void setTestList(List<ClassBean> list) {
		strip.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int page = i;
			Button button = new Button(getContext());
			button.setText(list.get(i).getCatname());
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null)
						viewPager.setCurrentItem(page);
				}
			});
			strip.addView(button);
		}
		if (!list.isEmpty())
			buttonSelected(0);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/** Marks tab index in red and scrolls it into the middle of the strip. */
	public void buttonSelected(int index) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			((Button) strip.getChildAt(i)).setTextColor(i == index ? Color.RED : Color.BLACK);
		}
		final View tab = strip.getChildAt(index);
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		});
	}
}
