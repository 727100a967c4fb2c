/*
 * Holds shared static string constants: two-character command codes for device operations written
 * as hex text such as "0B", a set of plain name strings, and one key kept as text; nothing here
 * has behaviour or state beyond these values.
 */
package com.alvevel.common;

public class Constant {

    public static final String DEVICE_ADD_KEY = "00";// 添加
    public static final String DEVICE_DELETE_KEY = "01";//删除
    public static final String DEVICE_LOCK_STATUS = "03";//门锁状态
    public static final String DEVICE_UNLOCK = "06";//开门
    public static final String RENEW_TIME = "40"; //续租
    public static final String GET_VERSION = "39";//得到固件版本号
    public static final String DEVICE_BIND = "09";//绑定
    public static final String DEVICE_UNBIND = "0B";//解绑
    public static final String DEVICE_CHECK_RECORD = "15";//检查记录
    public static final String DEVICE_ADD_TEMERORY_KEY = "23";//添加临时钥匙

    public static final String LANGUAGE_SETTING = "bluetoothlanguage";

    /**
     * Unlike the other fields this one is not final, so any code can reassign it at run time; the
     * text is split into lines joined with \n, and those newlines are part of the value, so code
     * reading it must accept or strip them.
     */
    public static String publicKey = "MIGWMA0GCSqGSIb3DQEBAQUAA4GEADCBgAJ5AJ6p9YnKPjdzP3MSxR+NW6vMSQjv5mQKh0+adjyE\n" +
            "HksRWb+YH/SXTXmLH6NUg4V1iNGBoZ/G4vKDI6J47A3+2bZ2JNb2ZAafSgE5GF50VtctNlpWQZV5\n" +
            "rdNBAJEQRJPJVa2rQAeBYc4ewm+LneWPjv0kmekcrPZrOQIDAQAB\n";


    public static final String OFFLINE_COUNT_TIME = "offlineCountTime";
    public static final String OFFLINE_LIMIT_TIME = "offlineLimitTime";

    public static final String APPINIT = "isAppInit";
    public static final String IS_GESTURE_OPEN = "isGestrueOpen";
    public static final String GESTURE_PWD_KEY = "gesture_pwd_key";
    public static final String RECORD_DATA = "recorddata";
}
