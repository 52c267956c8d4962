/*
 * Binds group-purchase items to list rows showing the name, the current price, the crossed-out
 * market price, the order count, an image and a collect label, and tapping a row opens
 * GroupPurchaseDetailActivity with the item's name and id. Each bind attaches a new MyCli to the
 * collect label. When the user is logged in, a tap first asks the server for the collect status,
 * and that reply picks a confirm dialog whose button sends an add or delete request. The reply to
 * that request then updates the label and the item's rec_id. When the user is not logged in, the
 * tap offers a login dialog instead.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.GroupPurchaseDetailActivity;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GroupListViewAdapter extends BaseAdapter{

	private List<GroupPBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ResultBean resultBean;
	
	private GroupPBean bean;
	private MyCli myCli;
	
	public GroupListViewAdapter(List<GroupPBean> list,Context context){
		this.list=list;
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The ImageLoader singleton is given a default configuration each time an adapter is
		// constructed.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// Builds the display options: the load drawable shows while an image downloads, on failure
		// and for an empty URI, and images are cached in memory and on disk and fade in over 300
		// ms.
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
		// A null list counts as zero rows, so the adapter can be built before data arrives.
		return null==list?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean, and getItemId does the same.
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
			holder.new_price = (TextView) convertView.findViewById(R.id.new_price);
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			holder.buyed = (TextView) convertView.findViewById(R.id.buyed);
			holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// bean is a field shared by every call, so it only holds the current row's item during
		// this call.
		bean = list.get(position);
		// Creates a new listener on each bind, capturing this row's holder and the item now at
		// this position, so a recycled row never acts on its previous item.
		myCli = new MyCli(holder,position,context);
		if (bean != null) {
			holder.title.setText(bean.getGroup_name());
			holder.new_price.setText("￥"+bean.getShop_price());
			holder.old_price.setText("￥"+bean.getMarket_price());
			// Replaces the paint's flags with strike-through so the market price reads as crossed
			// out.
			holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线  
			holder.buyed.setText(bean.getAlready_orders()+"人已买");
			
			String image = bean.getGroup_image();
			// A non-empty URL clears the background and loads the image, while an empty one hides
			// the view so the row has no image slot.
			if (!TextUtils.isEmpty(image)) {
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);
			} else {
				holder.imgv.setVisibility(View.GONE);
			}
			
			// rec_id decides the initial state: for example "12" means collected, while "0", an
			// empty value or null mean not collected, and the tag stores that boolean on the
			// label.
			if(!TextUtils.isEmpty(bean.getRec_id())&&!TextUtils.equals(bean.getRec_id(), "0")){//不等于0时就是已收藏
				holder.collection_tv.setTag(true);
				holder.collection_tv.setText("已收藏");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.information_detail_collection_yes);
				holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
						null, null);
			}else{
				holder.collection_tv.setTag(false);
				holder.collection_tv.setText("收藏");
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.information_detail_collection_no);
				holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
						null, null);
			}
			holder.collection_tv.setOnClickListener(myCli);
		}
		// Reads the list again at click time using the final position, rather than the shared bean
		// field.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupPBean cb=list.get(position);
				Intent intent=new Intent(context,GroupPurchaseDetailActivity.class);
				intent.putExtra("title",cb.getGroup_name());
				intent.putExtra("id",cb.getGroup_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		public TextView title;
		public TextView new_price;
		public TextView old_price;
		public TextView buyed;
		public TextView collection_tv;
		public ImageView imgv;

	}
	
	/**
	 * Listener for one row's collect label that is also its own HTTP callback, and onFinish routes
	 * replies by the tag passed with each request: "status", "add" or "delete"; request and
	 * mContext are inherited from MyOnClickListener.
	 */
	class MyCli extends MyOnClickListener{
		
		private Holder holder;
		private HttpCallback httpCallback;
		private int position;
		private GroupPBean groupPBean;
		
		public MyCli(Holder holder,int position,Context context){
			this.holder=holder;
			// Registers itself so that every request started here reports back to this object's
			// onFinish.
			this.httpCallback=this;
			this.mContext=context;
			this.position=position;
			// The item is fixed at construction, so later list changes do not affect this
			// listener.
			groupPBean = list.get(position);
		}
		@Override
		public void onClick(View v) {
			if (IApplication.getInstance().getBooleanValue("isLogion")) {//如果登录了
				// Always checks the current status before any change, and that reply decides
				// whether the dialog offers add or delete.
				request=HttpFactory.getCollectStatus(v.getContext(), httpCallback, "collectstatus", IApplication.getInstance().getStrValue("userid"), groupPBean.getGroup_id(), "status");
				request.setDebug(true);
			}else{
				// A null third argument makes the dialog's right button open LoginActivity.
				showDialog("登录之后才能操作收藏哦!","去登录",null);//现在登陆
			}
		}
		
		@Override
		public void onFinish(boolean success, String respond , String threadName) {
			super.onFinish(success, respond, threadName);
			if (success) {
				if ("status".equals(threadName)) {//返回收藏状态
					// Replies of six characters or fewer are ignored, so an empty reply leaves the
					// label and rec_id unchanged.
					if (respond.length()>6) {
						resultBean = JSON.parseObject(respond,ResultBean.class);
						// Stores the status as rec_id, so 0 becomes "0" (not collected) and a
						// value such as 57 becomes "57", which the delete request later sends as
						// its id.
						groupPBean.setRec_id(String.valueOf(resultBean.getStatus()));
						// Status 0 shows the not-collected label and offers to add; any other
						// status shows the collected label and offers to delete.
						switch (resultBean.getStatus()) {
						case 0:
							collectsFail();
							showDialog(resultBean.getMessage(),"我要收藏",true);
							break;
						default:
							collectsSuccess();
							showDialog(resultBean.getMessage(),"我要删除",false);
							break;
						}
					}
				}else if("add".equals(threadName)){//收藏成功
					if (respond.length()>6) {
						resultBean = JSON.parseObject(respond,ResultBean.class);
						// An error code of 0 means the add succeeded.
						switch (resultBean.getError()) {
						case 0:
							// Any non-empty value other than "0" makes a later bind show the item
							// as collected.
							groupPBean.setRec_id("Rec_id");
							collectsSuccess();
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}
					}
				}else if("delete".equals(threadName)){//删除收藏成功
					if (respond.length()>6) {
						resultBean = JSON.parseObject(respond,ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
							// "0" makes a later bind show the item as not collected.
							groupPBean.setRec_id("0");
							collectsFail();
							alertToast(resultBean.getMessage());
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}
					}
				}
			}
		}
		
		/**
		 * Resets the label text and icon to the not-collected look.
		 */
		private void collectsFail(){
			//取消收藏
			holder.collection_tv.setText("收藏");
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.information_detail_collection_no);
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		}
		
		/**
		 * Marks the label as collected through its tag, text and icon.
		 */
		private void collectsSuccess(){
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.information_detail_collection_yes);
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
					null, null);
		}
		
		/**
		 * add decides what the right button does: null opens login, true adds the item, false
		 * deletes it. The left button only closes the dialog.
		 */
		private void showDialog(String prompt,String buttonText, final Boolean add) {
			// Shows the dialog before replacing its window content, because AlertDialog installs
			// its own layout when first shown and would cover a layout set earlier.
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(prompt);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_right);
			cancel.setText(buttonText);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (add==null) {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}else if (add) {
						// Sends the add request with the group id, tagged "add" so that onFinish
						// handles the reply.
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "jsoncollect", IApplication
								.getInstance().getStrValue("userid"), 
								groupPBean.getGroup_id(), "2", "add");
						request.setDebug(true);
					}else{
						// Sends the delete request with rec_id, which the preceding status reply
						// set, tagged "delete".
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "delcollect", IApplication
								.getInstance().getStrValue("userid"), 
								groupPBean.getRec_id(), "", "delete");//删除收藏
						request.setDebug(true);
					}
					// Closes the dialog right after starting the request, and the result arrives
					// later in onFinish.
					dlg.cancel();
				}
			});
		}
		
	}

}
