/*
 * Turns a numeric result code into a localized message for the user. A single switch maps each
 * ConsError constant to a string resource and reads it through the application context, and any
 * other number falls through to a generic unknown-error string. Nothing is cached, so each call
 * reads the resources again.
 */
package com.alvevel.common;

import android.content.Context;

import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;

public class GetError {

    /**
     * Resolves errorId to exactly one string resource; for example showErr(102) matches
     * ERR_USER_PASSWORD and returns err_pass_verify, while showErr(0) returns the success text
     * even though it is not an error.
     */
    public static String showErr(int errorId) {
        // The context comes from MyApplication's static accessor, so this method can only run once
        // that accessor returns a usable context; it is fetched before the switch because every
        // branch, including the fallback, needs it.
        Context context = MyApplication.getContext();
        // Every ConsError constant, public or package-private, has a case here, and the cases
        // follow neither numeric nor declaration order; case labels must be distinct compile-time
        // constants, so two codes given the same value would stop this class compiling, and a new
        // code without a case shows the unknown-error text.
        switch (errorId) {

            case ConsError.OK:
                return context.getResources().getString(R.string.toast_operation_success); // 成功
            case ConsError.ERR_TIMESTAMP:
                return  context.getResources().getString(R.string.err_timetamp);
            case ConsError.ERR_THE_WECHATUSER_EXISTED:
                return  context.getResources().getString(R.string.err_wechatid_has_binded);
            case ConsError.ERR_THE_MOBILE_REGISTERED:
                return  context.getResources().getString(R.string.err_phone_registered);
            case ConsError.ERR_NO_THE_USER:
                return  context.getResources().getString(R.string.err_phone_not_existed);
            case ConsError.ERR_NO_THE_WECHATUSER:
                return  context.getResources().getString(R.string.err_no_this_wechat);
            // Codes 82 and 86 carry the same meaning in ConsError's comments yet map to different
            // string resources here, so changing one message does not change the other.
            case ConsError.ERR_NOT_REGISTERED_MOBILE:
                return  context.getResources().getString(R.string.err_no_phone_user);
            case ConsError.ERR_THE_EMAIL_REGISTERED:
                return  context.getResources().getString(R.string.err_email_has_register);
            case ConsError.ERR_NO_DEVICEPASS:
                return  context.getResources().getString(R.string.err_no_device_pass);// 没有钥匙
            case ConsError.ERR_DATA_INPUT:
                return  context.getResources().getString(R.string.err_data_input);// 缺少关键数据
            case ConsError.ERR_SAVE_DATA:
                return  context.getResources().getString(R.string.err_save_data);// 保存数据失败
            case ConsError.ERR_REQUEST_SMS:
                return  context.getResources().getString(R.string.err_request_sms);// 发送短信失败
            case ConsError.ERR_SMS_COUNTRY_CLOSE:
                return  context.getResources().getString(R.string.err_sms_country_close);
            case ConsError.ERR_SAVE_FILE:
                return  context.getResources().getString(R.string.err_save_file);
            case ConsError.ERR_FILE_NOT_EXISTED:
                return  context.getResources().getString(R.string.err_file_notexisted);
            case ConsError.ERR_REQUEST_EMAIL_SMS:
                return  context.getResources().getString(R.string.err_email_sms);
            case ConsError.ERR_LOGIN_FLAG: // 账户存在，但还没激活
                return  context.getResources().getString(R.string.err_login_flag);
            case ConsError.ERR_VERIFY_SMS:
                return  context.getResources().getString(R.string.err_sms_verify);
            case ConsError.ERR_VERIFY_SMS_TIMEOUT:
                return  context.getResources().getString(R.string.err_sms_code_faile);
            case ConsError.ERR_DEVICE_ID:
                return  context.getResources().getString(R.string.err_subid);
            case ConsError.ERR_NO_THE_DEVICE_ID:
                return  context.getResources().getString(R.string.err_device_not_existed);
            case ConsError.ERR_SHARE_OWNER:
                return  context.getResources().getString(R.string.err_share_yourself);
            case ConsError.ERR_NO_SHARE_USER:
                return  context.getResources().getString(R.string.err_share_user_not_existed);
            case ConsError.ERR_MOBILE_COUNTRYCODE:
                return  context.getResources().getString(R.string.err_country_not_math);
            case ConsError.ERR_REQUEST_SMS_MUCH: // 发送过多短信
                return  context.getResources().getString(R.string.err_request_sms_much);
            case ConsError.ERR_REQUEST_SMS_FRQUEN: // 短信获取过于频繁
                return  context.getResources().getString(R.string.err_request_sms_frquen);
            case ConsError.ERR_REQUEST_SMS_FORMAT: // 短信内容太长
                return  context.getResources().getString(R.string.err_request_sms_format);
            case ConsError.ERR_NO_RECORDS:
                return  context.getResources().getString(R.string.err_no_record);
            case ConsError.ERR_NO_DEVICE:
                return  context.getResources().getString(R.string.err_no_device);
            case ConsError.ERR_NO_AUTHORITY:
                return  context.getResources().getString(R.string.err_no_authorize_info);
            case ConsError.ERR_WECHATID_NONE: // 微信号为空
                return context.getResources().getString(R.string.err_wechat_no_emty);
            case ConsError.ERR_DOOR_NONE: // 门通道号为空
                return  context.getResources().getString(R.string.err_subid_emty);
            case ConsError.ERR_NO_THIS_PASS: // 通道不存在
                return  context.getResources().getString(R.string.err_no_this_pass);
            case ConsError.ERR_TOKEN: // token过期
                return  context.getResources().getString(R.string.err_token);
            case ConsError.ERR_USER_PASSWORD: // 密码错误
                return  context.getResources().getString(R.string.err_pass_verify);

            // Codes with no case, for example 13, which lies between ERR_TIMESTAMP and
            // ERR_REQUEST_SMS_MUCH, break out here instead of returning.
            default:
                break;
        }
        // Reached only through the default branch, since every listed case returns directly.
        return context.getResources().getString(R.string.err_unknown);
    }

}
