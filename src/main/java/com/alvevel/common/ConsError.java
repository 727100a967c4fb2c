package com.alvevel.common;

/**
 * Error codes for responses; GetError maps each one to a message string. All values must stay
 * distinct, because GetError switches on them and a duplicate case label will not compile.
 */
public class ConsError {
	/**
	 * Zero means success. GetError turns it into the success text, not an empty message.
	 */
	public final static int OK = 0;

	/**
	 * Codes without public are visible only inside com.alvevel.common. They are not in numeric order.
	 */
	final static int ERR_DATA_INPUT = 5;// 缺少关键数据
	final static int ERR_SMS_COUNTRY_CLOSE = 6; // 不支持该国的短信
	final static int ERR_SAVE_DATA = 3; // 保存数据失败
	final static int ERR_REQUEST_SMS = 4; // 发送短信失败
	final static int ERR_SAVE_FILE = 7; // 保存文件失败
	final static int ERR_FILE_NOT_EXISTED = 8; // 文件不存在
	final static int ERR_REQUEST_EMAIL_SMS = 9; // 同时发送多种消息
	final static int ERR_TOKEN = 10; // TOKEN过期
	final static int ERR_REQUEST_SMS_MUCH = 14; // 发送过多短信
	final static int ERR_REQUEST_SMS_FRQUEN = 15; // 短信获取过于频繁
	final static int ERR_REQUEST_SMS_FORMAT = 16; // 短信内容太长
	final static int ERR_TIMESTAMP = 12; // 时间戳的问题

	final static int ERR_LOGIN_FLAG = 79;// 账户存在，但还没激活
	final static int ERR_THE_WECHATUSER_EXISTED = 80; // 该微信号已经被绑定了
	final static int ERR_THE_MOBILE_REGISTERED = 81; // 该手机号已经被人绑定了
	final static int ERR_NO_THE_USER = 82; // 没有该手机号用户
	final static int ERR_NO_THE_WECHATUSER = 83; // 没有该微信用户
	final static int ERR_NOT_REGISTERED_MOBILE = 86; // 没有该手机号用户
	final static int ERR_THE_EMAIL_REGISTERED = 94; // 该邮箱用户已经被人绑定了
	/*
	 * 设备相关
	 */
	public final static int ERR_NO_DEVICEPASS = 25; // 没有设备密码
	final static int ERR_NO_THE_DEVICE_ID = 90; // 没有此设备
	public final static int ERR_NO_DEVICE = 89; // 蓝牙没有对应的设备
	final static int ERR_DEVICE_ID = 109; // 蓝牙编号错误
	final static int ERR_SHARE_OWNER = 100; // 不能分享给自己
	final static int ERR_USER_PASSWORD = 102; // 用户密码错误
	final static int ERR_VERIFY_SMS = 105; // SMS验证有误
	final static int ERR_VERIFY_SMS_TIMEOUT = 106; // SMS验证超时
	public final static int ERR_NO_AUTHORITY = 111; // 没有权限
	public final static int ERR_NO_RECORDS = 122; // 无操作记录

	final static int ERR_NO_SHARE_USER = 98; // 分享userId不存在
	final static int ERR_MOBILE_COUNTRYCODE = 99; // 国家与国际代码不匹配

	/*
	 * 门，通道相关
	 */
	final static int ERR_WECHATID_NONE = 180; // 微信号为空
	final static int ERR_DOOR_NONE = 181; // 门编号为空
	final static int ERR_NO_THIS_PASS = 182; // 通道不存在

}
