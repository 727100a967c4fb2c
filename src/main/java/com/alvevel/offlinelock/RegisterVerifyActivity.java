/*
 * Verifies an email before registration in two requests, both answered through onRequestData and
 * the main-thread mHandler. The code button sends a code request for the typed email and, if it
 * succeeds, locks itself for a 120-second TimeCount countdown. The next button sends the email and
 * the typed code. An OK reply carries a verifyId, which is passed with the email to
 * RegisterActivity as intent extras. Errors show a toast from the status code, and the loading
 * dialog closes on each handled reply.
 */
package com.alvevel.offlinelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.tools.LanguageUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.dialogbar.ProgressBarTextDialog;

public class RegisterVerifyActivity extends BaseActivity implements View.OnClickListener,Webinterface.Webcallback {
    private EditText ed_email,ed_code;
    private Button bt_code;
    private Handler mHandler;
    /**
     * It is read again from the field on each button click, so the email sent on to
     * RegisterActivity is the one read at the most recent click.
     */
    private String account;
    /**
     * It stays null until a code request succeeds, and onDestroy cancels it only if it has been
     * set.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_verify);
        ViewInit();
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                String data = (String) msg.obj;
                // A request code with empty or missing data only closes the dialog; negative error
                // codes fall through to the default branch.
                if (((data == null) || (data.length() == 0)) && msg.what >= 0) {
                    ProgressBarTextDialog.newinstance(RegisterVerifyActivity.this).dismissDialog();
                    return;
                }
                switch (msg.what) {
                    case Webinterface.REGISTERVERIFY:
                        Response response = JSONObject.parseObject(data, Response.class);
                        int status = response.getStatus();

                        if(status ==ConsError.OK){
                            String content = response.getContent();

                            // The content must hold a verifyId. It goes to RegisterActivity under
                            // the lower-case key 'verifyid', which is the key
                            // RegisterActivity.DataInit reads.
                            JSONObject jsonObject = JSONObject.parseObject(content);
                            String verifyId = jsonObject.getString("verifyId");


                            Intent intent = new Intent();
                            intent.putExtra("verifyid",verifyId);
                            intent.putExtra("account",account);
                            intent.setClass(RegisterVerifyActivity.this,RegisterActivity.class);
                            // This screen is not finished, so going back from the register screen
                            // returns here.
                            RegisterVerifyActivity.this.startActivity(intent);


                        }else{
                            ToastUtils.showShort(RegisterVerifyActivity.this,GetError.showErr(response.getStatus()));
                        }
                        ProgressBarTextDialog.newinstance(RegisterVerifyActivity.this).dismissDialog();
                        break;
                    case Webinterface.REQUESTSMS://发送短信验证码
                        Response r = JSONObject.parseObject(data, Response.class);
                        if(r.getStatus() ==ConsError.OK){
                            // The button stays disabled for 120 * 1000 = 120000 ms, ticking each
                            // 1000 ms, until TimeCount.onFinish enables it.
                            bt_code.setEnabled(false);
                            time =  new TimeCount(120 * 1000, 1000);
                            time.start();
                            ToastUtils.showShort(RegisterVerifyActivity.this,getResources().getString(R.string.toast_sms_ok));

                        }else{
                            ToastUtils.showShort(RegisterVerifyActivity.this, GetError.showErr(r.getStatus()));
                        }
                        ProgressBarTextDialog.newinstance(RegisterVerifyActivity.this).dismissDialog();
                        break;
                    default:
                        ProgressBarTextDialog.newinstance(RegisterVerifyActivity.this).dismissDialog();
                        // Negative request errors from onRequestData are handed to the base class
                        // here.
                        RegisterVerifyActivity.this.setLoginStatus(msg.what);
                        break;
                }
            }
        };

    }

    private void ViewInit(){
        Toolbar toolbar = findViewById(R.id.title_toolbar);
        findViewById(R.id.register_verify_btn).setOnClickListener(this);
        ed_email =findViewById(R.id.regiseter_verify_edit_email);
        ed_code =findViewById(R.id.regiseter_verify_edit_verify);
        bt_code =findViewById(R.id.regiseter_verify_btcode);
        bt_code.setOnClickListener(this);
        // The back arrow finishes this screen directly and does not go through onClick.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterVerifyActivity.this.finish();
            }
        });
        toolbar.setTitle(this.getResources().getString(R.string.register_verify));


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regiseter_verify_btcode:
                account = ed_email.getText().toString();

                // The checks are emptiness and then the presence of '@': 'a@b' passes and 'ab' is
                // rejected.
                if(account.length() == 0){
                    ToastUtils.showShort(RegisterVerifyActivity.this,RegisterVerifyActivity.this.getResources().getString(R.string.toast_email_emty));
                    return;
                }
                if(!account.contains("@")){
                    ToastUtils.showShort(RegisterVerifyActivity.this,RegisterVerifyActivity.this.getResources().getString(R.string.toast_email_format));
                    return;
                }
                // The reply comes back under REQUESTSMS.
                Webinterface.getInstance().requestsms(account,LanguageUtils.LAUGUAGE_EN,1,null,this);
                ProgressBarTextDialog.newinstance(this).showDialog(this.getResources().getString(R.string.loading),"",0);
                break;
            case R.id.register_verify_btn:
                account = ed_email.getText().toString();

                if(account.length() == 0){
                    ToastUtils.showShort(RegisterVerifyActivity.this,RegisterVerifyActivity.this.getResources().getString(R.string.toast_email_emty));
                    return;
                }

                if(!account.contains("@")){
                    ToastUtils.showShort(RegisterVerifyActivity.this,RegisterVerifyActivity.this.getResources().getString(R.string.toast_email_format));
                    return;
                }

                // The code is checked only for emptiness and is sent as typed.
                String code = ed_code.getText().toString();

               if(code.length() == 0){
                   ToastUtils.showShort(RegisterVerifyActivity.this,RegisterVerifyActivity.this.getResources().getString(R.string.toast_code_emty));
                   return;
               }
               // The reply comes back under REGISTERVERIFY, where the verifyId is read.
               Webinterface.getInstance().registerverifysms(account,code,1,null,this);
               ProgressBarTextDialog.newinstance(this).showDialog(this.getResources().getString(R.string.loading),"",0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestData(String result, int IFcode, int RequestError) {
        // A negative RequestError becomes the message what so the default branch takes it;
        // otherwise the result is logged and sent under IFcode.
        if(RequestError < 0){
            mHandler.obtainMessage(RequestError, result).sendToTarget();
        }else{
            LogUtils.i("Registerverify","注册验证返回的数据："+result);
            mHandler.obtainMessage(IFcode, result).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        // The code countdown stops with the screen.
        if(time != null){
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Counts down on bt_code of the enclosing activity and re-enables it when the time runs out.
     */
    private class TimeCount extends CountDownTimer {

        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Integer division floors the seconds, so 59500 ms left shows as the residual label
            // followed by '59s'.
            String ss = RegisterVerifyActivity.this.getResources().getString(R.string.residual)+String.valueOf(millisUntilFinished/1000)+"s";
            bt_code.setText(ss);
        }

        @Override
        public void onFinish() {// 计时器完成
            // Restores the button text and enables the button for a new code request.
            bt_code.setText(RegisterVerifyActivity.this.getResources().getString(R.string.retrieve));
            bt_code.setEnabled(true);
        }
    }

}
