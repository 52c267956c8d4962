/*
 * Shows one group-purchase product: it loads the product's details and the user's collection state
 * by id, fills the price and name views, then loads a grid of related products in the same
 * category. Every request goes through HttpFactory with this activity as callback, and onFinish
 * branches on the thread-name string given as each call's last argument, so details leads to
 * setData and then timelist, while status, add, statusTwo and delete drive the collect button. The
 * fetched GoodsBean in bean gates buying, sharing, commenting and the image-text page, which warn
 * or do nothing until it arrives. collectionId and the collect view's Boolean tag together hold
 * the collection state between responses.
 */
package com.evrorex.tp005.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.evrorex.tp005.adapter.TimeShopAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.ImageBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 团购详情Activity
 *
 */
public class GroupPurchaseDetailActivity extends BaseActivity {
	private TextView title_name_tv, new_price, old_price, goodsname_tv,
			goodsdetaile_tv, clickcount_tv,
			discount_tv, js_tv,collectstatus_tv;
	
	private static String commentCount;
	private static TextView comment_tv;
	private static TextView enddate_tv;
	// 猜你喜欢列表数据
	private List<GroupPBean> groupPBeans;
	private DisplayImageOptions options;
	private String[] urls;
	private List<ImageBean> imageBeans;
	private MCResource res;
	private Context mContext;
	private HttpCallback callback;
	/**
	 * Stays 0 until a status or statusTwo response supplies a non-zero record id; the delete
	 * request sends this value.
	 */
	private int collectionId;
	private GoodsBean bean;
	private ResultBean resultBean;
	private MyGridView guesslove_gv;
	private ImageView imgv;
	private String modelid = "32";
	/**
	 * Product id from the launching intent's "id" extra, empty when there are no extras; every
	 * request about this product uses it.
	 */
	private String id = "";

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_group_detail"));
		mContext = this;
		callback = this;
		// Image options for the main picture: load1 is shown while loading, on failure and for an
		// empty URI, and results are cached in memory and on disc with a 300 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showStubImage(res.getDrawableId("load1"))
				.showImageOnFail(res.getDrawableId("load1"))
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(res.getDrawableId("load1"))
				.cacheInMemory(true)
				.cacheOnDisc(true)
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
		comment_tv = (TextView) findViewById(res.getViewId("comment_tv"));
		clickcount_tv = (TextView) findViewById(res.getViewId("clickcount_tv"));
		discount_tv = (TextView) findViewById(res.getViewId("discount_tv"));
		js_tv = (TextView) findViewById(res.getViewId("js_tv"));
		collectstatus_tv = (TextView) findViewById(res.getViewId("collectstatus_tv"));//收藏
		imgv = (ImageView) findViewById(res.getViewId("imgv"));
		guesslove_gv = (MyGridView) findViewById(res
				.getViewId("guesslove_gv"));
	}
	
	@Override
	protected void setOnClickListener() {
		collectstatus_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "isLogion" flag decides between the collect request and the login prompt
				// dialog.
				if (IApplication.getInstance().getBooleanValue("isLogion")) {
					// The tag is null until a status or statusTwo response sets it, so taps before
					// then do nothing; true leads to delete, false leads to add.
					if (v.getTag() != null) {
						if ((Boolean) v.getTag()) {
							// collectionId is the record id from a "status" or "statusTwo"
							// response; 0 shows the retry toast.
							if (collectionId == 0) {
								alertToast("请返回重试");
							} else {
								request = HttpFactory.getAddCollect(
										mContext,
										callback,
										"delcollect",
										IApplication.getInstance()
												.getStrValue("userid"),
										collectionId + "", "", "delete");
								request.setDebug(true);
							}
						} else {
							// Adding sends the product id with the literal 2; a successful "add"
							// response then re-queries status as statusTwo to learn the new record
							// id.
							request = HttpFactory.getAddCollect(
									mContext,
									callback,
									"jsoncollect",
									IApplication.getInstance().getStrValue(
											"userid"), id, 2 + "", "add");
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
				// position indexes groupPBeans, the same list handed to the grid adapter in the
				// timelist branch.
				GroupPBean cb = groupPBeans.get(position);
				Intent intent = new Intent(mContext,
						GroupPurchaseDetailActivity.class);
				intent.putExtra("title", cb.getGroup_name());
				intent.putExtra("id", cb.getGroup_id());
				mContext.startActivity(intent);
				// Finishing replaces this screen with the chosen product instead of stacking
				// detail screens.
				finish();
			}
		});
		/**
		 * 组图
		 */
		imgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getImage();
			}
		});
	}
	
	/**
	 * Fetches the gallery for the current id; the getImages branch of onFinish opens the pager
	 * with the result.
	 */
	private void getImage() {
		request = HttpFactory.getGroupGallery(this, this, "GroupGallery",
				id, "getImages");
		request.setDebug(true);
	}

	/**
	 * Opens ImagePagerActivity on the URL array starting at position; onFinish passes 0, so the
	 * first image shows first.
	 */
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	@Override
	protected void processLogic() {
		// Reads id and title before the requests so both use the launch id; title_name_tv must
		// already be bound by initView, and the extra title replaces the fixed "详情" text.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			id = bundle.getString("id");
			title_name_tv.setText(bundle.getString("title"));
		}
		// Details and collection status are requested together, and each response is handled by
		// its own branch of onFinish.
		request = HttpFactory.getInfoormationDetails(this, this,
				"GroupGoodsInfo", modelid, id, "details");
		request.setDebug(true);
		request = HttpFactory.getCollectStatus(
				this, this, "collectstatus", IApplication.getInstance()
						.getStrValue("userid"), id, "status");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Failed requests get no handling beyond the base class; in every branch a response of six
		// characters or fewer is skipped.
		if (success) {
			if ("getImages".equals(threadName)) {
				// If the parsed list is empty, urls is not reassigned and keeps what an earlier
				// gallery load set.
				imageBeans = new ArrayList<ImageBean>();
				if (respond.length() > 6) {
					imageBeans = JSON.parseArray(respond, ImageBean.class);
					if (imageBeans.size() > 0) {
						List<String> urlslist = new ArrayList<String>();
						for (ImageBean image : imageBeans) {
							urlslist.add(image.getImg_url());
						}
						if (urlslist.size() > 0) {
							urls = urlslist
									.toArray(new String[urlslist.size()]);
						}
					}
					System.out.println("urls===============++++");
					imageBrower(0, urls);
				}
			} else if ("details".equals(threadName)) {
				if (respond.length() > 6) {
					bean = JSON.parseObject(respond,GoodsBean.class);
					// setData also starts the timelist request, so the related grid loads only
					// after details arrive.
					setData(bean);
				}
			} else if ("status".equals(threadName)) { // 获取收藏状态
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					// Status 0 shows the item as not collected; any other value is the collection
					// record id, kept for a later delete.
					collectionId = resultBean.getStatus();
					switch (resultBean.getStatus()) {
					case 0:
						collectsFail();
						break;
					default:
						collectsSuccess();
						break;
					}
				}
			} else if ("statusTwo".equals(threadName)) { // 获取收藏状态 成功之后
				if (respond.length() > 6) {
					// Reached only after a successful add, so the item is marked collected without
					// checking the status for 0.
					resultBean = JSON.parseObject(respond, ResultBean.class);
					collectionId = resultBean.getStatus();
					collectsSuccess();
				}
			} else if ("add".equals(threadName)) { // 添加收藏
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					// error 0 means success; status is then fetched again under the name statusTwo
					// so collectionId holds the new record id for a later delete.
					switch (resultBean.getError()) {
					case 0:
						request = HttpFactory.getCollectStatus(
								this, callback, "collectstatus",
								IApplication.getInstance().getStrValue(
										"userid"), id, "statusTwo");
						request.setDebug(true);
						break;
					default:
						alertToast("收藏操作失败");
						break;
					}
				}
			} else if ("delete".equals(threadName)) { // 删除收藏
				if (respond.length() > 6) {
					resultBean = JSON.parseObject(respond, ResultBean.class);
					switch (resultBean.getError()) {
					case 0:
						// On success the button returns to the uncollected state with tag false,
						// so the next tap sends an add.
						collectsFail();
						break;
					default:
						alertToast("删除收藏操作失败");
						break;
					}
				}
		
			} else if ("timelist".equals(threadName)) {
				guesslove_gv.setFocusable(false);
				if (respond.length() > 6) {
					// Replaces groupPBeans, which the grid's item click reads by position; an
					// empty list leaves the previous adapter in place.
					groupPBeans = JSON.parseArray(respond,
							GroupPBean.class);
					if (groupPBeans.size() > 0) {
						TimeShopAdapter mAdapter = new TimeShopAdapter(
								groupPBeans, mContext);
						guesslove_gv.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Tag false makes the next tap of the collect view send an add, and the top drawable switches
	 * to the "no" icon.
	 */
	private void collectsFail() {
		collectstatus_tv.setTag(false);
		collectstatus_tv.setText("收藏");
		collectstatus_tv.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(
						res.getDrawableId("information_detail_collection_no")),
				null, null);
	}
	
	/**
	 * Tag true makes the next tap of the collect view send a delete using collectionId, and the
	 * top drawable switches to the "yes" icon.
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

	/**
	 * Starts the related-products request with the product's category id, then fills the views;
	 * old_price gets a strike-through flag to mark it as the replaced price.
	 */
	private void setData(GoodsBean bean) {
		request = HttpFactory.getGuessLike(this, this, "GroupTimeList",
				bean.getCat_id(), "timelist");
		request.setDebug(true);
		new_price.setText("￥" + bean.getGroup_price());
		old_price.setText("￥" + bean.getMarket_price());
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		discount_tv.setText(bean.getGroup_rebate() + "折");
		js_tv.setText("省了" + bean.getFormated_lack_price());
		goodsname_tv.setText(bean.getGoods_name());
		enddate_tv.setText("活动截止时间:" + bean.getFormated_end_date());
		clickcount_tv.setText("已售" + bean.getOrders_num());
		String thumb = bean.getGroup_image();
		if (!TextUtils.isEmpty(thumb)) {
			IApplication.getInstance().imageLoader.displayImage(thumb, imgv,
					options);
		}
	}

	public void goBack(View v) {
		finish();
	}
	
	/**
	 * 团购
	 * @param v
	 */
	public void groupPurchase(View v) {
		// Without bean there is no product to pass to settlement.
		if (bean == null) {
			alertToast("暂时未获取到数据,请返回重试!");
		}else{
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				AlertDialog dialog = builder.create();
				try {
					// Looks up Dialog's private mShowing field by reflection; the button listeners
					// set it to false so the automatic dismiss after a click leaves the dialog
					// open, and true to let it close. If the lookup fails, showingField stays
					// null, each set call throws into an empty catch, and every button press
					// closes the dialog.
					showingField = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					showingField.setAccessible(true);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				final EditText editText = new EditText(mContext);
				editText.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				editText.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);

				// A length of 1 with number input allows a single digit, so the checks below see
				// an empty string or "0" to "9".
				InputFilter[] filters = new InputFilter[1];
				filters[0] = new InputFilter.LengthFilter(1);

				editText.setFilters(filters);

				builder.setTitle("请输入团购数量");
				builder.setView(editText);
				
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								try {
									// Restores mShowing so Cancel closes the dialog even after a
									// rejected entry had set it to false.
									showingField.set(dialog, true);
								} catch (Exception e) {
								}
							}
						});
				builder.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// An empty entry or "0" keeps the dialog open with a prompt.
								if (TextUtils.isEmpty(String.valueOf(editText
										.getText())) || "0".equals(String.valueOf(editText.getText()))) {
									alertToast("请输入您要购买的数量");
									try {
										showingField.set(dialog, false);
									} catch (Exception e1) {
									}
								} else if (Integer.parseInt(editText.getText()
										.toString()) > 3) {
									// Only the digits 1 to 3 get past this check and reach the
									// settlement screen.
									alertToast("您要购买的数量不能大于3");
									try {
										showingField.set(dialog, false);
									} catch (Exception e1) {
									}
								} else {
									try {
										// A valid quantity lets the automatic dismiss close the dialog.
										showingField.set(dialog, true);
									} catch (Exception e1) {
									}
									// Settlement receives a one-item list holding this product,
									// the type "group" and the count; entering 2 sends goodsnum 2.
									List<GoodsBean> beans = new ArrayList<GoodsBean>();
									beans.add(bean);
			                        int goodsnum = Integer.parseInt(String.valueOf(editText
											.getText()));
			                        Intent intent = new Intent(mContext, SettlementActivity.class);
									intent.putExtra("type", "group");
									intent.putExtra("goodsnum", goodsnum);
									intent.putExtra("buyShop", (Serializable) beans);
									startActivity(intent);
								}
							}
						});
				builder.show();
			}else{
				showDialog("登录之后才能团购哦!");
			}
			
		}
		
	}

	/**
	 * 图文详情
	 * @param v
	 */
	public void imageTextDetail(View v) {
		// The web page needs bean's goods name and URL.
		if (bean == null) {
			return;
		}
		Intent mIntent = new Intent(v.getContext(), UrlWebActivity.class);
		mIntent.putExtra("title",bean.getGoods_name());
		mIntent.putExtra("url",bean.getGoodsurl());
		startActivity(mIntent);
	}

	public void share(View v) {
		if (bean != null) {
			// Always asks for a silent share with no fixed platform.
			share(true, null);
		}
	}

	public void goCommentList(View v) {
		// Opens the comment list for this id without checking login or whether bean has loaded.
		startActivity(new Intent(this, CommentListAcytivity.class).putExtra("goodsid", id));
	}

	/**
	 * 评论
	 */
	public void goComment(View v) {
		if (bean != null) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				Intent intent = new Intent(this, CommentAcytivity.class);
				intent.putExtra("goodsid", id);
				startActivity(intent);
			} else {
				showDialog("登录之后才能评论哦!");
			}
		}
	}

	/**
	 * 收藏
	 */
	public void collect(View v) {
	}

	/**
	 * Builds the share text from the goods name, discount, goods URL and app name, plus the goods
	 * image when bean is set; the later setSilent(silent) call overrides the earlier
	 * setSilent(true), and a platform is set only when one is given.
	 */
	private void share(boolean silent, String platform) {

		// ------- 设置分享参数
		OnekeyShare oks = new OnekeyShare();
		if(bean!=null){
			oks.setNotification(res.getDrawableId("ic_launcher"), Constant.appName);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(bean.getGoods_name() + ": " + bean.getDiscount() + "折扣"+ 
					bean.getGoodsurl() + " -- 来自: " + Constant.appName);
			oks.setImageUrl(bean.getGoods_img());
		}
		oks.setSilent(true);
		oks.setShareContentCustomizeCallback(new ShareContentCustomize());
		// 是否为静默分享，true表示静默分享，false是快速分享。
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.show(this);
	}
	

 	/**
 	 * Set in groupPurchase and read by the listeners of the quantity dialog's buttons.
 	 */
 	Field showingField = null;
 	
	/**
	 * 弹出提示框
	 * 
	 * @param str
	 *            String
	 */
	private void showDialog(String str) {
		// The dialog is shown first so its window exists before the custom layout is applied to
		// it.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(res.getLayoutId("dialog_main_exit"));

		TextView content = (TextView) window.findViewById(res
				.getViewId("dialog_txt"));
		content.setText(str);
		TextView ok = (TextView) window.findViewById(res.getViewId("dialog_btn"));
		// Every caller passes a login prompt, so the confirm button opens LoginActivity and closes
		// the dialog.
		ok.setText("去登录");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, LoginActivity.class));
				dlg.cancel();
			}
		});
		LinearLayout cancel = (LinearLayout) window
				.findViewById(res.getViewId("cancel_lin"));
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

}
