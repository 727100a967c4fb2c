/*
 * Signs a user in with an email and password. The fields are prefilled from stored values, and the
 * login button checks them and sends a login request. The reply comes back through onRequestData
 * into mHandler, which runs on the main thread. A good reply stores the credentials and the user's
 * id, nickname and username, opens MenuActivity and closes this screen; a failed one shows a toast
 * for its status code. The loading dialog shown when the request starts is dismissed in each
 * handler branch.
 */
package com.alvevel.offlinelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.menu.MenuActivity;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.LanguageUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.dialogbar.ProgressBarTextDialog;
import com.jaeger.library.StatusBarUtil;

public class EmailLoginActivity extends BaseActivity implements View.OnClickListener, Webinterface.Webcallback {

    private EditText ed_email;
    private EditText ed_pass;
    private Handler mHandler;
    /**
     * These hold the values read at the last login click, and the reply handler saves these rather
     * than the fields' current text, so they must be set before the request is sent.
     */
    private String email,pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_email_main);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorApp),0);
        ViewInit();
        DataInit();
        // The handler is created on the main thread in onCreate, so messages posted from
        // onRequestData are handled there; what carries the request code, or the negative error
        // when the request failed.
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                String data = (String) msg.obj;
                // For a request code, a missing or empty body only closes the dialog, which keeps
                // parseObject from seeing empty input; negative error codes go on to the default
                // branch even with no data.
                if (((data == null) || (data.length() == 0)) && msg.what >= 0) {
                    ProgressBarTextDialog.newinstance(EmailLoginActivity.this).dismissDialog();

                    return;
                }
                switch (msg.what) {
                    case Webinterface.LOGIN:

                       Response r = JSONObject.parseObject(data, Response.class);

                       if(r.getStatus() ==ConsError.OK){
                           // With an OK status, nothing beyond closing the dialog happens unless
                           // sendPackage is non-zero and the content parses to a JSON object.
                           if(r.getSendPackage() != 0){


                               String content = r.getContent();
                               if(content != null){
                                   JSONObject jsonObject = JSONObject.parseObject(content);
                                   if(jsonObject !=null){

                                       // getIntValue yields 0 when userid is absent; the two
                                       // string lookups yield null.
                                       int userid = jsonObject.getIntValue("userid");
                                       String nickname = jsonObject.getString("nickname");
                                       String username = jsonObject.getString("username");

                                       // These are saved so that DataInit can prefill both fields
                                       // the next time this screen opens.
                                       FileUtils.getInstance().setInfo("email",email);
                                       FileUtils.getInstance().setInfo("emailpass",pass);
                                       MyApplication.getInstance().setEmail(email);
                                       MyApplication.getInstance().setEmailpass(pass);
                                       MyApplication.getInstance().setUserid(userid);
                                       MyApplication.getInstance().setNickname(nickname);
                                       MyApplication.getInstance().setUsername(username);
                                       final Intent intent1 = new Intent(EmailLoginActivity.this,MenuActivity.class);
                                       startActivity(intent1);
                                       // Finishing removes the login screen, so going back from
                                       // the menu does not return here.
                                       EmailLoginActivity.this.finish();
                                   }

                               }

                           }

                       }else{
                           ToastUtils.showShort(EmailLoginActivity.this, GetError.showErr(r.getStatus()));
                       }

                        ProgressBarTextDialog.newinstance(EmailLoginActivity.this).dismissDialog();
                        break;
                    default:
                        ProgressBarTextDialog.newinstance(EmailLoginActivity.this).dismissDialog();
                        // Negative request errors arrive here and are handed to the base class.
                        EmailLoginActivity.this.setLoginStatus(msg.what);
                        break;
                }

            }
        };

    }

    private void ViewInit() {

        findViewById(R.id.login_email_bt_forget_pass).setOnClickListener(this);
        findViewById(R.id.login_email_bt_register).setOnClickListener(this);
        findViewById(R.id.login_email_btn).setOnClickListener(this);
        ed_email = findViewById(R.id.login_email_edit_email);
        ed_pass = findViewById(R.id.login_email_edit_passwrod);

    }

    private void DataInit(){

        // Both fields and the email and pass members start from the values stored after the last
        // successful login.
        email = FileUtils.getInstance().getInfo("email");
        ed_email.setText(email);
        pass = FileUtils.getInstance().getInfo("emailpass");
        ed_pass.setText(pass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_email_bt_forget_pass:
                final Intent forget_pass = new Intent();
                forget_pass.setClass(this, ForgetpassActivity.class);
                startActivity(forget_pass);
                break;
            case R.id.login_email_bt_register:
                //跳转注册页面
                Intent intent = new Intent();
                intent.setClass(this,RegisterVerifyActivity.class);
                startActivity(intent);
                break;
            case R.id.login_email_btn:
                email = ed_email.getText().toString();
                pass = ed_pass.getText().toString();

                // Only empty input is rejected; any non-empty email and password are sent as
                // typed.
                if(email.length() == 0){
                    ToastUtils.showShort(EmailLoginActivity.this,getResources().getString(R.string.toast_email_emty));
                    return;
                }

                if(pass.length() == 0){
                    ToastUtils.showShort(EmailLoginActivity.this,getResources().getString(R.string.toast_pass_emty));
                    return;
                }



                // The reply arrives in onRequestData, and the dialog shown next stays up until the
                // handler dismisses it.
                Webinterface.getInstance().mobilelogin(email,pass,1,null,LanguageUtils.LAUGUAGE_EN,this);
                ProgressBarTextDialog.newinstance(EmailLoginActivity.this).showDialog(getResources().getString(R.string.loading),"",0);

                break;
            default:
                break;
        }




    }

    @Override
    public void onRequestData(String result, int IFcode, int RequestError) {
        // A negative RequestError takes the place of the request code as the message what, so the
        // handler's default branch deals with it; otherwise the result is logged and tagged with
        // IFcode.
        if(RequestError < 0){
            mHandler.obtainMessage(RequestError, result).sendToTarget();
        }else{
            LogUtils.i("LoginEmailActivity","邮箱登录返回的数据："+result);
            mHandler.obtainMessage(IFcode, result).sendToTarget();
        }

    }
}
