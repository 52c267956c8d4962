/*
 * Shows one product's detail page and drives its favourite, cart, share and comment actions.
 * processLogic reads the goods id and title from the launching intent and sends three HTTP
 * requests for details, favourite status and comments. Each request is tagged with a thread name,
 * and onFinish dispatches the reply by that name. The details reply fills the views through
 * setData, which then sends a fourth request for related goods. The favourite state lives in two
 * places: a Boolean tag on collectstatus_tv and collectionId, which the favourite button's click
 * handler reads to choose between an add and a delete.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.ShareContentCustomize;
import com.evrorex.tp005.adapter.GoodsMainAdapter;
import com.evrorex.tp005.bean.CommentBean;
import com.evrorex.tp005.bean.CommonListBean;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.GoodsDetaileBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.AddToCollection;
import com.evrorex.tp005.util.ToolUtils;
import com.evrorex.tp005.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class GoodsDetailActivity extends BaseActivity {
	private MCResource res;
	private Context mContext;
	private HttpCallback callback;
	/**
	 * Passed as the model id argument of the details request in processLogic.
	 */
	private String modelid = "32";
	private TextView title_name_tv;
	private TextView new_price, old_price, goodsname_tv, goodsdetaile_tv,
			enddate_tv, startdate_tv, clickcount_tv, collectstatus_tv;
	private TextView comment_tv;
	private ImageView imgv;
	/**
	 * Goods id from the intent extras; it is sent in the detail, status, comment and add-favourite
	 * requests.
	 */
	private String id = "";
	private ResultBean resultBean;
	private GoodsDetaileBean bean;
	private CommonListBean clb;
	private DisplayImageOptions options;
	private ShopCarDao shopCarDao;
	private MyGridView guesslove_gv;
	private List<GoodsBean> goodsBeans;
	/**
	 * Holds the last status value from the server. 0 means not favourited, and any other value is
	 * sent as the record id when deleting the favourite.
	 */
	private int collectionId;
	private static String commentCount;

	@Override
	protected void setContentView() {
		// Layout, view and drawable ids are looked up by name through MCResource rather than
		// through R constants, so the names must match the resources that ship with the app.
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_goods_detail"));
		mContext = this;
		// The activity is its own HttpCallback, so every reply comes back to onFinish.
		callback = this;
		options = new DisplayImageOptions.Builder()
				.showStubImage(res.getDrawableId("load1"))
				.showImageOnFail(res.getDrawableId("load1"))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load1"))
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	protected void initView() {
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("详情");
		new_price = (TextView) findViewById(res.getViewId("new_price"));
		old_price = (TextView) findViewById(res.getViewId("old_price"));
		goodsname_tv = (TextView) findViewById(res.getViewId("goodsname_tv"));
		goodsdetaile_tv = (TextView) findViewById(res
				.getViewId("goodsdetaile_tv"));
		enddate_tv = (TextView) findViewById(res.getViewId("enddate_tv"));
		startdate_tv = (TextView) findViewById(res.getViewId("startdate_tv"));
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		clickcount_tv = (TextView) findViewById(res.getViewId("clickcount_tv"));
		collectstatus_tv = (TextView) findViewById(res
				.getViewId("collectstatus_tv"));
		imgv = (ImageView) findViewById(res.getViewId("imgv"));
		guesslove_gv = (MyGridView) findViewById(res.getViewId("guesslove_gv"));
		shopCarDao = new ShopCarDao(mContext);
	}

	@Override
	protected void setOnClickListener() {
		collectstatus_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts when the tag is set. Either collectsFail or collectsSuccess sets it,
				// so clicks before the status reply arrives do nothing.
				if (IApplication.getInstance().getBooleanValue("isLogion")) {
					if (v.getTag() != null) {
						if ((Boolean) v.getTag()) {
							// A tag of true means the item is already favourited, so the click
							// deletes the favourite. That needs the non-zero record id kept in
							// collectionId.
							if (collectionId == 0) {
								alertToast("请返回重试");
							} else {
								 request = HttpFactory.getAddCollect(
										mContext,
										callback,
										"delcollect",
										IApplication.getInstance().getStrValue(
												"userid"), collectionId + "","",
										"delete");
								request.setDebug(true);
							}

						} else {
							// A tag of false means the item is not favourited. The add request
							// sends the goods id, and its reply arrives under the thread name
							// "add".
							request = HttpFactory.getAddCollect(
									mContext,
									callback,
									"jsoncollect",
									IApplication.getInstance().getStrValue(
											"userid"), id, "1",
									"add");
							request.setDebug(true);
						}

					}
				} else {
					showDialog("登录之后才能操作收藏哦!");
				}
			}
		});
		guesslove_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				GoodsBean goodsBean = goodsBeans.get(position);
				Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
				// History is saved only when a user id is stored, and this activity finishes, so
				// the back stack keeps a single detail page.
				if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue(
						"userid")))
					new HistoryDao(mContext).saveHistory(goodsBean);
				finish();
			}
		});
		imgv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until the details reply has set bean and it has an image URL.
				if (bean != null && !TextUtils.isEmpty(bean.getGoods_img())) {
					String[] urls = new String[] { bean.getGoods_img() };
					imageBrowser(1, urls);
				}
			}
		});
	}

	private void imageBrowser(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	@Override
	protected void processLogic() {
		// Without extras, id stays "" and the title keeps the "详情" set in initView, but all three
		// requests are still sent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			String title = bundle.getString("title");
			title_name_tv.setText(title);
		}
		// The last argument of each request is the thread name that onFinish matches. The request
		// field is overwritten each time, so setDebug applies to the request just created.
		request = HttpFactory.getInfoormationDetails(this, this,
				"goods_info", modelid, id, "details");
		request.setDebug(true);
		request = HttpFactory.getCollectStatus(
				this,
				this,
				"collectstatus",
				IApplication.getInstance().getStrValue("userid"), id, "status");

		request = HttpFactory.getCommentList(this, this,
				"Getcomments", id, "1", "99", "comment");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		// Replies that did not succeed are ignored after the base class sees them. Replies of six
		// characters or fewer are also treated as carrying no data in every branch.
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("details".equals(threadName)) {
				if (respond.length() > 6) {
					bean = JSON.parseObject(respond, GoodsDetaileBean.class);
					setData(bean);
				}
			} else if ("status".equals(threadName)) {
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					// The raw status is kept as collectionId so that a later delete can send it
					// back. For example, status 57 marks the item as favourited and a delete would
					// send "57".
					collectionId = resultBean.getStatus();
					switch (resultBean.getStatus()) {
					case 0:// 没有收藏
						collectsFail();
						break;

					default:
						collectsSuccess();
						break;
					}
				}
			} else if ("comment".equals(threadName)) {
				if (respond.length() > 6) {
					List<CommentBean> comments = JSON.parseArray(respond,
							CommentBean.class);
					// Only the size of the parsed list is shown. The list itself is not kept,
					// because the full comments open in CommentListAcytivity.
					comment_tv.setText("共有" + comments.size() + "条评论");
				}else{
					comment_tv.setText("共有0条评论");
					// With no comments, the label is made unclickable and unfocusable.
					comment_tv.setClickable(false);
					comment_tv.setFocusable(false);
				}
			} else if ("statusTwo".equals(threadName)) {
				// "statusTwo" is the re-query sent after a successful add. Any parsed reply here
				// marks the item as favourited, whatever its status value.
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					collectionId = resultBean.getStatus();
					collectsSuccess();
				}
			} else if ("add".equals(threadName)) {
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					switch (resultBean.getError()) {
					case 0:// success
						// After a successful add, the status is fetched again to learn the new
						// record id that a later delete needs.
						request = HttpFactory.getCollectStatus(
								this,
								callback,
								"collectstatus",
								IApplication.getInstance().getStrValue(
										"userid"), id, "statusTwo");
						request.setDebug(true);
						break;
					default:
						alertToast("收藏操作失败");
						break;
					}
				}
			} else if("delete".equals(threadName)){
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					switch (resultBean.getError()) {
					case 0:// success
						// The server's own message is shown on success. Only the view state is
						// reset here; collectionId keeps its old value.
						collectsFail();
						alertToast(resultBean.getMessage());
						break;
					default:
						alertToast("删除收藏操作失败");
						break;
					}
				}
			} else if ("guessLike".equals(threadName)) {
				if (respond.length() > 6) {
					guesslove_gv.setFocusable(false);
					// goodsBeans backs both the grid adapter and the item click handler, which
					// reads it by position.
					goodsBeans = JSON.parseArray(respond, GoodsBean.class);
					if (goodsBeans.size() > 0) {
						GoodsMainAdapter mAdapter = new GoodsMainAdapter(
								goodsBeans, mContext);
						guesslove_gv.setAdapter(mAdapter);
					}
				}
			}
		}
	}

	/**
	 * Marks the item as not favourited. The tag set here tells the next click to add.
	 */
	private void collectsFail() {
		collectstatus_tv.setTag(false);
		collectstatus_tv.setText("收藏");
		collectstatus_tv.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(
						res.getDrawableId("information_detail_collection_no")),
				null, null);
	}

	/**
	 * Marks the item as favourited. The tag set here tells the next click to delete.
	 */
	private void collectsSuccess() {
		collectstatus_tv.setTag(true);
		collectstatus_tv.setText("已收藏");
		collectstatus_tv.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(
						res.getDrawableId("information_detail_collection_yes")),
				null, null);
	}

	private void setData(GoodsDetaileBean bean) {
		// The related-goods request is sent from here, not from processLogic, because it needs the
		// category id that only the details reply provides.
		request = HttpFactory.getGuessLike(this, this, "GuessLike",
				bean.getCat_id(), "guessLike");
		request.setDebug(true);
		new_price.setText("￥" + bean.getShop_price());
		old_price.setText("￥" + bean.getMarket_price());
		// setFlags replaces the paint's flag set with only the strike-through flag.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		goodsname_tv.setText(bean.getGoods_name());
		String startdate = "", enddate = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The promotion dates arrive as strings of epoch seconds. "0" or empty hides the line.
		if (!"0".equals(bean.getPromote_start_date())
				&& !TextUtils.isEmpty(bean.getPromote_start_date())) {// 开始时间
			int seconds = Integer.parseInt(bean.getPromote_start_date());
			// Multiplying by 1000L makes the product a long, so larger second counts do not
			// overflow int. For example, "90" becomes 90000 ms. A non-numeric string makes
			// parseInt throw.
			startdate = sdf.format(new Date(seconds * 1000L));
		} else {
			startdate_tv.setVisibility(View.GONE);
		}
		if (!"0".equals(bean.getPromote_end_date())
				&& !TextUtils.isEmpty(bean.getPromote_end_date())) {// 截止时间
			int seconds = Integer.parseInt(bean.getPromote_end_date());
			enddate = sdf.format(new Date(seconds * 1000L));
		} else {
			enddate_tv.setVisibility(View.GONE);
		}
		// The label text is set even when its view was hidden above; in that case the date part is
		// empty.
		startdate_tv.setText("活动开始时间:" + startdate);
		enddate_tv.setText("活动截止时间:" + enddate);
		clickcount_tv.setText("已售" + bean.getClick_count());
		String thumb = bean.getGoods_img();
		if (!TextUtils.isEmpty(thumb)) {
			IApplication.getInstance().imageLoader.displayImage(thumb, imgv,
					options);
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void imageTextDetail(View v) {
		// Before the details reply arrives there is no URL to open, so the tap is ignored.
		if (bean == null) {
			return;
		}
		Intent mIntent = new Intent(v.getContext(), UrlWebActivity.class);
		mIntent.putExtra("title", bean.getGoods_name());
		mIntent.putExtra("url", bean.getGoodsurl());
		startActivity(mIntent);
	}

	public void addShopCar(View v) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			if (bean != null) {
				// A cart entry is built from the detail bean with a quantity of 1. An empty shop
				// price is stored as 0; for example, "19.9" becomes 19.9f.
				GoodsBean goodsBean = new GoodsBean();
				goodsBean.setGoods_id(bean.getGoods_id());
				goodsBean.setGoods_name(bean.getGoods_name());
				if (!TextUtils.isEmpty(bean.getShop_price())) {
					goodsBean
							.setGoods_price(Float.parseFloat(bean
									.getShop_price()));
				} else {
					goodsBean.setGoods_price(0);
				}
				goodsBean.setGoods_thumb(bean.getGoods_img());
				goodsBean.setShop_num(1);
				// The try block covers only the save and the dialog. The price parse above runs
				// outside it.
				try {
					shopCarDao.saveShopCar(goodsBean);
					showDialog();
				} catch (Exception e) {
					alertToast("加入购物车失败");
				}

			}
		} else {
			showDialog("登录之后才能加入购物车哦!");
		}
	}

	/**
	 * Saves one unit to the cart like addShopCar, then goes straight to the cart. When not logged
	 * in, it asks to log in first, as addShopCar does.
	 */
	public void buyNow(View v) {
		if (IApplication.getInstance().getBooleanValue("isLogion")) {
			if (bean != null) {
				GoodsBean goodsBean = new GoodsBean();
				goodsBean.setGoods_id(bean.getGoods_id());
				goodsBean.setGoods_name(bean.getGoods_name());
				if (!TextUtils.isEmpty(bean.getShop_price())) {
					goodsBean
							.setGoods_price(Float.parseFloat(bean
									.getShop_price()));
				} else {
					goodsBean.setGoods_price(0);
				}
				goodsBean.setGoods_thumb(bean.getGoods_img());
				goodsBean.setShop_num(1);
				// Unlike addShopCar, a successful save opens the cart directly instead of showing
				// the confirmation dialog.
				try {
					shopCarDao.saveShopCar(goodsBean);
					startActivity(new Intent(mContext, ShoppingCarActivity.class));
				} catch (Exception e) {
					alertToast("加入购物车失败");
				}
			}
		} else {
			showDialog("登录之后才能加入购物车哦!");
		}
	}

	private void showDialog() {
		// show() is called before the window's content view is set, so the custom layout replaces
		// the dialog's default content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(res.getLayoutId("dialog_main_select"));
		TextView tv = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		tv.setText("成功加入购物车!");

		// 确定按钮
		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn_left"));
		ok.setText("继续逛逛");
		// 取消按钮
		TextView cancel = (TextView) window.findViewById(res
				.getViewId("dialog_btn_right"));
		cancel.setText("去购物车");
		// The left button only closes the dialog and leaves the user on this page.
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dlg.cancel();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, ShoppingCarActivity.class));
				dlg.cancel();
			}
		});
	}

	public void share(View v) {
		if (bean != null) {
			// Always calls the private share with silent set to true and no platform.
			share(true, null);
		}

	}

	public void goCommentList(View v) {
		// Both comment screens receive the goods id taken from the loaded details, so they stay
		// unavailable until that reply arrives.
		if (bean != null) {
			Intent intent = new Intent(this, CommentListAcytivity.class);
			intent.putExtra("goodsid", bean.getGoods_id());
			startActivity(intent);
		}
	}

	public void goComment(View v) {
		if (bean != null) {
			// Viewing comments needs no login, but writing one does. Without a login, the shared
			// login-prompt dialog is shown.
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				Intent intent = new Intent(this, CommentAcytivity.class);
				intent.putExtra("goodsid", bean.getGoods_id());
				startActivity(intent);
			} else {
				showDialog("登录之后才能评论哦!");
			}
		}
	}

	public void collect(View v) {
		if (clb != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {

				// Copies the display fields of clb into a new bean.
				CommonListBean cb = new CommonListBean();
				cb.setDescription(clb.getDescription());
				cb.setId(clb.getId());
				cb.setModelid(clb.getModelid());
				cb.setThumb(clb.getThumb());
				cb.setTitle(clb.getTitle());
				cb.setJg(clb.getJg());
				cb.setDanwei(clb.getDanwei());
				AddToCollection.getInstance();
				int addState = 0;
				switch (addState) {
				case 1:
					alertToast("收藏成功");
					break;
				case 0:
					alertToast("收藏失败,请重试");
					break;
				case -1:
					alertToast("已收藏过");
					break;

				default:
					break;
				}
			} else {
				// The Yes button opens LoginActivity and the No button only dismisses the dialog.
				ToolUtils.showInfoDialog(mContext, "尚未登录,请先登录", "提示",
						"是", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(mContext,
										LoginActivity.class));
							}
						}, "否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * shareSDK分享实现
	 * 
	 * @param silent
	 *            隐藏界面
	 * @param platform
	 *            制定平台
	 */
	private void share(boolean silent, String platform) {
		OnekeyShare oks = new OnekeyShare();
		if (bean != null) {
			// Notification, text and image are set only when details have loaded. The text joins
			// the goods name, the discount, the goods URL and the app name.
			oks.setNotification(res.getDrawableId("ic_launcher"),
					Constant.appName);
			oks.setText(bean.getGoods_name() + ": " + bean.getDiscount() + "折扣"
					+ bean.getGoodsurl() + " -- 来自: " + Constant.appName);
			oks.setImageUrl(bean.getGoods_img());
		}
		oks.setSilent(true);
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		// This call overrides the setSilent(true) above, so the caller's silent flag decides.
		oks.setSilent(silent);
		// With a null platform, no platform is fixed and OnekeyShare's own selection applies.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(this);
	}

	// 添加提示框
	private void showDialog(String message) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		// Uses the single-button layout. Its button always leads to LoginActivity, so this dialog
		// suits only login prompts.
		window.setContentView(res.getLayoutId("dialog_main_exit"));
		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText(message);
		// 确定按钮
		TextView ok = (TextView) window.findViewById(res
				.getViewId("dialog_btn"));
		ok.setText("去登录");
		// 点击后跳转到登录页
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				startActivity(new Intent(mContext, LoginActivity.class));
				dlg.cancel();
			}
		});
		LinearLayout cancel = (LinearLayout) window.findViewById(res
				.getViewId("cancel_lin"));
		// Tapping the cancel_lin area closes the dialog without navigating.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
