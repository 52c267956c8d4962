/*
 * Lists service entries saved on the device as one Base64 string under the "history" key and lets
 * the user select and delete them. processLogic decodes that string with string2List into
 * mCollectList and binds ServiceListAdapter. goRight switches edit mode through isShow, which the
 * adapter reads to show or hide the row checkboxes. Checking rows fills chosenMap, and chooseAll
 * selects every row. delChoosedItem removes the chosen entries by id, re-encodes the list with
 * list2String and saves it. Tapping a row's phone area sends an "addtelnum" request tagged
 * "telCount", and onFinish passes the remembered tel to callCounted.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ServiceBean;
import com.evrorex.tp005.network.HttpFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CollectionActivity extends BaseActivity {
	
	private MCResource res;
	/**
	 * The adapter, the list and the ListView are static, so every instance of this activity shares
	 * them.
	 */
	private static ServiceListAdapter mAdapter;
	private static List<ServiceBean> mCollectList = new ArrayList<ServiceBean>();
	private TextView title_tv;//title_name_tv
	private static ListView lv;
	private TextView check_all_tv;
	private TextView delete_tv;
	private TextView title_right_tv;
	/**
	 * true means view mode with checkboxes hidden; false means edit mode with checkboxes shown.
	 */
	public boolean isShow = true;
	private RelativeLayout rl;
	private boolean isChooseAll = false;
	/**
	 * Keyed by adapter position. delChoosedItem matches the stored beans by id, not by this key.
	 */
	private Map<Integer, ServiceBean> chosenMap = new HashMap<Integer, ServiceBean>();
	private LinearLayout title_right_tv_lin;
	/**
	 * Set from the tapped row just before the request and read when the "telCount" response
	 * arrives. A second tap before that response arrives overwrites it.
	 */
	public String tel;
	
	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_collection"));
	}

	@Override
	protected void initView() {
		title_right_tv_lin = (LinearLayout) findViewById(res.getViewId("title_right_tv_lin"));
		title_right_tv = (TextView) findViewById(res.getViewId("title_right_tv"));
		title_right_tv.setText("编辑");
		rl = (RelativeLayout) findViewById(res.getViewId("rl"));
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("我的收藏");
		check_all_tv = (TextView) findViewById(res.getViewId("check_all_tv"));
		check_all_tv.getPaint().setFakeBoldText(true);
		delete_tv = (TextView) findViewById(res.getViewId("delete_tv"));
		delete_tv.getPaint().setFakeBoldText(true);
		lv = (ListView) findViewById(res.getViewId("lv"));
	}

	@Override
	protected void setOnClickListener() {
		
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "telCount".equals(threadName)) {
			callCounted(respond, tel);
		}
	}
	
	/**
	 * Flips between view and edit mode. notifyDataSetChanged rebuilds the rows so that getView
	 * applies the new checkbox visibility.
	 */
	public void goRight(View v){
		if(isShow==true){
			rl.setVisibility(View.VISIBLE);
			title_right_tv.setText("完成");
			isShow = false;
			mAdapter.notifyDataSetChanged();
		}else{
			rl.setVisibility(View.GONE);
			title_right_tv.setText("编辑");
			isShow = true;
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 全选
	 * @param v
	 */
	public void chooseAll(View v){
		// Reloading makes mCollectList a freshly deserialized copy, while the adapter keeps its
		// own list. setChooseAll therefore flags the displayed beans, and chosenMap receives the
		// reloaded beans.
		reloadList();
		if(isChooseAll==true){
			check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
			isChooseAll = false;
			mAdapter.setChooseAll(isChooseAll);
			chosenMap.clear();
		}else{
			check_all_tv.setTextColor(Color.parseColor("#ff2e65"));
			isChooseAll = true;
			mAdapter.setChooseAll(isChooseAll);
			chosenMap.clear();
			// Keys are list positions, so three entries give {0, 1, 2}.
			for (int i = 0; i < mCollectList.size(); i++) {
				chosenMap.put(i, mCollectList.get(i));
			}
		}
	}
	
	@Override
	protected void processLogic() {
		// A missing value leads to the empty state. A decode failure is only printed and leaves
		// the views as the layout defines them.
		if(IApplication.getInstance().getStrValue("history")!=null){
			try {
				mCollectList = string2List(IApplication.getInstance().getStrValue("history"));
				if(mCollectList.size()>0){
					mAdapter = new ServiceListAdapter(mCollectList, this);
					lv.setAdapter(mAdapter);
					lv.setVisibility(View.VISIBLE);
					title_right_tv_lin.setVisibility(View.VISIBLE);
				}else{
					lv.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					title_right_tv_lin.setVisibility(View.GONE);
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			lv.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
			title_right_tv_lin.setVisibility(View.GONE);
		}
	}
	
	public class ServiceListAdapter extends BaseAdapter {
		private List<ServiceBean> list;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Overwritten on every getView call, so the click handlers re-read list.get(position)
		 * instead of using this field.
		 */
		private ServiceBean bean;
		
		public ServiceListAdapter(List<ServiceBean> list,Context context){
			this.list = list;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setChooseAll(boolean b){
			
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setChoosed(b);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return list==null?0:list.size();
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
			// A new row is inflated on every call and convertView is ignored, so each row gets its
			// own listeners and checkbox state.
			View view = inflater.inflate(R.layout.item_publish_service_list, null);
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			TextView money_tv = (TextView) view.findViewById(R.id.money_tv);
			TextView company_tv = (TextView) view.findViewById(R.id.company_tv);
			TextView telcount_tv = (TextView) view.findViewById(R.id.telcount_tv);
			LinearLayout left_lin = (LinearLayout) view.findViewById(R.id.left_lin);
			LinearLayout tel_lin = (LinearLayout) view.findViewById(R.id.tel_lin);
			final CheckBox choose = (CheckBox) view.findViewById(R.id.choose);
			
			bean = list.get(position);
			choose.setChecked(bean.isChoosed());
			title_tv.setText(bean.getTitle());
			company_tv.setText(bean.getShopname());
			telcount_tv.setText(bean.getTelcount()+"次");
			money_tv.setText("￥"+bean.getMoney());
			
			if(isShow){
				choose.setVisibility(View.GONE);
			}else{
				choose.setVisibility(View.VISIBLE);
			}
			choose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ServiceBean sBean = list.get(position);
					// Keeps the bean's flag and chosenMap in step with the checkbox. Any manual
					// tap, checking or unchecking, clears the select-all flag and colour.
					sBean.setChoosed(choose.isChecked());
					if(choose.isChecked()){
						chosenMap.put(position, sBean);
					}else{
						chosenMap.remove(position);
					}
					check_all_tv.setTextColor(Color.parseColor("#6b6a6a"));
					isChooseAll = false;
				}
			});
			
			left_lin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceBean sb = list.get(position);
					Intent intent = new Intent(context, ServiceDetailsActivity.class);
					intent.putExtra("sb", sb);
					startActivity(intent);
				}
			});
			tel_lin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ServiceBean cb = list.get(position);
					tel = cb.getTel();
					String id = cb.getId();
					// The "telCount" tag is what onFinish matches before calling callCounted.
					request = HttpFactory.addTelCount(CollectionActivity.this,CollectionActivity.this,"addtelnum",id,"telCount");
					request.setDebug(true);
				}
			});
			return view;
		}
	}
	
	/**
	 * 从存储中重新读取收藏列表
	 * */
	private void reloadList() {
		try {
			mCollectList = string2List(IApplication.getInstance().getStrValue("history"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * 删除已经选择的item
	 * @param v
	 */
	public void delChoosedItem(View v){
		// Rebuilds the list from storage first, so deletion works on the saved data rather than on
		// the displayed objects.
		reloadList();
		if(chosenMap.size()>0){
			// When select-all is on, the whole store is wiped through clearAll instead of removing
			// entries one by one.
			if(!isChooseAll){
				for(Entry<Integer, ServiceBean> entry: chosenMap.entrySet()){
					ServiceBean chosen = entry.getValue();
					String id = chosen.getId();
					// Scans backwards so a removal does not shift indexes that have not been
					// visited yet. With ids [a, b, a] and a chosen, j=2 and j=0 are removed,
					// leaving [b].
					for (int j = mCollectList.size()-1; j >= 0; j--) {
						if(id.equals(mCollectList.get(j).getId())){
							mCollectList.remove(j);
						}
					}
				}
				try {
					IApplication.getInstance().saveValue("history", list2String(mCollectList));
					alertToast("删除成功");
				} catch (IOException e) {
					e.printStackTrace();
					alertToast("删除失败,请重试");
				}
				// A new adapter is built over the reloaded, trimmed list.
				if(mCollectList.size()>0){
					mAdapter = new ServiceListAdapter(mCollectList, CollectionActivity.this);
					lv.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}else{
					lv.setVisibility(View.GONE);
					rl.setVisibility(View.GONE);
					title_right_tv_lin.setVisibility(View.GONE);
				}
			}else{
				clearAll();
			}
		}else{
			alertToast("您尚未选择要删除的商品");
		}
	}
	
	public void goBack(View v){
		finish();
	}
	
	/**
	 * 清空所有item
	 */
	public void clearAll(){
		// Saves the encoding of an empty list rather than removing the key, so processLogic later
		// decodes an empty list and shows the empty state.
		if(mCollectList!=null && mCollectList.size()>=1){
			try {
				IApplication.getInstance().saveValue("history", list2String(new ArrayList<ServiceBean>()));
				lv.setVisibility(View.GONE);
				rl.setVisibility(View.GONE);
				title_right_tv_lin.setVisibility(View.GONE);
			} catch (IOException e) {
				alertToast("删除失败,请重试");
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Serializes the list with Java object serialization and Base64-encodes the bytes with the
	 * DEFAULT flag. If the list or any ServiceBean cannot be serialized, writeObject throws an
	 * IOException.
	 */
	public static String list2String ( List<ServiceBean> list ) throws IOException 
	{
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
		ByteArrayOutputStream baos = new ByteArrayOutputStream ( ) ;
		// 然后将得到的字符数据装载到ObjectOutputStream
		ObjectOutputStream oos = new ObjectOutputStream ( baos ) ;
		// writeObject 方法负责写入特定类的对象的状态，以便相应的readObject 方法可以还原它
		oos.writeObject ( list ) ;
		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
		String listString = new String ( Base64.encode( baos.toByteArray ( ) , Base64.DEFAULT ) ) ;
		// 关闭objectOutputStream
		oos.close ( ) ;
		return listString ;
	}
	/**
	 * Reverses list2String. A null str throws a NullPointerException at getBytes, and the
	 * unchecked cast does not verify element types.
	 */
	@SuppressWarnings("unchecked")
	public static List<ServiceBean> string2List(String str) throws StreamCorruptedException, IOException, ClassNotFoundException
	{
		// 读取字节
		byte[ ] mByte = Base64.decode(str.getBytes(), Base64.DEFAULT ) ;
		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream ( mByte ) ;
		// 再次封装
		ObjectInputStream ois = new ObjectInputStream( bais );
		// 读取对象
		List<ServiceBean> stringList = ( List<ServiceBean> ) ois.readObject( ) ;
		return stringList;
	}
}
