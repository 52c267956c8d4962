/*
 * Lets a signed-in user write and post a comment on an item whose goodsid and catid come from the
 * intent extras. A text watcher keeps a live "n/200" counter and trims input back to 200
 * characters. Tapping the right title area checks the login flag, then sends the trimmed text.
 * onFinish reads the reply as an integer code and, on success, closes the screen, increments
 * Constant.comment and notifies the detail screen chosen by the origin captured at start.
 */
package com.evrorex.tp005.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ToolUtils;

public class CommentAcytivity extends BaseActivity {
	
	private MCResource res;
	private TextView title_name_tv,comment_tv;
	private EditText comment_et;
	// 数据
	private int page = 1;
	private int pagesize = 10;
	private String articleid = "";
	private String catid = "";
	private String userid = "";
	private String username = "";
	private String content="",from;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_comment"));
		// The origin is copied once here; onFinish later uses it to pick which detail screen to
		// notify, with "service" meaning ServiceDetailsActivity.
		from=Constant.from;
	}

	@Override
	protected void initView() {

		findViewById(res.getViewId("title_lef_lin")).setVisibility(View.GONE);
		findViewById(res.getViewId("title_left_tv_lin"))
				.setVisibility(View.VISIBLE);
		findViewById(res.getViewId("title_right_tv_lin")).setVisibility(
				View.VISIBLE);
		title_name_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_name_tv.setText("评论");
		// 获取文章id
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The "goodsid" extra is kept as the article id; both fields stay empty strings when
			// no extras are passed.
			articleid = bundle.getString("goodsid");
			catid = bundle.getString("catid");
		}
		comment_tv=(TextView) findViewById(res.getViewId("comment_tv"));
		comment_et=(EditText) findViewById(res.getViewId("editText"));
		
	}

	@Override
	protected void setOnClickListener() {
	comment_et.addTextChangedListener(new TextWatcher() {
		 // onTextChanged stores the latest text here so afterTextChanged can measure it.
		 private CharSequence temp;//输入的文本
	     private int editStart;//光标开始位置    
	     private int editEnd;//光标结束位置  
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s; 
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Cursor positions are read after the change so the overflow cut can be placed just
			// before the cursor.
			editStart = comment_et.getSelectionStart();
	        editEnd = comment_et.getSelectionEnd();
		        
	        // The counter shows the current length, such as "150/200" for 150 characters.
	        comment_tv
					.setText(new StringBuilder(String.valueOf(temp.length())).append("/200").toString());
			if (temp.length() > 200) {
	                Toast.makeText(CommentAcytivity.this,"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();    
	                // This removes the characters past 200 just before the cursor (from the start when
	                // the cursor sits nearer than that), leaving 200. For example, typing a 201st
	                // character at the end deletes index 200. setText fires the watcher again, which
	                // refreshes the counter.
	                int tempSelection = Math.max(editStart - (temp.length() - 200), 0);
	                s.delete(tempSelection, tempSelection + temp.length() - 200);    
	                comment_et.setText(s);    
	                comment_et.setSelection(tempSelection);    
	            }    
			
		}
	});
	}

	@Override
	protected void processLogic() {
	}

	private void submit() {
		userid = IApplication.getInstance().getStrValue("userid");
		username = IApplication.getInstance().getStrValue("username");
		// Tagged "set", the thread name that onFinish checks; content is the trimmed text stored
		// by goRight.
		request = HttpFactory.setComment(this, this, "comment_add", catid,
				articleid,content, userid, username,"set");
		request.setDebug(true);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goLeft(View v) {
		finish();
	}

	/**
	 * 评论
	 * 
	 * @param v
	 */
	public void goRight(View v) {
		// Only a true "isLogion" flag allows posting; otherwise a dialog offers to open
		// LoginActivity or to dismiss.
		if(IApplication.getInstance().getBooleanValue(
				"isLogion")){		
		content=comment_et.getText().toString().trim();
		// Text that is empty after trimming never reaches the server.
		if(TextUtils.isEmpty(content)){
			Toast.makeText(this, "请输入品论内容", Toast.LENGTH_LONG).show();
		}else{
			page = 1;
			submit();
		}
		} else {
			ToolUtils.showInfoDialog(this, "尚未登录,请先登录", "提示", "是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startActivity(new Intent(
											CommentAcytivity.this,
											LoginActivity.class));
								}
							}, "否",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
		}	
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "set".equals(threadName) && respond.matches("-?\\d+")) {
			// The response is read as an integer code. Values below 1 are failures, with -3, -2
			// and 0 shown and the rest ignored. Values of 1 or more mean success. A failed request
			// or a body that is no integer is ignored, and the text stays for another try.
			int code= Integer.parseInt(respond);
			if(code<1){
				switch (code) {
				case -3:
					alertToast("内容为空");
					break;
				case -2:
					alertToast("商品不存在");
					break;
				case 0:
					alertToast("未登录");
					break;
				default:
					break;
				}	
			}else{
				Log.d("respond",respond);
				alertToast("评论成功");
				finish();
				Constant.comment++;
				// Any origin other than "service" notifies InformationDetailActivity.
				if(from.equals("service")){
					ServiceDetailsActivity.setComment();
				}else{
					InformationDetailActivity.setComment();
				}
				}
		}			
	}
}
