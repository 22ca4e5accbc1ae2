package org.wordpress.android;

public interface BroadcastData {
	String PACKAGE = "org.wordpress.android";
	//包名
    String ACTION = "org.wordpress.android.sedmsg";
    //发送msg消息
    String TABVIEW = "org.wordpress.android.tabview";
   //TabView的发送消息
    String VIEWSTATS = PACKAGE+".viewStats";
  //TabViewStats 数据加载完成发送广播
    String FINDGROUPRESULTACT = PACKAGE+".FindGroupResultAct";
    //查团成功 发送广播
    String MYCOUPONLIST = PACKAGE+".myCouponList";
    //领用优惠券后 刷新我的优惠券列表
    String MYGROUPLIST = PACKAGE+".myGroupList";
    //生成订单后 刷新我的订单列表
    String MYSHOPLIST = PACKAGE+".myShopList";
    //下单判断商品是否下架后跳转     刷新我的订单列表

}
