/*
 * Builds an Alipay order string, signs it with RSA_PRIVATE and runs the SDK's PayTask on a new
 * thread, posting the result string to the given Handler under SDK_PAY_FLAG. check does the same
 * for the account query and posts a Boolean under SDK_CHECK_FLAG. The context must be an Activity,
 * because every PayTask is built by casting it. PARTNER, SELLER and RSA_PRIVATE must be assigned
 * before pay, because they are read when the order is built and signed.
 */
package com.evrorex.tp005.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.lib.SignUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PayMethod {

    // 支付宝
    public String PARTNER = "";
    public String SELLER = "";
    public String RSA_PRIVATE = "";
    public String RSA_PUBLIC = "";

    /**
     * Message what codes that let the Handler tell a payment result from an account-check result.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_CHECK_FLAG = 2;
    private Context mContext;
    private Handler mHandler;

    public PayMethod(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void pay(String subject, String body, String total_fee) {
        // 订单
        String orderInfo = getOrderInfo(subject, body, total_fee);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // Only the signature is URL-encoded. If encoding fails, the raw signature is used.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // payInfo is the order fields, then &sign="…", then &sign_type="RSA". The SDK call runs on
        // its own thread, and its result reaches the caller only through mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) mContext);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void check(View v) {
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask((Activity) mContext);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                // The boolean is autoboxed, so the handler reads msg.obj as a Boolean.
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Unlike pay and check, this builds PayTask and shows the toast on the calling thread, so
        // it must be called from a thread with a Looper.
        PayTask payTask = new PayTask((Activity) mContext);
        String version = payTask.getVersion();
        Toast.makeText(mContext, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * create the order info. 创建订单信息
     */
    public String getOrderInfo(String subject, String body, String price) {

        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + "http://api.shop.example/ShopApi.html?act=Success" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=" + "\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=" + "\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=" + "\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    /**
     * get the out_trade_no for an order. 生成商户订单号
     */
    public String getOutTradeNo() {
        // The key is ten digits of month, day and time followed by r.nextInt(), cut to 15
        // characters. With nextInt 987654321 the key is the ten time digits plus 98765, and a
        // negative value puts a minus sign right after the time digits.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content
     *            待签名订单信息
     */
    public String sign(String content) {
        // Delegates to the SDK's SignUtils with RSA_PRIVATE, and getSignType must name the
        // algorithm that produces this signature.
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

}
