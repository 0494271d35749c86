/*
 * Event object for EventBus: an int code chosen from the constants below, plus an optional string
 * payload for codes that need one. The constants fall into bands: small values for login state and
 * user data updates, 100 and up for opening screens, 200 and up for picture services, 301 for
 * another bank card, and 1000 and up for filter fragments. All codes are distinct, so receivers
 * can switch on message alone.
 */
package com.wellatix.driver.ui.event;

/**
 * Both fields are public and not final, so any holder of an event can read it or change it after
 * posting.
 */
public class MessageEvent {
    /**
     * 关注看
     */
    public final static int COLLECTIONCOUNT = 3;
    /**
     * 登录消息
     */
    public final static int LOGIN = 1;

    /**
     * 登出消息
     */
    public final static int LOGOUT = 2;

    /**
     * 更新用户信息
     */
    public final static int UPDATEUSERDATA = 4;

    /**
     * 更新提示信息
     */
    public final static int UPDA_HINT = 5;

    /**
     * 打开车辆认证
     */
    public final static int ACTIVITY_AUTHINFO = 100;

    /**
     * 打开我的车辆
     */
    public final static int ACTIVITY_MYTRUCK = 101;

    /**
     * 打开我的订单
     */
    public final static int ACTIVITY_MYORDER = 102;

    /**
     * 打开银行卡账户
     */
    public final static int ACTIVITY_BANKACCOUNT = 103;

    /**
     * 打开线路收藏
     */
    public final static int ACTIVITY_COLLECTIONLINE = 104;

    /**
     * 打开设置
     */
    public final static int ACTIVITY_SETTING = 105;

    /**
     * 我的询价
     */
    public final static int ACTIVITY_WJY = 106;

    /**
     * 回价议
     */
    public final static int ACTIVITY_HJY = 107;

    /**
     * 我的钱包
     */
    public final static int ACTIVITY_WDQB = 108;

    /**
     * 车辆图片认证
     */
    public final static int ACTIVITY_PIC_SERVICE_TRUCK = 109;

    /**
     * 车辆图片认证
     */
    public final static int ACTIVITY_PIC_SERVICE_ACTIVITY = 110;

    /**
     * 启动关于界面
     */
    public final static int ACTIVITY_ABOUT = 111;

    /**
     * 传递邀请码
     */
    public final static int ACTIVITY_TEL = 199;

    /**
     * 打开帮助
     */
    public final static int ACTIVITY_HELP = 112;

    /**
     * 企业资质证明
     */
    public final static int ACTIVITY_PIC_SERVICE_YQZL = 201;

    /**
     * 储领驾车
     */
    public final static int ACTIVITY_PIC_SERVICE_CLJC = 202;

    /**
     * 车辆保险
     */
    public final static int ACTIVITY_PIC_SERVICE_INSURANCE = 203;

    /**
     * 订单列表刷新
     */
    public final static int ACTIVITY_ORDER_REFRESH = 113;

    /**
     * 隐私设置
     */
    public final static int ACTIVITY_PR = 114;

    /**
     * 打开权限设置
     */
    public final static int ACTIVITY_PERMISSION_SETTING = 115;

    /**
     * 启动筛选界面 无参
     */

    public final static int FRAGMENT_START_COMMON = 1001;

    /**
     * 启动线路筛选并且自动触发筛选事件
     */
    public final static int FRAGMENT_FILTER_LINE = 1002;

    /**
     * 启动地址筛选并且自动触发筛选事件
     */
    public final static int FRAGMENT_FILTER_ADDRESS = 1003;

    /**
     * 邦银他卡
     * */
    public final static int ACTIVITY_OTHER_BANK_CARD = 301;

    /**
     * 消息类型
     */
    public int message;
    /**
     * 对象类型
     */
    public String str;


    /**
     * Used when the receiver needs text with the code; FilterLine2Activity sends
     * FRAGMENT_FILTER_LINE this way, with the picked line id as str.
     */
    public MessageEvent(int message, String str) {
        this.message = message;
        this.str = str;
    }

    /**
     * str stays null with this constructor, so receivers of codes posted this way must not read
     * it.
     */
    public MessageEvent(int message) {
        this.message = message;
    }
}
