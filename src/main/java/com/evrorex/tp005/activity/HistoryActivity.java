/*
 * Shows browsed goods read from the local HistoryDao, either as a list or as an empty-state layout
 * when there are none. Tapping a row opens GoodsDetailActivity with that item's name and id.
 * clearAll empties the stored history and switches to the empty state. Two static helpers turn a
 * GoodsBean list into a Base64 string through Java serialization and back again.
 */
package com.evrorex.tp005.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.GoodsNewListViewAdapter;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity {
	private MCResource res;
	private Context mContext;
	private ListView lv;// 主列表
	private GoodsNewListViewAdapter mAdapter;

	private List<GoodsBean> mHistoryList;
	private LinearLayout lin;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_history"));
		mContext = this;
	}

	@Override
	protected void initView() {

		lv = (ListView) findViewById(res.getViewId("lv"));

		lin = (LinearLayout) findViewById(res.getViewId("lin"));
	}

	@Override
	protected void setOnClickListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mHistoryList directly, which is the same list handed to the
				// adapter.
				GoodsBean goodsBean = mHistoryList.get(position);
				Intent mIntent = new Intent(mContext, GoodsDetailActivity.class);
				mIntent.putExtra("title", goodsBean.getGoods_name());
				mIntent.putExtra("id", goodsBean.getGoods_id());
				startActivity(mIntent);
			}
		});
	}

	@Override
	protected void processLogic() {
		// History is read once here. A list with no items shows the lin layout instead of the
		// list.
		mHistoryList = new HistoryDao(mContext).selectHistory();
		if (mHistoryList.size() > 0) {
			mAdapter = new GoodsNewListViewAdapter(mHistoryList, this);
			lv.setAdapter(mAdapter);
			lv.setVisibility(View.VISIBLE);
			lin.setVisibility(View.GONE);
		} else {
			lv.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
		}
	}

	// 返回
	public void goBack(View v) {
		finish();
	}

	// 清空
	public void clearAll(View v) {
		try {
			// On success only visibility is switched. mHistoryList keeps its items.
			new HistoryDao(mContext).ClearHistory();
			alertToast("清空成功");
			lv.setVisibility(View.GONE);
			lin.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			alertToast("清空失败");
		}
	}

	/**
	 * Serializes the whole list with ObjectOutputStream and encodes the bytes as Base64. With
	 * Base64.DEFAULT the output contains line breaks, which string2List decodes again. GoodsBean
	 * must be Serializable, or writeObject throws.
	 */
	public static String list2String(ArrayList<GoodsBean> arrayList)
			throws IOException {

		// 用来装载序列化后的字节
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// 将字节流封装到ObjectOutputStream
		ObjectOutputStream oos = new ObjectOutputStream(baos);

		// 通过 oos 将 ArrayList 对象存储到byteArrayOutputStream中
		oos.writeObject(arrayList);

		// 最后，用Base64.encode将字节文件转换成Base64编码保存在String中
		String listString = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));

		// 关闭 objectOutputStream
		oos.close();
		return listString;
	}

	/**
	 * Reverses list2String by decoding the Base64 text and then reading one object. Invalid Base64
	 * or stream data throws. The cast is unchecked, so the element types are only checked when the
	 * items are used.
	 */
	public static List<GoodsBean> string2List(String listString)
			throws StreamCorruptedException, IOException,
			ClassNotFoundException {
		// 读取字节
		byte[] mByte = Base64.decode(listString.getBytes(), Base64.DEFAULT);

		// 封装到字节流
		ByteArrayInputStream bais = new ByteArrayInputStream(mByte);

		// 再次封装到ObjectInputStream流
		ObjectInputStream ois = new ObjectInputStream(bais);

		// 返回

		return (List<GoodsBean>) ois.readObject();
	}
}
