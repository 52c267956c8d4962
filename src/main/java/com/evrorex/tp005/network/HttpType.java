/*
 * Holds the base server addresses and the action names the app sends to its shop API. URL and
 * URL_IMG are read from the site string resource through the IApplication singleton when this
 * class is first loaded, so that singleton and its application context must already exist before
 * any code touches HttpType. The action constants are plain compile-time strings. They come in two
 * forms: a few carry the act= key and most are bare names, so each caller must use them in the
 * form they are given.
 */
package com.evrorex.tp005.network;

import com.evrorex.sunshop.R;
import com.evrorex.tp005.IApplication;

/**
 * 此类中配置与通讯相关的基本常量
 * 如：服务器地址等
 */

public class HttpType {
    /**
     * 请求地址
     */
    public static final String URL = IApplication.getInstance().getApplicationContext().getString(R.string.site) + "ShopApi.html?";
    /**
     * Same site string as URL but without the ShopApi.html? suffix, so a path appended here
     * follows the site root, while a path appended to URL would land after the query mark.
     */
    public static final String URL_IMG = IApplication.getInstance().getApplicationContext().getString(R.string.site);

    /**
     * Unlike REGISTER and most constants below, LOGIN already holds the act= key, so it is a
     * complete query pair that can follow URL as it is; bare names such as REGISTER are only the
     * value part.
     */
    public static final String LOGIN = "act=AppLogin";//登陆
    public static final String REGISTER = "AppRegister";//注册
    public static final String FORGET_PASSWORD = "AppGetPassword";//忘记密码
    public static final String AD = "ad";//获取APP广告
    public static final String INDEX_SLIDE = "GetIndexSlide";//获取APP首页滚动图片
    public static final String HOTSEARCH = "HotSearch";//热搜明细
    public static final String GETTOOLS = "GetTools";//获取APP常用工具
    public static final String SEARCH = "search";//全站搜索接口参数
    public static final String SHAN_GOODS ="shan_goods";//为你所属商家
    public static final String SHAN ="shan";//当前你的所属商家

    public static final String TEL ="tel";

    //众筹---------------------------------------
    public static final String JINPAIFW="jinpaifw";//金牌服务商
    public static final String TOP_MENU="top_menu";//所有的头部栏目
    public static final String SERVICE_LIST="service_list";//服务商列表
    public static final String SELECT_FW_TYPE="select_fw_type";//服务类型
    public static final String MODEL_LIST="model_list";
    public static final String GROUP_BUY_LIST="group_buy_list";//帮众筹的商品首页
    public static final String PRODUCT_LIST="product_list";//服务/商品
    public static final String RMMDD_LIST="rmmdd_list";//热门美都
    public static final String ZIXUN_SLIDE="zixun_slide";//热门美都滑动
    public static final String ZSMORE="zsmore";
    /**
     * SHOPLIST sits in the crowdfunding group but uses the CamelCase form of the general shop
     * actions such as HotSearch and GuessLike, not the lower-case form of its neighbours.
     */
    public static final String SHOPLIST = "ShopList";// 店铺列表

    public static final String CATEGORY = "category";

    public static final String GOODS_INFO = "goods_info";//获取商品信息


    public static final String ARTICLE_SHOW = "article_show";
    public static final String NEW_LIST = "new_list";
    public static final String HOT_BEST = "hot_best";
    public static final String NEWBEST = "NewBest";
    public static final String PPTM_BEST = "getindexbrand";//品牌特卖
    public static final String COLLECTSTATUS = "collectstatus";//收藏
    public static final String GUESSLIKE = "GuessLike";//猜你喜欢
    public static final String CATEGORY_GOODS = "category_goods_list";
    public static final String DELCOLLECT = "delcollect";

    public static final String AUTH_CODE = "SendMsg";
    public static final String GETADDRESSLIST = "getaddresslist";
    /**
     * NEARY, PUBLISH_ADD, ABOUT, CHANGE_NICKNAME, CHANGE_EMAIL and VERSION are the other complete
     * act= pairs; adding or dropping that prefix on one of them changes what every caller appends.
     */
    public static final String NEARY = "act=nearby_class";
    public static final String FEEDBACK = "AddMessage";

    public static final String REPASSWORD = "editpassword";

    public static final String MYCOMMENT = "MyComment";
    public static final String GOODSCOMMENT = "GoodsComment";
    public static final String GETCOMMENTS = "Getcomments";
    public static final String COMMENT_ADD = "comment_add";
    public static final String ADDTELNUM = "addtelnum";


    //添加和修改公示
    public static final String PUBLISH_LIST = "publish_list";
    public static final String PUBLISH_ADD = "act=publish_add";
    public static final String PUBLISH_DEL = "publish_del";
    public static final String HELPCENTER = "HelpCenter";
    public static final String ABOUT = "act=about";
    public static final String COLLECTIONLIST = "CollectionList";
    public static final String CHANGE_NICKNAME = "act=change_nickname"; //修改昵称
    public static final String CHANGE_EMAIL = "act=change_email";

    /**
     * PPTM_BEST and PPTM_BEST_LIST form the brand-sale pair, and their action strings are
     * getindexbrand and getbrandlist, not names derived from the constants.
     */
    public static final String PPTM_BEST_LIST = "getbrandlist";//品牌列表


    public static final String VERSION = "act=getversion";

    public static final String INSERT_ADDRESS = "insert_address";
    public static final String ADDRESSLIST = "AddressList";


    public static final String SHIPPINGINFO = "ShippingInfo";
    public static final String DROPCONSIGNEE = "DropConsignee";
    public static final String UPADDRESS = "UpAddress";
    public static final String ORDERGOODSLIST = "OrderGoodsList";
    public static final String ORDERFLOW = "OrderFlow";
    public static final String JSONCOLLECT = "jsoncollect";
    public static final String PLJOINCOLLECT = "PlJoincollect";
    public static final String ADDORDER = "AddOrder";
    public static final String PAYMENTINFO = "PaymentInfo";
    public static final String PAYINFO = "PayInfo";
    public static final String GROUPGOODSINFO = "GroupGoodsInfo";
    public static final String GROUPTIMELIST = "GroupTimeList";
    public static final String GROUPGALLERY = "GroupGallery";
    public static final String ADDGROUPORDER = "AddGroupOrder";//众筹下单
    public static final String ORDERDETAIL = "OrderDetail";//订单详情
    public static final String CANCELORDER = "CancelOrder";//取消订单
    public static final String ORDER_LIST = "OrderList";
    public static final String UPORDERSTATUS = "UpOrderStatus";
    public static final String AFFIRMRECEIVED = "AffirmReceived";
    public static final String GETCATTREE = "getcattree";
    public static final String GETBRANDGOODSLIST = "getbrandgoodslist";
}
