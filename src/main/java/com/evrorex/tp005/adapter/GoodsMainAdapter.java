/*
 * Shows a list of goods as rows with thumbnail, name, shop price, promotion price, discount and a
 * collect button, and runs the collect and uncollect flow for each row. getView fills a new or
 * recycled row through a Holder and gives it a fresh MyCli bound to that row's goods. When the
 * "isLogion" flag is set, a click first asks the server for the collect status; otherwise it
 * offers login. The status reply opens a dialog whose right button sends an add or a delete. Each
 * reply reaches onFinish by its thread name and updates the goods' rec id and, while the row still
 * shows that goods, the button.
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
import android.widget.LinearLayout;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GoodsMainAdapter extends BaseAdapter {

	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * The goods of the latest getView call; it is overwritten on every bind, so it means something
	 * only during one bind.
	 */
	private GoodsBean bean;
	private MyCli myCli;
	/**
	 * Shared by the MyCli of every row; each onFinish branch overwrites it before reading it.
	 */
	private ResultBean resultBean;

	public GoodsMainAdapter(List<GoodsBean> list, Context context){
		System.out.println("=====================33");
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One set of options serves every thumbnail: the load drawable appears while loading, on
		// failure and for an empty URI, and images are cached in memory and on disc and fade in
		// over 300 ms.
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

		// list must not be null here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the GoodsBean, so getItem gives callers an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();

		if(convertView==null){

			convertView = inflater.inflate(R.layout.lt_lv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.price2 = (TextView) convertView.findViewById(R.id.price2);
			holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);

			// Storing the holder on the row lets a recycled convertView reuse its looked-up views
			// through getTag.
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();

		}
		// Any exception while binding is printed, and the row is returned as it is, which may
		// still show parts of the previous goods.
		try{
			bean =  list.get(position);

			// Each bind makes a new listener that captures this holder and goods, and
			// setOnClickListener below replaces the listener of the row's earlier bind.
			myCli = new MyCli(holder,bean,context);
			// This is set before the rec id check so that collectsFail and collectsSuccess pass
			// their guard. A later bind of the same row changes it, and the older listener's
			// replies stop touching the row.
			holder.bean = bean;

			// Every field is bound on every call, so a recycled row shows only this goods: an empty
			// thumbnail shows the load placeholder, and no promotion clears the price and discount.
			if(!TextUtils.isEmpty(bean.getGoods_thumb())){
				// Clears the old background before loading. For an empty thumbnail the loader
				// still runs and shows the empty-URI drawable.
				holder.imgv1.setBackgroundDrawable(null);
			}
			IApplication.getInstance().imageLoader.displayImage(bean.getGoods_thumb(),holder.imgv1,options);

			holder.title1.setText(bean.getGoods_name());
			// The sign is joined to whatever getShop_price returns, so a null price would read
			// "￥null".
			holder.price1.setText("￥"+bean.getShop_price());

			if(!TextUtils.isEmpty(bean.getPromote_price())){
				holder.price2.setText("￥"+bean.getPromote_price());
			}else{
				holder.price2.setText("");
			}
			
			if(!TextUtils.isEmpty(bean.getDiscount())){
				holder.discount.setText(bean.getDiscount()+"折");
				// A row with a discount hides its collect button, so it offers no collect action.
				holder.collection_tv.setVisibility(View.GONE);
			}else{
				holder.discount.setText("");
				holder.collection_tv.setVisibility(View.VISIBLE);
			}

			// An empty or "0" rec id shows "收藏"; any other value shows "已收藏".
			if(TextUtils.isEmpty(bean.getRec_id()) || TextUtils.equals(bean.getRec_id(),"0")){
				myCli.collectsFail();
			}else{
				myCli.collectsSuccess();
			}




			holder.collection_tv.setOnClickListener(myCli);

			}catch (Exception e){
				e.printStackTrace();
			}
		return convertView;
	}

	/**
	 * Acts as the row's click listener and also as the callback for its own requests, since
	 * httpCallback is this. mContext, request and alertToast come from MyOnClickListener.
	 */
	class MyCli extends MyOnClickListener{

		private Holder holder;
		private HttpCallback httpCallback;
		private GoodsBean goodsBean;

		public MyCli(Holder holder,GoodsBean bean,Context context){
			this.holder = holder;
			this.httpCallback = this;
			this.mContext = context;
			this.goodsBean = bean;


		}
		@Override
		public void onClick(View v) {
			// When the login flag is set, the reply comes back to onFinish under the thread name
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
						// The status number is stored as the rec id. 0 then binds as not
						// collected, and any other number is what a delete later sends.
						goodsBean.setRec_id(String.valueOf(resultBean.getStatus()));
						switch (resultBean.getStatus()) {
							case 0://未收藏
								collectsFail();
								// true makes the dialog's right button send an add; the false
								// below makes it send a delete.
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
						// Add and delete replies are judged by the error field, not by status; 0
						// means success.
						switch (resultBean.getError()) {
							case 0://收藏成功
								// Any rec id other than "0" binds as collected; a delete asks
								// for the status (and so the real id) first.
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
								// With "0", the next bind of this goods shows it as not collected.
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

		// Both change the row only while it still shows this goods, not after it was recycled.
		private void collectsFail(){
			if(holder.bean!=goodsBean){
				return;
			}
			// The tag keeps the collected state as a Boolean next to the text.
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources()
							.getDrawable(R.drawable.information_detail_collection_no), null, null, null);
		}

		private void collectsSuccess(){
			if(holder.bean!=goodsBean){
				return;
			}
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.information_detail_collection_yes), null, null, null);
		}


		/**
		 * "add" picks the right button's action: null opens login, true sends an add, false sends a
		 * delete with the stored rec id. The left button only closes.
		 */
		private void showDialog(String text,String actionText,final Boolean add) {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面,dialog_main_select 布局中定义view内容
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(text);
			// Although it is named ok, this is the left button and it only closes the dialog.
			// cancel is the right button, which shows actionText and carries the action.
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
						// A delete sends the stored rec id (the status value from the last status
						// reply) in place of the goods id, with "" where an add sends "1".
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "delcollect",
								IApplication.getInstance().getStrValue("userid"),goodsBean.getRec_id(), "","delete");
						request.setDebug(true);
					}
					// The dialog closes as soon as the action is dispatched; it does not wait for
					// a reply.
					dlg.cancel();
				}
			});
		}
	}

	/**
	 * Caches the views of one row. bean marks the goods the row now shows, and the MyCli guards
	 * compare against it.
	 */
	class Holder{
		public ImageView imgv1;
		public TextView title1;
		public TextView price1;
		public TextView discount;
		public TextView price2;
		public TextView collection_tv;
		public LinearLayout lil1;
		public GoodsBean bean;
	}
}
