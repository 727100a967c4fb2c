/*
 * Resets a forgotten password by email, using up to three server round trips that all return
 * through onRequestData to the main-thread mHandler. The code button asks for a verification code
 * and, on success, disables itself for a 120-second countdown run by TimeCount. The submit button
 * checks the email, code and matching passwords, then sends the code for verification. The
 * verifyId in that reply is used at once to send the new password, and an OK reply to that opens
 * EmailLoginActivity. The loading dialog stays open across the two chained calls and closes on the
 * last reply or on any failure.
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

public class ForgetpassActivity extends BaseActivity implements View.OnClickListener, Webinterface.Webcallback {

    private EditText ed_email,ed_password,ed_password_ok,ed_code;
    private Button bt_code;
    private Handler mHandler;
    /**
     * Both are set on the submit click and read again when the verification reply arrives, where
     * they go out with the verifyId; account is also set by the code button.
     */
    private String account,pass;
    /**
     * It is set only once a code request succeeds, so onDestroy checks it for null before
     * cancelling.
     */
    private TimeCount time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpass_main);
        ViewInit();
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String data = (String) msg.obj;
                // For a request code, empty or missing data only closes the dialog; negative error
                // codes go on to the default branch.
                if(((data == null)|| (data.length() == 0))&&msg.what>=0){
                    ProgressBarTextDialog.newinstance(ForgetpassActivity.this).dismissDialog();
                    return;
                }
                switch (msg.what){
                    case Webinterface.REQUESTSMS://发送短信验证码
                        Response r = JSONObject.parseObject(data, Response.class);
                        if(r.getStatus() ==ConsError.OK){
                            // Disabling the button blocks new code requests until
                            // TimeCount.onFinish enables it again after 120 * 1000 = 120000 ms,
                            // ticking each 1000 ms.
                            bt_code.setEnabled(false);
                            time =  new TimeCount(120 * 1000, 1000);
                            time.start();
                            ToastUtils.showShort(ForgetpassActivity.this,getResources().getString(R.string.toast_sms_ok));

                        }else{
                            ToastUtils.showShort(ForgetpassActivity.this, GetError.showErr(r.getStatus()));
                        }
                        ProgressBarTextDialog.newinstance(ForgetpassActivity.this).dismissDialog();
                        break;
                    case Webinterface.FORGETPWDVERIFY://忘记密码短信验证
                        Response r1 = JSONObject.parseObject(data, Response.class);
                        if(r1.getStatus() ==ConsError.OK){
                             // The content is expected to hold a verifyId field, which is passed
                             // straight into the password request below.
                             String content = r1.getContent();

                             JSONObject jsonObject = JSONObject.parseObject(content);
                             String verifyId = jsonObject.getString("verifyId");
                            // This is the second request of the chain. The dialog is left open
                            // here and is closed by the SETPWD reply.
                            Webinterface.getInstance().setforgetpass(account,pass,1,null,verifyId,ForgetpassActivity.this);
                        }else{
                            // A failed verification ends the chain, so the dialog is closed here
                            // instead.
                            ProgressBarTextDialog.newinstance(ForgetpassActivity.this).dismissDialog();
                            ToastUtils.showShort(ForgetpassActivity.this,GetError.showErr(r1.getStatus()));
                        }

                        break;
                    case Webinterface.SETPWD://忘记密码请求
                        Response r2 = JSONObject.parseObject(data, Response.class);
                        if(r2.getStatus() ==ConsError.OK){

                            // This screen is not finished, so it stays beneath the login screen on
                            // the back stack.
                            ForgetpassActivity.this.startActivity(new Intent(ForgetpassActivity.this,EmailLoginActivity.class));
                            ToastUtils.showShort(ForgetpassActivity.this,ForgetpassActivity.this.getResources().getString(R.string.toast_forgetpass_ok));


                        }else{
                            ToastUtils.showShort(ForgetpassActivity.this,GetError.showErr(r2.getStatus()));
                        }
                        ProgressBarTextDialog.newinstance(ForgetpassActivity.this).dismissDialog();
                        break;
                    default:
                        // Negative request errors and any unlisted code land here and go to the
                        // base class.
                        ForgetpassActivity.this.setLoginStatus(msg.what);
                        ProgressBarTextDialog.newinstance(ForgetpassActivity.this).dismissDialog();
                        break;
                }
            }
        };
    }

    private void ViewInit(){

        findViewById(R.id.forgetpass_btn).setOnClickListener(this);
        ed_email = findViewById(R.id.forgetpass_edit_email);
        ed_password=findViewById(R.id.forgetpass_pwd);
        ed_password_ok =findViewById(R.id.forgetpass_comfirmpwd);
        bt_code = findViewById(R.id.forgetpass_btcode);
        ed_code = findViewById(R.id.forgetpass_edit_verify);
        Toolbar toolbar = findViewById(R.id.title_toolbar);
        // The toolbar's back arrow only finishes this screen; it is not routed through onClick.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetpassActivity.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.forget_pass));
        bt_code.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgetpass_btcode:

                account = ed_email.getText().toString();

                // The only email checks are that it is not empty and that it contains '@'. For
                // example, 'a@' passes and 'abc' is rejected.
                if(account.length() == 0){
                    ToastUtils.showShort(this,this.getResources().getString(R.string.toast_email_emty));
                    return;
                }
                if(!account.contains("@")){
                    ToastUtils.showShort(ForgetpassActivity.this,ForgetpassActivity.this.getResources().getString(R.string.toast_email_format));
                    return;
                }

                // The reply arrives in the handler under REQUESTSMS.
                Webinterface.getInstance().requestsms(account,LanguageUtils.LAUGUAGE_EN,1,null,this);
                ProgressBarTextDialog.newinstance(this).showDialog(this.getResources().getString(R.string.loading),"",0);
                break;

            case R.id.forgetpass_btn:
                account = ed_email.getText().toString();

                if(account.length() == 0){
                    ToastUtils.showShort(this,this.getResources().getString(R.string.toast_email_emty));
                    return;
                }

                if(!account.contains("@")){
                    ToastUtils.showShort(ForgetpassActivity.this,ForgetpassActivity.this.getResources().getString(R.string.toast_email_format));
                    return;
                }

                // Checks run in the order email, code, password length, password match, and stop
                // at the first failure with a toast.
                String code = ed_code.getText().toString();

                if(code.length() == 0){
                    ToastUtils.showShort(this,ForgetpassActivity.this.getResources().getString(R.string.toast_code_emty));
                    return;
                }
                pass = ed_password.getText().toString();
                String pass_ok = ed_password_ok.getText().toString();

                // The password needs at least 3 characters: 'ab' is rejected and 'abc' passes.
                if(pass.length() <3){
                    ToastUtils.showShort(this,ForgetpassActivity.this.getResources().getString(R.string.toast_pwd_less_than));
                    return;
                }

                if(!pass.equals(pass_ok)){
                    ToastUtils.showShort(this,ForgetpassActivity.this.getResources().getString(R.string.toast_pass_same));
                    return;
                }
                // Only the email and code go out now; pass stays in its field until the
                // verification reply sends it on.
                Webinterface.getInstance().forgetpassverify(account, code,1,null,this);
                ProgressBarTextDialog.newinstance(this).showDialog(this.getResources().getString(R.string.loading),"",0);



                break;
        }

    }

    @Override
    public void onRequestData(String result, int IFcode, int RequestError) {
        // A negative RequestError is used as the message what so the handler's default branch
        // takes it; otherwise the result is logged and tagged with IFcode.
        if(RequestError < 0){
            mHandler.obtainMessage(RequestError, result).sendToTarget();
        }else{
            LogUtils.i("LoginEmailActivity","邮箱登录返回的数据："+result);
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
     * Counts down on the code button and re-enables it at the end, writing to bt_code of the
     * enclosing activity.
     */
    private class TimeCount extends CountDownTimer {

        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Integer division floors the seconds, so 119500 ms left shows as the residual label
            // followed by '119s'.
            String ss = ForgetpassActivity.this.getResources().getString(R.string.residual)+String.valueOf(millisUntilFinished/1000)+"s";
            bt_code.setText(ss);
        }

        @Override
        public void onFinish() {// 计时器完成
            // Restores the label and re-enables the button so a new code can be requested.
            bt_code.setText(ForgetpassActivity.this.getResources().getString(R.string.retrieve));
            bt_code.setEnabled(true);
        }
    }
}
