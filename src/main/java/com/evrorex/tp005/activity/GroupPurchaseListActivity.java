/*
 * Shows a paged list of group-buy items in a pull-to-refresh list and offers a keyword search that
 * opens GoodsActivity. refreshList and loadMoreList share the page counter and send list requests
 * tagged "list" or "more". onFinish routes each response by that tag: it replaces the list on
 * "list", appends on "more", and steps page back when a load-more fails. Focusing the keyword box
 * requests hot keywords under the tag "hotSearch" and opens a popup holding those keywords and the
 * saved search history. search() adds to that history and stores it as a serialized string under
 * "historykeys".
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GroupListViewAdapter;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ObjectMutualString;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupPurchaseListActivity extends BaseActivity {

	private MCResource res;
	private View popView;
	private SimpleAdapter hotkeyAdapter;
	private SimpleAdapter historyAdapter;
	private ArrayList<String> keys;
	private View inc_main_title, inc_serch_title;

	private Animation leftIn, leftOut, rightIn, rightOut;
	private TextView title_tv;
	private EditText et_keyword;
	private LikeNeteasePull2RefreshListView lv;
	private HttpCallback callback;
	/**
	 * Shared by refreshList, loadMoreList and onFinish. A refresh resets it to 1, each load-more
	 * raises it by one before sending the request, and a failed or unparsable load-more lowers it
	 * again.
	 */
	private int page = 1;// 第一页
	private int pagesize = 10;// 每页加载的条数
	private ListView searchHis_lv;
	private GroupListViewAdapter mListViewAdapter;
	/**
	 * Replaced by each "list" response and appended to by each "more" response. The adapter is
	 * built over this same list, so appending and then calling notifyDataSetChanged shows the new
	 * rows.
	 */
	private List<GroupPBean> mList = new ArrayList<GroupPBean>();;
	private String title;
	private String catid = "";
	private String type = "";
	private String sort = "";
	private PopupWindow popupWindow;
	private MyGridView hotkey_gv;
	/**
	 * A Set keeps each search term once. It is reloaded from the stored "historykeys" string each
	 * time the keyword box changes focus.
	 */
	private Set<String> historyKeys = new HashSet<String>();

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_public_list"));
		// Kept so that listeners can pass the activity as the HttpCallback, because inside an
		// anonymous listener "this" is the listener itself.
		callback = this;
	}

	@Override
	protected void initView() {
		lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("lv"));
		lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
			// 下拉操作
			@Override
			public void onRefresh() {
				// Cleared before a gesture-triggered request; onFinish sets it back to true after
				// the response, whether or not the request succeeded.
				is_alert_request_dialog = false;
				refreshList();
				// Load-more stays off during a refresh; the "list" response turns it back on only
				// when a full page arrives.
				lv.setCanLoadMore(false);

			}
		});
		lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
			// 上拉操作
			@Override
			public void onLoadMore() {
				is_alert_request_dialog = false;
				loadMoreList();
			}
		});

		inc_main_title = findViewById(res.getViewId("inc_main_title"));
		inc_serch_title = findViewById(res.getViewId("inc_serch_title"));
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("团购");
		findViewById(res.getViewId("title_search_lin"))
				.setVisibility(View.VISIBLE);
		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		findViewById(res.getViewId("title_right_lin")).setVisibility(
				View.VISIBLE);

		et_keyword = (EditText) findViewById(res.getViewId("et_keyword"));
		et_keyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean ishandled = false;
						// Only the keyboard's search action is handled. Returning false for any
						// other action leaves it to the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) et_keyword
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Trims the text and then strips every inner space, so " red  tea "
							// becomes "redtea".
							String key = et_keyword.getText().toString().trim()
									.replaceAll(" ", "");
							search(key);
							ishandled = true;
						}
						return ishandled;
					}
				});

		initPopupWindow();
	}

	private void initPopupWindow() {

		popView = LayoutInflater.from(this).inflate(R.layout.search_pop, null);
		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		hotkey_gv = (MyGridView) popView.findViewById(R.id.hotkey_gv);
		searchHis_lv = (ListView) popView.findViewById(R.id.searchHis_lv);

	}

	@Override
	protected void setOnClickListener() {

		// hasFocus is not checked, so both gaining and losing focus send a hot-search request,
		// rebuild the history list and show the popup.
		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				request = HttpFactory.getSlide(v.getContext(), callback,
						"HotSearch", "hotSearch");
				request.setDebug(true);
				String historykeys = IApplication.getInstance().getStrValue(
						"historykeys");
				if (!TextUtils.isEmpty(historykeys)) {
					try {
						// If the stored string fails to deserialize, the error is printed and the
						// history set already in memory is kept.
						historyKeys = (Set<String>) ObjectMutualString
								.string2object(historykeys);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (String s : historyKeys) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("key", s);
					data.add(map);
				}
				String[] from = { "key" };
				int[] to = { R.id.historykey_tv };
				historyAdapter = new SimpleAdapter(v.getContext(), data,
						R.layout.pop_textview1, from, to);
				searchHis_lv.setAdapter(historyAdapter);
				// The popup is anchored below the main title bar.
				popupWindow.showAsDropDown(inc_main_title);

			}
		});

		hotkey_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The tapped row view is cast to TextView, so the item layout's root must be a
				// TextView.
				String key = ((TextView) v).getText().toString().trim();
				search(key);
			}
		});
		searchHis_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				String key = ((TextView) v).getText().toString().trim();
				search(key);
			}
		});
	}

	// 返回
	public void goBack(View v) {
		finish();
	}

	// 搜索
	public void goSearch(View v) {
		// Hides the main title bar and shows the search bar, each with a slide animation. goRight
		// plays the reverse.
		leftIn = AnimationUtils.loadAnimation(this, res.getAnimId("left_in"));
		leftOut = AnimationUtils.loadAnimation(this, res.getAnimId("left_out"));
		inc_main_title.setVisibility(View.GONE);
		inc_main_title.setAnimation(leftOut);
		inc_serch_title.setVisibility(View.VISIBLE);
		inc_serch_title.setAnimation(leftIn);
	}

	// 取消
	public void goRight(View v) {
		rightIn = AnimationUtils
				.loadAnimation(this, res.getAnimId("right_in"));
		rightOut = AnimationUtils.loadAnimation(this,
				res.getAnimId("right_out"));
		inc_serch_title.setVisibility(View.GONE);
		inc_serch_title.setAnimation(rightOut);
		inc_main_title.setVisibility(View.VISIBLE);
		inc_main_title.setAnimation(rightIn);
		// Cancelling also clears the typed keyword and closes the popup.
		et_keyword.setText("");
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * An empty key only shows a toast. Otherwise the key is sent to GoodsActivity both as the
	 * search key and as its title, with cid "search", and then added to the history and saved.
	 */
	private void search(String key) {
		if (!TextUtils.isEmpty(key)) {
			Intent intent = new Intent(GroupPurchaseListActivity.this,
					GoodsActivity.class);
			intent.putExtra("cid", "search");
			intent.putExtra("key", key);
			intent.putExtra("title", key);
			startActivity(intent);
			historyKeys.add(key);
			String s = "";
			// If serialization fails, the exception is printed and s keeps its initial value when
			// it is saved.
			try {
				s = ObjectMutualString.list2String(historyKeys);
			} catch (IOException e) {
				e.printStackTrace();
			}
			IApplication.getInstance().saveValue("historykeys", s);
			// Resets the search UI to the main title bar so that the screen is back in its normal
			// state when the user returns.
			et_keyword.setText("");
			inc_serch_title.setVisibility(View.GONE);
			inc_main_title.setVisibility(View.VISIBLE);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} else {
			alertToast("请输入关键字");
		}
	}

	// 购物车
	public void goRelease(View v) {
		// The cart opens only when the stored "isLogion" flag is true. Otherwise a dialog offers
		// to go to LoginActivity.
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			Intent intent = new Intent(GroupPurchaseListActivity.this,
					ShoppingCarActivity.class);
			startActivity(intent);
		} else {
			final AlertDialog dlg = new AlertDialog.Builder(this).create();
			// The dialog is shown first and its window content is replaced afterwards with the
			// custom exit-dialog layout.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(res.getLayoutId("dialog_main_exit"));
			TextView txt = (TextView) window.findViewById(res
					.getViewId("dialog_txt"));
			txt.setText("登录之后才能查看购物车哦!");
			TextView ok = (TextView) window.findViewById(res
					.getViewId("dialog_btn"));
			ok.setText("去登录");
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(GroupPurchaseListActivity.this,
							LoginActivity.class));
					dlg.cancel();
				}
			});
			LinearLayout cancel = (LinearLayout) window.findViewById(res
					.getViewId("cancel_lin"));
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.cancel();

				}
			});
		}
	}

	@Override
	protected void processLogic() {

		// Loads the first page when the activity starts.
		refreshList();

	}

	// 刷新
	private void refreshList() {
		page = 1;
		// The last argument is the thread name that onFinish uses to route the response. type and
		// sort are sent as the fields currently hold them.
		request = HttpFactory.getList(this, this, "group_buy_list", type, sort,
				page + "", pagesize + "", "list");
		request.setDebug(true);

	}

	// 加载更多
	private void loadMoreList() {
		page++;
		request = HttpFactory.getList(this, this, "group_buy_list", type, sort,
				page + "", pagesize + "", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// 刷新
				mList = new ArrayList<GroupPBean>();
				// Responses of six characters or fewer are treated as empty. The list is then
				// hidden and a toast is shown.
				if (respond.length() > 6) {

					mList = JSON.parseArray(respond, GroupPBean.class);
					// pagesize is 10, so more than 9 items means a full page and load-more is
					// enabled. For example, 10 items enable it and 7 items disable it.
					if (mList.size() > 9)
						lv.setCanLoadMore(true);
					else {
						lv.setCanLoadMore(false);
					}
					lv.setVisibility(View.VISIBLE);

				} else {
					lv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
				// The adapter is rebuilt even on an empty response, so rows left from an earlier
				// refresh are cleared.
				mListViewAdapter = new GroupListViewAdapter(mList, this);
				lv.setAdapter(mListViewAdapter);

				lv.onRefreshComplete();

			} else if ("more".equals(threadName)) {
				// 加载更多
				if (respond.length() > 6) {// 有数据

					try {
						List<GroupPBean> moreList = JSON.parseArray(respond,
								GroupPBean.class);
						for (GroupPBean groupPBean : moreList)
							mList.add(groupPBean);

						lv.onLoadMoreComplete();
						mListViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
						// A parse failure steps page back, so the next load-more asks for the same
						// page again.
						page--;
					}

				} else {// 没有更多数据
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
					// A short "more" response switches off further loading. page stays at the
					// value that was just requested.
					lv.setCanLoadMore(false);
					lv.onLoadMoreComplete();
				}
				lv.onLoadMoreComplete();
			} else if ("hotSearch".equals(threadName)) {
				if (respond.length() > 6) {
					try {

						// The hot-keyword response is parsed with org.json. Each element's
						// "keyword" field becomes one grid cell in the pop_textview layout.
						JSONArray array = new JSONArray(respond);
						List<Map<String, String>> data = new ArrayList<Map<String, String>>();
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();

							map.put("key", array.getJSONObject(i).getString(
									"keyword"));
							data.add(map);
						}
						String[] from = { "key" };
						int[] to = { R.id.historykey_tv };

						hotkeyAdapter = new SimpleAdapter(
								GroupPurchaseListActivity.this, data,
								R.layout.pop_textview, from, to);
						hotkey_gv.setAdapter(hotkeyAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// The refresh spinner is also closed after the hot-keyword response.
				lv.onRefreshComplete();
			}
			is_alert_request_dialog = true;
		} else {
			if (endFailedListRequest(lv, threadName)) {	// 加载更多失败,页码退回
				page--;
			}
			is_alert_request_dialog = true;
		}

	}

}
