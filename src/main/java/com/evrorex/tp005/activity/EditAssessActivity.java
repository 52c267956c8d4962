/*
 * Lets the user rate and review one purchased goods item and submit the review. processLogic takes
 * the goods bean and order id from the intent and loads the goods thumbnail. The title bar's
 * right-hand label reads "提交", and goRight sends the rating, text, goods id and order id under the
 * tag "add". onFinish closes the screen when the server's status equals Constant.SUCCESS and shows
 * the server's message in either case.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.ImageLoadUtil;

/**
 * 商品评价
 */
public class EditAssessActivity extends BaseActivity{

    private MCResource res;
    private TextView title_name_tv;
    private TextView right_fs;
    private EditText et;
    private ImageView iv;
    private GoodsBean goodsBean;
    private RatingBar rb;
    private String order_id;
    private ImageLoadUtil loadUtil;
    private String userid;

    @Override
    protected void setContentView() {
        res=MCResource.getInstance(this);
        this.setContentView(res.getLayoutId("editassess"));
    }

    @Override
    protected void initView() {
        // Shows the right-hand title-bar container that holds the submit label.
        findViewById(res.getViewId("title_right_tv_lin")).setVisibility(View.VISIBLE);
        title_name_tv = (TextView)findViewById(res.getViewId("title_name_tv"));
        title_name_tv.setText("商品评价");

        right_fs = (TextView)findViewById(res.getViewId("title_right_tv"));
        right_fs.setText("提交");
        iv = (ImageView)findViewById(res.getViewId("iv"));
        et = (EditText)findViewById(res.getViewId("et"));
        rb = (RatingBar)findViewById(res.getViewId("rb"));
        loadUtil = new ImageLoadUtil();
    }

    @Override
    protected void setOnClickListener() {

    }

    @Override
    protected void processLogic() {
        // The intent must carry a "goodsBean" extra; without it the thumbnail call below throws a
        // NullPointerException.
        goodsBean = (GoodsBean)getIntent().getSerializableExtra("goodsBean");
        order_id = getIntent().getStringExtra("order_id");
        String imgUrl = goodsBean.getGoods_thumb();
        // Passes the "load" drawable id along with the thumbnail URL and the target ImageView.
        loadUtil.display(imgUrl,iv,res.getDrawableId("load"));
    }

    //点击事件处理
    @Override
    public void onClick(View v) {
    }


    @Override
    public void onFinish(boolean isSuccess, String result, String threadName) {
        super.onFinish(isSuccess, result, threadName);
        // Failed requests and replies of six characters or fewer are ignored, so the user sees
        // nothing in those cases.
        if(isSuccess&&result.length()>6){
            ResultBean resultBean = JSON.parseObject(result,ResultBean.class);
            switch (resultBean.getStatus()) {
                case Constant.SUCCESS:
                    finish();
                    break;
                default:
                    break;
            }
            // Runs after finish() too, so a successful submission still shows its message; a null
            // message appears as the text "null".
            alertToast(String.valueOf(resultBean.getMessage()));
        }
    }

    public void goBack(View v){
        finish();
    }

    public void goRight(View v){
        // The star rating becomes a float string, for example "4.5" for four and a half stars.
        String comment_rank = String.valueOf(rb.getRating());
        String content = String.valueOf(et.getText());
        // Only empty text is rejected; text made only of spaces passes this check.
        if(TextUtils.isEmpty(content)){
            alertToast("请输入您的评价");
        }else {
            // The user id is read from the application store at submit time, not from the userid
            // field.
            request = HttpFactory.setGoodsAssess(this,this,"GoodsComment",
                    IApplication.getInstance().getStrValue("userid"),
                    comment_rank,content,goodsBean.getGoods_id(),order_id,"add");
            request.setDebug(true);
        }
    }
}
