/*
 * Shows goods as rows with name, shop price, an optional thumbnail and a collect button. A click
 * on the button asks for the collect status when the "isLogion" flag is set, or else offers login.
 * The status reply opens a dialog that sends an add or a delete, and onFinish updates the goods'
 * rec id and the row. The constructor sets up the process-wide ImageLoader singleton, and a row
 * without a thumbnail hides its image view. Each MyCli takes its goods from the list by position
 * at bind time, and the holder's bean ties later button updates to the row that still shows that
 * goods.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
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

public class GoodsNewListViewAdapter extends BaseAdapter {
	
	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The process-wide ImageLoader instance, set up in the constructor.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private GoodsBean bean;
	private MyCli myCli;
	private ResultBean resultBean;


	public GoodsNewListViewAdapter(List<GoodsBean> list, Context context)
	{
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//图片加载配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		// init configures the shared singleton with default settings built from this adapter's
		// context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)//图片在加载过程中的效果
				.showImageOnFail(R.drawable.load)//设置加载失败时候显示图片
				.imageScaleType(ImageScaleType.EXACTLY) //img.scale is same as img size,don't care whether img.width == img.view.width or img.height == img.view.height
				.showImageForEmptyUri(R.drawable.load) //设置加载空图片时候显示图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
				.displayer(new FadeInBitmapDisplayer(300))//图片显示形式，一般设为图片淡入
				.imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
				.build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getView reads the list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the GoodsBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_goods, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// An adapter field that is overwritten on each bind.
		bean = list.get(position);

		// MyCli looks the goods up again by position, so for this bind it holds the same object as
		// bean.
		myCli = new MyCli(holder,position,context);
		holder.bean = bean;
		// For a null entry, holder.bean is already null, so older listeners stop updating the row.
		// The recycled views and their previous listener stay as they were.
		if (bean != null) {
			holder.title.setText(bean.getGoods_name());
			holder.content.setText("￥"+bean.getShop_price());
			String image = bean.getGoods_thumb();
			// A row without a thumbnail hides the image instead of showing a placeholder; a later
			// bind that has one makes it visible again.
			if(!TextUtils.isEmpty(image)){
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image ,holder.imgv,options);
				holder.imgv.setVisibility(View.VISIBLE);
			}else {
				holder.imgv.setVisibility(View.GONE);
			}

			// An empty or "0" rec id means not collected, and the tag keeps the state as a
			// Boolean.
			if(TextUtils.isEmpty(bean.getRec_id()) || TextUtils.equals(bean.getRec_id(),"0")){
				holder.collection_tv.setTag(false);
				holder.collection_tv.setText("收藏");
				holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources()
								.getDrawable(R.drawable.information_detail_collection_no), null, null, null);
			}else{
				holder.collection_tv.setTag(true);
				holder.collection_tv.setText("已收藏");
				holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
						context.getResources().getDrawable(
								R.drawable.information_detail_collection_yes), null, null, null);
			}

			
			// On a recycled row this replaces the listener from the earlier bind.
			holder.collection_tv.setOnClickListener(myCli);

		}

		return convertView;
	}

	class Holder {
		public TextView title;
		public TextView content;
		public ImageView imgv;
		public TextView collection_tv;
		public GoodsBean bean;
	}


	/**
	 * Acts as the click listener and as the callback for its own requests. mContext, request and
	 * alertToast come from MyOnClickListener.
	 */
	class MyCli extends MyOnClickListener{

		private Holder holder;
		private HttpCallback httpCallback;
		/**
		 * Stored at construction and used only to fetch the goods.
		 */
		private int position;
		private GoodsBean goodsBean;

		public MyCli(Holder holder,int position,Context context){
			this.holder = holder;
			this.httpCallback = this;
			this.mContext = context;
			this.position = position;

			// The goods is fixed at construction, so later changes to the list do not change which
			// goods this listener acts on.
			goodsBean = list.get(position);
		}
		@Override
		public void onClick(View v) {
			// When the flag is set, the reply comes back to onFinish under the thread name
			// "status".
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				request = HttpFactory.getCollectStatus(v.getContext(), httpCallback,
						"collectstatus",IApplication.getInstance().getStrValue("userid"),goodsBean.getGoods_id(),"status");
				request.setDebug(true);

			}else {
				showDialog("登录之后才能操作收藏哦!","去登录",null);
			}


		}

		@Override
		public void onFinish(boolean isSuccess, String respond, String threadName) {
			super.onFinish(isSuccess, respond, threadName);
			if (isSuccess) {
				if("status".equals(threadName)){
					// A reply of six characters or fewer is dropped without any message.
					if(respond.length()>6){
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status number becomes the rec id: 0 binds as not collected, and any
						// other value is what a delete sends.
						goodsBean.setRec_id(String.valueOf(resultBean.getStatus()));
						switch (resultBean.getStatus()) {
							case 0://未收藏
								collectsFail();
								showDialog(resultBean.getMessage(),"我要收藏",true);
								break;
							default://已收藏
								
								collectsSuccess();
								showDialog(resultBean.getMessage(),"我要删除",false);
								break;
						}
					}
				}else if ("add".equals(threadName)) {
					if(respond.length()>6){
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// Add and delete replies are judged by the error field; 0 means success.
						switch (resultBean.getError()) {
							case 0://收藏成功
								// Any non-empty value other than "0" binds as collected. The
								// status request that comes before a delete overwrites it with the
								// real number.
								goodsBean.setRec_id("Rec_id");
								collectsSuccess();
								break;
							default://收藏失败
								alertToast("收藏操作失败");
								break;
						}
					}
				}else if("delete".equals(threadName)){
					if(respond.length()>6){
						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getError()) {
							case 0://删除成功
								// "0" binds as not collected when the row is rebuilt.
								goodsBean.setRec_id("0");
								collectsFail();
								alertToast(resultBean.getMessage());
								break;
							default://收藏失败
								alertToast("收藏操作失败");
								break;
						}
					}
				}
			}
		}

		/**
		 * Only the text and icon change here; the view tag and the rec id keep their values. Both
		 * change the row only while it still shows this goods, not after it was recycled.
		 */
		private void collectsFail(){
			if(holder.bean!=goodsBean){
				return;
			}
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources()
							.getDrawable(R.drawable.information_detail_collection_no), null, null, null);
		}

		private void collectsSuccess(){
			if(holder.bean!=goodsBean){
				return;
			}
			// Unlike collectsFail, this also sets the tag.
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.information_detail_collection_yes), null, null, null);
		}


		/**
		 * "add" picks the right button's action: null opens login, true adds, false deletes by rec
		 * id.
		 */
		private void showDialog(String text,String actionText,final Boolean add) {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,dialog_main_select 布局中定义view内容
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(text);
			// Named ok, but this is the left button and only closes the dialog; the right button,
			// cancel, carries the action.
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_right);
			cancel.setText(actionText);
			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(add == null){
						Intent intent =new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}else if(add){
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "jsoncollect",
								IApplication.getInstance().getStrValue("userid"),goodsBean.getGoods_id(), "1","add");
						request.setDebug(true);
					}else{
						// A delete sends the rec id stored from the status reply instead of the
						// goods id, with "" where an add sends "1".
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "delcollect",
								IApplication.getInstance().getStrValue("userid"),goodsBean.getRec_id(), "","delete");
						request.setDebug(true);
					}
					// The dialog closes as soon as the action is dispatched, without waiting for a
					// reply.
					dlg.cancel();
				}
			});
		}
	}
}
