/*
 * Shows the signed-in user's saved goods in a grid that sits as the header of a pull-to-refresh
 * list, and lets the user filter, open or remove entries. Page loads go through HttpFactory with
 * this activity as the callback, and onFinish tells replies apart by thread name: "list" replaces
 * the data and adapter, "more" appends to the same list, and a failure rolls the page number back.
 * Each grid row gets a MyCli listener that sends its own delete request and updates that row when
 * the reply arrives. The three filter buttons set the type sent with every request, reload from
 * page one and restyle themselves through setButton.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 *
 */
public class CollectionListActivity extends BaseActivity {
 private CollectionNewAdapter mAdapter;
 private MCResource res;
 private HttpCallback callback;
 private LikeNeteasePull2RefreshListView lv;
 /**
  * Page number sent with each request; refreshList resets it to 1, loadMoreList raises it, and a
  * failed load-more in onFinish lowers it again.
  */
 private int page = 1;
 private int pagesize =10;
 /**
  * Shared with mAdapter: the adapter keeps this same list object, so items appended on a "more"
  * reply show up after notifyDataSetChanged without building a new adapter.
  */
 private List<GoodsBean> mList;
 private int size;
 private ResultBean resultBean;
 private View header;
 private MyGridView gv;
 private TextView title_tv;
 private Button btn_1,btn_2,btn_3;
 /**
  * Filter sent with each collection request: empty from bybtn1, "2" from bybtn2, "1" from bybtn3.
  */
 private String type="";

 @Override
 protected void setContentView() {
  res = MCResource.getInstance(this);
  setContentView(res.getLayoutId("activity_main"));
  callback = this;
 }

 @Override
 protected void initView() {
  title_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
  findViewById(res.getViewId("title_right_lin")).setVisibility(View.VISIBLE);
  ((TextView) findViewById(res.getViewId("title_right_lin_tv"))).setText("搜索");
  lv = (LikeNeteasePull2RefreshListView) findViewById(res.getViewId("refresh_lv"));
  // Load-more stays off until the first pull-to-refresh turns it on or a "list" reply decides it.
  lv.setCanLoadMore(false);
  header = getLayoutInflater().inflate(res.getLayoutId("activity_collectionlist"), null);
  lv.addHeaderView(header);
  gv = (MyGridView)header.findViewById(res.getViewId("gv"));
  btn_1 = (Button)header.findViewById(res.getViewId("btn_1"));
  btn_2 = (Button)header.findViewById(res.getViewId("btn_2"));
  btn_3 = (Button)header.findViewById(res.getViewId("btn_3"));
  lv.setOnRefreshListener(new LikeNeteasePull2RefreshListView.OnRefreshListener() {
   @Override
   public void onRefresh() {
    // The flag is cleared before pull-driven requests and set back to true at the end of onFinish.
    is_alert_request_dialog = false;
    processLogic();
    lv.setCanLoadMore(true);
   }
  });
  lv.setOnLoadListener(new LikeNeteasePull2RefreshListView.OnLoadMoreListener() {
   public void onLoadMore() {
    is_alert_request_dialog = false;
    loadMoreList();
   }
  });
  // The list's own adapter reports zero rows, so the list shows only its header view, which holds
  // the grid and the filter buttons.
  lv.setAdapter(new BaseAdapter() {
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
    return null;
   }
   @Override
   public long getItemId(int position) {
    return 0;
   }
   @Override
   public Object getItem(int position) {
    return null;
   }
   @Override
   public int getCount() {
    return 0;
   }
  });
 }

 @Override
 protected void setOnClickListener() {
  // The grid sits inside the header, so the position it reports indexes mList directly.
  gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
@Override
public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	String is_group=mList.get(position).getIs_group();
	Intent mIntent=null;
	// is_group "0" opens the plain goods detail screen and "1" the group-purchase detail; both get
	// the goods name as "title" and the goods id as "id".
	if(TextUtils.equals(is_group, "0")){
		mIntent = new Intent(CollectionListActivity.this, GoodsDetailActivity.class);
	}else if(TextUtils.equals(is_group, "1")){
		mIntent = new Intent(CollectionListActivity.this, GroupPurchaseDetailActivity.class);
	}
	mIntent.putExtra("title", mList.get(position).getGoods_name());
	mIntent.putExtra("id", mList.get(position).getGoods_id());
	startActivity(mIntent);
 }
});
 }

 @Override
 protected void processLogic() {
	 title_tv.setText("我的收藏");
  refreshList();
 }

 /**
  * Starts a fresh first-page request tagged "list", using the current type filter and the stored
  * user id; the reply arrives in onFinish.
  */
 private void refreshList() {
  page = 1;
  request = HttpFactory.getCollectList(this, this, "CollectionList", IApplication.getInstance().getStrValue("userid"),type,page+"",pagesize+"","list");
	request.setDebug(true);
 }

 /**
  * Requests the next page tagged "more"; for example page 1 becomes 2 before the call, and if the
  * request fails onFinish steps it back to 1.
  */
 private void loadMoreList() {
  page++;
  request = HttpFactory.getCollectList(this, this, "CollectionList", IApplication.getInstance().getStrValue("userid"),type,page+"",pagesize+"","more");
	request.setDebug(true);

 }

 @Override
 public void onFinish(boolean success, String respond, String threadName) {
  super.onFinish(success, respond, threadName);
  if (success) {
   if ("list".equals(threadName)) {
    // A new list and adapter replace the old ones on every "list" reply, so a refresh or filter
    // change drops everything loaded before.
    mList = new ArrayList<GoodsBean>();
    // Bodies of six characters or fewer are treated as empty, which hides the grid, turns off
    // load-more and toasts that there is no data.
    if (respond.length()>6) {
  	  mList = JSON.parseArray(respond, GoodsBean.class);
  	  mAdapter = new CollectionNewAdapter(mList, this);
	  gv.setAdapter(mAdapter);
	  mAdapter.notifyDataSetChanged();
	  gv.setVisibility(View.VISIBLE);
	  lv.onRefreshComplete();
    // A page shorter than 9 items is taken as the last one: 10 items keep load-more on, 8 turn it
    // off.
    if (mList.size() < 9) {
      lv.setCanLoadMore(false);
    } else {
      lv.setCanLoadMore(true);
    }
   }else{
    alertToast("没有数据");
    lv.setCanLoadMore(false);
    gv.setVisibility(View.GONE);
    lv.onRefreshComplete();
   }
    } else if ("more".equals(threadName)) {
     if (respond.length()>6) {
   	  List<GoodsBean> mListmore=JSON.parseArray(respond, GoodsBean.class);
   	  for (GoodsBean goodsBean : mListmore) {
   	   mList.add(goodsBean);
   	  }
   	  // Same end-of-data rule as the first page: fewer than 9 new items switches load-more off.
   	  if (mListmore.size() < 9) {
   	    lv.setCanLoadMore(false);
   	  } else {
   	    lv.setCanLoadMore(true);
   	  }
   	  mAdapter.notifyDataSetChanged();
       lv.onLoadMoreComplete();
    }else{
     alertToast("没有更多数据");
     lv.setCanLoadMore(false);
     lv.onLoadMoreComplete();
    }
     lv.onLoadMoreComplete();
    } else if ("delete".equals(threadName)) {
     if (respond.length()>6) {
      // Error 0 counts as success and shows the server's message; any other code shows a generic
      // failure toast.
      resultBean = JSON.parseObject(respond,ResultBean.class);
      switch (resultBean.getError()) {
      case 0:
       gv.post(new Runnable() {
        @Override
        public void run() {
          gv.removeViewAt(1);
        }
       });
       alertToast(resultBean.getMessage());
       break;
      default:
       alertToast("删除收藏操作失败");
       break;
      }
     }
    }
   }else{
    if(endFailedListRequest(lv, threadName)){	// 加载更多失败,页码退回
     page--;
    }
    // With no list loaded yet, a pull's failure leaves no page to load more of.
    lv.setCanLoadMore(mAdapter!=null);
   }
  is_alert_request_dialog = true;
 }

 /**
  * Adapter for the grid: each row shows a goods thumbnail, name, shop price and, when present, a
  * promotional price, plus a label that removes that entry from the collection. It keeps the
  * passed list itself rather than a copy.
  */
 public class CollectionNewAdapter extends BaseAdapter {
  private Context context;
  private List<GoodsBean> goodsList;
  private Holder holder;
  private LayoutInflater inflater;
  private GoodsBean bean;
  private MyCli myCli;
  private DisplayImageOptions options;

  public CollectionNewAdapter(List<GoodsBean> goodsList, Context context) {
	System.out.println("=====================33");
   this.goodsList = goodsList;
   this.context = context;
   inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   // Display options shared by every row: the load drawable stands in while loading, on failure
   // and for an empty URL, and images are cached in memory and on disk and faded in over 300 ms.
   options = new DisplayImageOptions.Builder()
     .showStubImage(R.drawable.load)//设置图片下载期间显示的图片
     .showImageOnFail(R.drawable.load)//设置图片加载错误的时候显示的图片
     .imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
     .showImageForEmptyUri(R.drawable.load)//设置图片Uri为空的时候显示的图片
     .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
     .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
     .displayer(new FadeInBitmapDisplayer(300))//图片加载好后渐入的动画时间
     .imageScaleType(ImageScaleType.EXACTLY)
     .build(); // 构建完成
  }

  @Override
  public int getCount() {
   return goodsList.size();
  }

  @Override
  public Object getItem(int position) {
   // Returns the position itself, not the GoodsBean; the item click handler reads the bean from
   // mList instead.
   return position;
  }

  @Override
  public long getItemId(int position) {
   return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
   // Rows are recycled through the tag: a new view is inflated and its child views looked up only
   // when no convertView is supplied.
   if (convertView == null) {
    holder = new Holder();
    convertView = inflater.inflate(R.layout.rm_lv_item, null);
    holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
    holder.title1 = (TextView) convertView.findViewById(R.id.title1);
    holder.price1 = (TextView) convertView.findViewById(R.id.price1);
    holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
    holder.price2 = (TextView) convertView.findViewById(R.id.price2);
    holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
    convertView.setTag(holder);
   } else {
    holder = (Holder) convertView.getTag();
   }
   // A fresh listener is made for every bind so it carries this row's holder and position.
   myCli = new MyCli(holder, position, context);
   try {
	   bean = goodsList.get(position);
	   // The image loader runs only for a non-empty thumbnail URL, and the promotional price is
	   // set only when it is non-empty.
	   if (!TextUtils.isEmpty(bean.getGoods_thumb())) {
		   holder.imgv1.setBackgroundDrawable(null);
		   IApplication.getInstance().imageLoader.displayImage(bean.getGoods_thumb(), holder.imgv1, options);
	   }
	   holder.title1.setText(bean.getGoods_name());
		holder.price1.setText("￥"+bean.getShop_price());
		if(!TextUtils.isEmpty(bean.getPromote_price())){
			holder.price2.setText("￥"+bean.getPromote_price());
		}
   holder.collection_tv.setOnClickListener(myCli);
   } catch (Exception e) {
    e.printStackTrace();
   }
   return convertView;
  }

  class Holder {
   public ImageView imgv1;
   public TextView title1;
   public TextView price1;
   public TextView collection_tv;
   public TextView price2;
   public LinearLayout lil1;
  }

 /**
  * Click listener and HTTP callback in one: the constructor stores itself as the callback, so the
  * delete reply comes back to this row's onFinish rather than the activity's.
  */
 class MyCli extends MyOnClickListener {
   private Holder holder;
   private HttpCallback httpCallback;
   private int position;
   public MyCli(Holder holder, int position,Context context) {
    this.holder = holder;
    this.position = position;
    this.httpCallback = this;
    mContext = context;
   }
   @Override
   public void onClick(View v) {
    //取消收藏
   	request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "delcollect", IApplication.getInstance().getStrValue("userid"), goodsList.get(position).getRec_id(), "", "delete");
	    request.setDebug(true);
   }
   @Override
   public void onFinish(boolean success, String respond, String threadName) {
    super.onFinish(success, respond, threadName);
    if (success && "delete".equals(threadName)) {
     if (respond.length()>6) {
      resultBean = JSON.parseObject(respond,ResultBean.class);
      switch (resultBean.getError()) {
      // On error 0 the row's label reads as cancelled, stops taking clicks and swaps its left
      // drawable; the entry itself stays in the list.
      case 0:
       holder.collection_tv.setText("已取消");
       holder.collection_tv.setClickable(false);
       holder.collection_tv.setFocusable(false);
       holder.collection_tv.setCompoundDrawables(CollectionListActivity.this.getResources().getDrawable(R.drawable.information_detail_collection_no), null, null, null);
       notifyDataSetChanged();
       alertToast(resultBean.getMessage());
       break;
      default:
       alertToast("删除收藏操作失败");
       break;
      }
     }
    }
   }
  }
 }

 /**
  * 返回
  * @param v
  */
 public void goBack(View v) {
  finish();
 }
 /**
  * 搜索
  * @param v
  */
 public void goRelease(View v) {
	 // Opens the search screen, passing "55" as modelid.
	 Intent intent = new Intent(CollectionListActivity.this,SearchActivity.class);
	 intent.putExtra("modelid", "55");
	 startActivity(intent);
 }
@SuppressWarnings("deprecation")
public void bybtn1(View v){
	// Shows every type: type is cleared, the first page reloaded and the first button highlighted.
	type="";
	refreshList();
	setButton(btn_1);
}
@SuppressWarnings("deprecation")
public void bybtn2(View v){
	type="2";
	refreshList();
	setButton(btn_2);
}
@SuppressWarnings("deprecation")
public void bybtn3(View v){
	type="1";
	refreshList();
	setButton(btn_3);
}
/**
 * Resets all three buttons to their normal drawable and main_color text, then gives the one passed
 * in its pressed drawable and color_bai text; a button not among the three leaves all of them
 * plain.
 */
private void setButton(Button bt){
	btn_1.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt1_n"));
	btn_2.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt2_n"));
	btn_3.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt3_n"));
	
	btn_1.setTextColor(res.getColor("main_color"));
	btn_2.setTextColor(res.getColor("main_color"));
	btn_3.setTextColor(res.getColor("main_color"));
	
	if(bt==btn_1){
		btn_1.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt1_p"));
		btn_1.setTextColor(res.getColor("color_bai"));
	}else if(bt==btn_2){
		btn_2.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt2_p"));
		btn_2.setTextColor(res.getColor("color_bai"));
	}else if(bt==btn_3){
		btn_3.setBackgroundDrawable(res.getDrawable("ic_collcetion_bt3_p"));
		btn_3.setTextColor(res.getColor("color_bai"));
	}
}
}
