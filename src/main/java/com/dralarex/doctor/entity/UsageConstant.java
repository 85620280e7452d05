package com.dralarex.doctor.entity;

/**
 * Usage ID 具体内容常量接口
 */
public interface UsageConstant {
	/** 欢迎 进入欢迎页统计 */
	public static final int USID_WELCOME = 120001;
	/** 注册 点击注册提交所执行统计 */
	public static final int USID_REGISTER = 120002;
	/** 登录 登录成功所执行统计 */
	public static final int USID_LOGIN = 120003;
	/** 首页 点击故事分类所执行统计 */
	public static final int USID_HOME_CLICK_STORYCLASS = 120004;
	/** 首页 点击马上写故事所执行统计 */
	public static final int USID_HOME_CLICK_WRITESTORY = 120005;
	/** 首页 点击故事详情所执行统计 */
	public static final int USID_HOME_CLICK_STORYDETAIL = 120006;
	/** 首页 点击用户头像所执行统计 */
	public static final int USID_HOME_CLICK_USERAVATAR = 120007;
	/** 首页 点击用户昵称所执行统计 */
	public static final int USID_HOME_CLICK_USERNICKNAME = 120008;
	/** 首页 点击评论所执行统计 */
	public static final int USID_HOME_CLICK_COMMENT = 120009;
	/** 首页 点赞 所执行统计 */
	public static final int USID_HOME_CLICK_SUPPORT = 120010;
	/** 中心 点击创建故事所执行统计 */
	public static final int USID_CENTER_WRITESTORY = 120017;
	/** 中心 点击扫描故事所执行统计 */
	public static final int USID_CENTER_SCANSTORY = 120018;
	/** 中心 点击玩法所执行统计 */
	public static final int USID_CENTER_PLAYZONE = 120019;
	/** 嵌入提示 点击cc网页标签后 执行弹出小框 */
	public static final int USID_EMBED_CLICK_TAB =  120012;
	/** 嵌入提示 点击网页上的相关内容布局（弹出小框后）根据具体实际情况来选定 */
	public static final int USID_EMBED_CLICK_SINGLE = 120013;
	/**  嵌入提示 点击网页上的相关内容布局（弹出小框后）根据具体实际情况来选定 */
	public static final int USID_EMBED_CLICK_MULTI = 120014;
	/** 嵌入提示 扫描所有可嵌入内容 */
	public static final int USID_EMBED_SCAN = 120015;
	/** 嵌入提示 嵌入成功 */
	public static final int USID_EMBED_SUCCESS = 120016;
	
	
	/** 产品说明动画 点击所执行统计 */
	public static final int USID_PRODUCT_CLICK_ANIM = 120020;
	/** 首页 点击墙上产品所执行统计 */
	public static final int USID_PRODUCT_CLICK_PRODUCT = 120021;
	/** 产品说明详情 点击加入购物车所执行统计 */
	public static final int USID_PRODUCT_CLICK_ADDCART = 120022;
	/** 产品说明详情 点击购物车图标所执行统计 */
	public static final int USID_PRODUCT_CLICK_CART = 120023;
	/** 产品说明详情 支付成功后所执行统计 */
	public static final int USID_PRODUCT_PAYOK = 120024;
	/** 个人中心 点击个人头像所执行统计 */
	public static final int USID_ME_CLICK_AVATAR = 120025;
	/** 个人中心 点击个人背景图片所执行统计 */
	public static final int USID_ME_CLICK_BACKGROUND = 120026;
	/** 个人中心 点击消息所执行统计 */
	public static final int USID_ME_CLICK_NEWS = 120027;
	/** 个人中心 点击我的故事 执行统计 */
	public static final int USID_ME_CLICK_MYSTORY = 120028;
	/** 个人中心 点击我加入的故事树项目执行统计 */
	public static final int USID_ME_CLICK_MYEMBED = 120029;
	/** 个人中心 点击阅读我加入的故事树项目 执行统计 */
	public static final int USID_ME_CLICK_READMYEMBED = 120030;
	/** 个人中心 点击我的关注 执行统计 */
	public static final int USID_ME_CLICK_FOLLOWING = 120031;
	/** 个人中心 点击我的订单 执行统计 */
	public static final int USID_ME_CLICK_MYORDER = 120032;
	/** 个人中心 点击购物车 执行统计 */
	public static final int USID_ME_CLICK_MYCART = 120033;
	/** 个人中心 点击通知 执行统计 */
	public static final int USID_SETTING_CLICK_NOTIFY = 120034;
	/** 用户协议 查看用户协议执行统计 */
	public static final int USID_SETTING_CLICK_AGGREMENT = 120035;
	/** 用戶协议 检查新版本 */
	public static final int USID_SETTING_CLICK_CHECKVER = 120036;
	/** 用戶协议 咨询热线 */
	public static final int USID_SETTING_CLICK_PHONE = 120037;
	/** 用戶协议 注销登录 */
	public static final int USID_SETTING_CLICK_LOGOUT = 120069;
	
}
