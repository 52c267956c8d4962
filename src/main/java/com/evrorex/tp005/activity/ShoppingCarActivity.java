/*
 * Shows the shopping cart that is stored locally through ShopCarDao, with every item checked by
 * default, and lets the user check items, change quantities, delete, move items to the collection
 * or go to settlement. The set checkedList and each GoodsBean's check flag are kept in step by the
 * select-all listener, the row listeners and editDelete, and CountSumMoney recomputes the count
 * and total from that set after each change. The adapter binds rows to the same list object as
 * mList, so edits to mList show after notifyDataSetChanged. Server replies come back through
 * onFinish, where the client_type tag "list", "more" or "pl" chooses the branch.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ShoppingCarActivity extends BaseActivity {
	private TextView title_tv;
	private TextView title_right_tv;
	private LinearLayout lv_ll, lin;
	private RelativeLayout bottom_rl, bottom_rl1;
	private TextView summoney_tv;
	private LikeNeteasePull2RefreshListView lv;
	private HttpCallback callback;
	private Bundle bundle;
	private MCResource res;
	private List<GoodsBean> mList;// 获取到的列表
	private ShoppingCartListAdapte mAdapter;
	private View footView;
	private TextView foot_tv;
	/**
	 * Re-adding a bean that is already present leaves one entry, so the select-all loop can add
	 * every bean without checking first.
	 */
	private Set<GoodsBean> checkedList = new HashSet<GoodsBean>();// 选中的对象
	private CheckBox cartallselect_cb, allselect_cb;
	private int page = 1;
	private int pagesize = 10;
	private String title;
	/**
	 * Starts true because processLogic checks every item and initView sets allselect_cb checked,
	 * so the first select-all click unchecks everything.
	 */
	private boolean isChooseAll = true;// 记录是否选中所有
	private boolean isEdit = false;// 是否为编辑状态
	private int size;
	private String cid = "";
	private ShopCarDao shopCarDao;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_shoppingcart_list"));
		// The activity itself is the HttpCallback that editMove passes with its request, so the
		// reply arrives in onFinish.
		callback = this;
	}

	@Override
	protected void initView() {
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(
				View.VISIBLE);
		findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
		((TextView) findViewById(res.getViewId("title_right_lin_tv"))).setText("搜索");

		title_right_tv = (TextView) findViewById(res
				.getViewId("title_right_tv"));
		lv_ll = (LinearLayout) findViewById(res.getViewId("lv_ll"));
		lin = (LinearLayout) findViewById(res.getViewId("lin"));
		summoney_tv = (TextView) findViewById(res.getViewId("summoney_tv"));
		bottom_rl = (RelativeLayout) findViewById(res.getViewId("bottom_rl"));
		bottom_rl1 = (RelativeLayout) findViewById(res.getViewId("bottom_rl1"));
		cartallselect_cb = (CheckBox) findViewById(res
				.getViewId("cartallselect_cb"));
		allselect_cb = (CheckBox) findViewById(res.getViewId("allselect_cb"));
		allselect_cb.setChecked(true);

		lv = (LikeNeteasePull2RefreshListView) findViewById(res
				.getViewId("lv"));
		footView = getLayoutInflater().inflate(res.getLayoutId("foot_view"),
				null);
		foot_tv = (TextView) footView.findViewById(res.getViewId("foot_tv"));
		// Passing false for isSelectable keeps the footer row from being clickable as a list item.
		lv.addFooterView(footView, null, false);
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(ShoppingCarActivity.this,
						GoodsDetailActivity.class);
				// Positions are shifted down by one before indexing mList, so list position 1
				// opens mList item 0.
				mIntent.putExtra("title", mList.get(position - 1).getGoods_name());
				mIntent.putExtra("id", mList.get(position - 1).getGoods_id());
				startActivity(mIntent);
			}
		});
		// The edit bar's 全选 does what the normal bar's does; both boxes show the same state.
		View.OnClickListener chooseAll = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch follows isChooseAll, not the clicked box's own state, and both boxes
				// are then set to match.
				if (!isChooseAll) {
					for (GoodsBean bean : mList) {
						bean.setCheck(true);
						checkedList.add(bean);
					}
					isChooseAll = true;
				} else {
					for (GoodsBean bean : mList) {
						bean.setCheck(false);
					}
					checkedList.clear();
					isChooseAll = false;
				}
				allselect_cb.setChecked(isChooseAll);
				cartallselect_cb.setChecked(isChooseAll);
				mAdapter.notifyDataSetChanged();
				CountSumMoney();
			}
		};
		allselect_cb.setOnClickListener(chooseAll);
		cartallselect_cb.setOnClickListener(chooseAll);

	}

	@Override
	protected void processLogic() {
		title_tv.setText("购物车");
		title_right_tv.setText("编辑");
		shopCarDao=new ShopCarDao(ShoppingCarActivity.this);
		// processLogic uses title_tv, lv and the footer, so initView must have run before it.
		mList=shopCarDao.selectShopCar();
		//默认全选
		for(GoodsBean bean:mList){
			bean.setCheck(true);
			checkedList.add(bean);
		}
		// On an empty cart the adapter is made but not shown, and MainActivity is started without
		// finishing this screen.
		mAdapter = new ShoppingCartListAdapte(mList, ShoppingCarActivity.this);
		if(mList.size()>0)
		{  
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(mAdapter);
		}else
		{
		   alertToast("对不起,您的购物车没有物品");
		   Intent mIntent =new Intent(ShoppingCarActivity.this,MainActivity.class);
		   startActivity(mIntent);
		}
		// Runs even for an empty cart so the footer and bottom bar show 0 items and ￥0.00.
		CountSumMoney();
	}

	/**
	 * Resets to page 1 and tags the request "list", so onFinish replaces the list; loadMoreList
	 * raises page and tags "more", so onFinish appends.
	 */
	private void refreshList() {
		page = 1;
		request = HttpFactory.getList(this, this, "category_goods_list", cid,
				"", page + "", pagesize + "", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		page += 1;
		request = HttpFactory.getList(this, this, "category_goods_list", cid,
				"", page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String response, String client_type) {
		super.onFinish(success, response, client_type);
		if (success) {
			if ("list".equals(client_type)) {
				mList = new ArrayList<GoodsBean>();
				// Only a response longer than six characters is parsed; a shorter one leaves mList
				// as a new empty list and shows a toast.
				if (response.length() > 6) {
					mList = JSON.parseArray(response, GoodsBean.class);
					mAdapter = new ShoppingCartListAdapte(mList,
							ShoppingCarActivity.this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lv.onRefreshComplete();
					// With pagesize 10, a page of 8 items turns off load-more, while 9 or 10 keep
					// it on.
					if (mList.size() < pagesize - 1) {
						lv.setCanLoadMore(false);
					} else {
						lv.setCanLoadMore(true);
					}
				} else {
					alertToast("没有数据");
				}
			} else if ("more".equals(client_type)) {
				if (response.length() > 6) {
					List<GoodsBean> mListmore = JSON.parseArray(response,
							GoodsBean.class);
					// mList is the list the current adapter holds, so appending here and notifying
					// shows the new rows.
					for (GoodsBean goodsBean : mListmore) {
						mList.add(goodsBean);
					}
					if (mListmore.size() < pagesize - 1) {
						lv.setCanLoadMore(false);
					} else {
						lv.setCanLoadMore(true);
					}
					mAdapter.notifyDataSetChanged();
					lv.onLoadMoreComplete();
				} else {
					// no more data
					alertToast("没有更多数据");
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			} else if ("pl".equals(client_type)) {
				// Reply to the request sent by editMove; its message is shown as a toast.
				if (response.length() > 6) {
					ResultBean resultBean = JSON.parseObject(response,
							ResultBean.class);
					alertToast(resultBean.getMessage());
				}
			}
		}
		is_alert_request_dialog = true;
	}

	public void goBack(View v) {
		finish();
	}

	/**
	 * 进入编辑
	 * 
	 * @param v
	 *            空
	 */
	public void goRight(View v) {
		// Edit mode shows bottom_rl and hides bottom_rl1; leaving it does the opposite. On entry
		// the edit bar's box is copied from the normal bar's box.
		if (isEdit) {
			title_right_tv.setText("编辑");
			bottom_rl.setVisibility(View.GONE);
			bottom_rl1.setVisibility(View.VISIBLE);
			isEdit = false;
		} else {
			title_right_tv.setText("完成");
			bottom_rl.setVisibility(View.VISIBLE);
			bottom_rl1.setVisibility(View.GONE);
			cartallselect_cb.setChecked(allselect_cb.isChecked());
			isEdit = true;
		}
	}

	public void goRelease(View v) {
		Intent intent = new Intent(ShoppingCarActivity.this,
				SearchActivity.class);
		intent.putExtra("modelid", "55");
		startActivity(intent);
	}

	/**
	 * 编辑删除
	 * 
	 * @param v
	 */
	public void editDelete(View v) {
		// Removed beans are collected and taken out of checkedList after the loop, because
		// removing from a HashSet while iterating it throws ConcurrentModificationException.
		List<GoodsBean> delList = new ArrayList<GoodsBean>();
		for (GoodsBean bean : checkedList) {
			//删除数据库中的数据
			shopCarDao.deleteShopCarbyId(bean.getGoods_id());
			mList.remove(bean);
			delList.add(bean);
		}
		// delList holds every bean of checkedList, so the set ends up empty.
		checkedList.removeAll(delList);
		mAdapter.notifyDataSetChanged();
		CountSumMoney();
	}

	/**
	 * 编辑移动到收藏
	 * 
	 * @param v
	 */
	public void editMove(View v) {
		StringBuilder builder = new StringBuilder();
		for (GoodsBean bean : checkedList) {
			// Ids 12 and 7 build "12-1,7-1,", then the last comma is cut to give "12-1,7-1"; the
			// order follows HashSet iteration.
			builder.append(bean.getGoods_id() + "" + "-1" + ",");
		}
		// An empty builder means no item is checked.
		if (!TextUtils.isEmpty(builder.toString())) {
			String goods_info = builder.substring(0, builder.length() - 1);
			request = HttpFactory.getPlAddCollect(v.getContext(), callback,
					"PlJoincollect", IApplication.getInstance().getStrValue(
							"userid"), goods_info, "pl");
			request.setDebug(true);
		} else {
			alertToast("请先选择商品");
		}

	}

	/**
	 * 单个点击结算
	 * 
	 * @param v
	 */
	public void sumMoney(View v)
	{
		  // 没有选中的商品时不结算, 否则确认订单时商品串为空
		  if (checkedList.isEmpty()) {
			  alertToast("请先选择商品");
			  return;
		  }
		  Intent mIntent=new Intent(v.getContext(),SettlementActivity.class);
		  mIntent.putExtra("type", "single");
		  // The set is copied into an ArrayList so the extra can be passed through putExtra.
		  mIntent.putExtra("buyShop", new ArrayList<GoodsBean>(checkedList));
		  startActivity(mIntent);
	}

	/**
	 * 计算总金额
	 */
	public void CountSumMoney() {
		// Only checked items are counted. For example, 2 × 15.5 plus 1 × 3.0 gives 34.0, shown
		// with two decimals as "￥34.00".
		String shopSize = String.valueOf(checkedList.size());
		float money = 0;
		for (GoodsBean bean : checkedList) {
			money += (bean.getShop_num() * bean.getGoods_price());
		}
		// Locale.US keeps the decimal point as "." whatever the device locale is.
		String sum = String.format(Locale.US, "%.2f", money);
		foot_tv.setText(Html.fromHtml("共<font color='red'>" + shopSize
				+ "</font>件商品" + "  总计:" + "<font color='red'> ￥" + sum
				+ "</font>"));
		summoney_tv.setText("￥" + sum);
	}

	/**
	 * Rows come from the list given at construction; row clicks change the activity's checkedList,
	 * select-all boxes and totals, and save quantities through shopCarDao.
	 */
	public class ShoppingCartListAdapte extends BaseAdapter {

		private List<GoodsBean> list;
		private Context context;
		private LayoutInflater inflater;
		private GoodsBean bean;

		public ShoppingCartListAdapte(List<GoodsBean> list, Context context) {
			this.context = context;
			this.list = list;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the bean.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Views are inflated and looked up once, then reused through the tag on later binds of
			// a recycled row.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.lv_item_shoppingcart,
						null);
				holder.allsum_tv = (TextView) convertView
						.findViewById(R.id.allsum_tv);// 商品数量
				holder.stock_tv = (TextView) convertView
						.findViewById(R.id.stock_tv);// 商品库存
				holder.carttitle_tv = (TextView) convertView
						.findViewById(R.id.carttitle_tv);// 商品标题
				holder.unitprice_tv = (TextView) convertView
						.findViewById(R.id.unitprice_tv);// 商品单价
				holder.item_cb = (CheckBox) convertView
						.findViewById(R.id.item_cb);
				holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);// imageview
				holder.editok_btn = (Button) convertView
						.findViewById(R.id.editok_btn);
				holder.add_btn = (Button) convertView.findViewById(R.id.add_btn);
				holder.minus_btn = (Button) convertView
						.findViewById(R.id.minus_btn);
				holder.sum_et = (EditText) convertView
						.findViewById(R.id.sum_et);
				holder.editing_rl = (RelativeLayout) convertView
						.findViewById(R.id.editing_rl);
				holder.editok_ll = (LinearLayout) convertView
						.findViewById(R.id.editok_ll);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Each bind makes a new listener holding this row's position and holder, and all five
			// clickable views of the row share it.
			myCli = new MyCli(position, holder);

			bean = list.get(position);
			// Set from the bean on every bind so a recycled view shows the state of its new item.
			holder.item_cb.setChecked(bean.isCheck());
			// 加载商品图片
			final String thumbUrl = HttpType.URL_IMG
					+ bean.getGoods_thumb().substring(
							Math.max(0, bean.getGoods_thumb().indexOf("images", 1)),
							bean.getGoods_thumb().length());
			new ImageLoadUtil().display(thumbUrl, holder.imgv,
					R.drawable.load);
			holder.carttitle_tv.setText(bean.getGoods_name());
			holder.unitprice_tv.setText(bean.getGoods_price() + "");
			holder.allsum_tv.setText("x" + bean.getShop_num());
			// The text field starts at the stored quantity; plus and minus change only this text
			// until editok is pressed.
			holder.sum_et.setText(bean.getShop_num() + "");
			holder.item_cb.setOnClickListener(myCli);
			holder.allsum_tv.setOnClickListener(myCli);
			holder.minus_btn.setOnClickListener(myCli);
			holder.add_btn.setOnClickListener(myCli);
			holder.editok_btn.setOnClickListener(myCli);
			return convertView;
		}

		MyCli myCli;

		class Holder {
			public RelativeLayout editing_rl;
			public TextView allsum_tv, stock_tv, carttitle_tv, unitprice_tv;
			public CheckBox item_cb;
			public ImageView imgv;
			public Button editok_btn, add_btn, minus_btn;
			public EditText sum_et;
			public LinearLayout editok_ll;
		}

		class MyCli implements View.OnClickListener {
			private int position;
			private Holder holder;

			public MyCli(int position, Holder holder) {
				this.position = position;
				this.holder = holder;
			}

			@Override
			public void onClick(View v) {
				// The shared bean field may hold another row's item from a later bind, so it is
				// reloaded from this listener's own position.
				bean = list.get(position);
				switch (v.getId()) {
				case R.id.item_cb:
					// isChecked already reflects the new state when onClick runs.
					if (holder.item_cb.isChecked()) {
						bean.setCheck(true);
						checkedList.add(bean);
					} else {
						// Unchecking any row clears both select-all boxes and isChooseAll;
						// checking a row leaves them unchanged.
						checkedList.remove(bean);
						bean.setCheck(false);
						allselect_cb.setChecked(false);
						cartallselect_cb.setChecked(false);
						isChooseAll = false;
					}
					CountSumMoney();
					break;
				case R.id.allsum_tv:// 点击进入编辑修改数量
					holder.editok_ll.setVisibility(View.GONE);
					holder.editing_rl.setVisibility(View.VISIBLE);
					break;
				case R.id.minus_btn:// 数量自减
					if (!TextUtils.isEmpty(holder.sum_et.getText())) {
						int sum = Integer.parseInt(holder.sum_et.getText()
								.toString());
						// The quantity never drops below 1: 2 becomes 1, and 1 stays 1.
						if (sum > 1) {
							holder.sum_et.setText((--sum) + "");
						}
					}
					break;
				case R.id.add_btn:// 数量自增
					if (!TextUtils.isEmpty(holder.sum_et.getText())) {
						int sum = Integer.parseInt(holder.sum_et.getText()
								.toString());
						holder.sum_et.setText((sum + 1) + "");
					}
					break;
				case R.id.editok_btn:// 确认修改数量
					holder.editok_ll.setVisibility(View.VISIBLE);
					holder.editing_rl.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(holder.sum_et.getText())) {
						// The quantity is written to the bean and saved; the total changes only if
						// the bean is in checkedList.
						bean.setShop_num(Integer.parseInt(holder.sum_et
								.getText().toString()));
						holder.allsum_tv.setText("x"
								+ Integer.parseInt(holder.sum_et.getText()
										.toString()));
                       //保存到数据库中
						shopCarDao.saveShopCar(bean);
						CountSumMoney();
					}
					break;
				}
			}

		}
	}
}
