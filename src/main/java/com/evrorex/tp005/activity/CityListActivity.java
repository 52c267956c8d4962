/*
 * Shows the city names of the R.array.cities resource in a plain list. processLogic fills cities,
 * and the click listener reads that field at tap time. The list has no header, so a position is
 * directly an array index.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.MCResource;

/**
 * 切换城市: the names of R.array.cities; a tap sets the city and closes the screen.
 */
public class CityListActivity extends BaseActivity {

	private MCResource res;
	private ListView lv;
	private String[] cities;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_city_list"));
	}

	@Override
	protected void initView() {
		TextView title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("切换城市");
		lv = (ListView) findViewById(res.getViewId("lv"));
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the static Constant.city and the open MainpageActivity get the choice
				// before the screen closes.
				Constant.city = cities[position];
				MainpageActivity.setCity(cities[position]);
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		cities = getResources().getStringArray(R.array.cities);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
	}

	public void goBack(View v) {
		finish();
	}
}
