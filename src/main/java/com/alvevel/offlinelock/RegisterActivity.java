/*
 * Completes registration after the email has been verified. It takes the account and verifyid
 * passed in by RegisterVerifyActivity, checks the name and password typed here, and sends them in
 * one register request. The reply returns through onRequestData to mHandler on the main thread. An
 * OK reply opens EmailLoginActivity with a toast, any other status shows its error, and the
 * loading dialog is closed either way.
 */
package com.alvevel.offlinelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.dialogbar.ProgressBarTextDialog;

public class RegisterActivity extends BaseActivity implements Webinterface.Webcallback, View.OnClickListener {
    private EditText ed_name,ed_pwd,ed_pwd_ok;
    /**
     * Both come from intent extras in DataInit and are sent unchanged with the register request;
     * either is null when its extra is absent.
     */
    private String account;
    private String verifyid;
    private Handler mHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_main);
        ViewInit();
        DataInit();
        mHandler = new Handler(){
            public void handleMessage(Message msg) {
                String data = (String) msg.obj;
                // For a request code, empty or missing data only closes the dialog; negative error
                // codes fall through to the default branch.
                if (((data == null) || (data.length() == 0)) && msg.what >= 0) {
                    ProgressBarTextDialog.newinstance(RegisterActivity.this).dismissDialog();
                    return;
                }
                switch (msg.what) {
                    case Webinterface.REGISTER:
                        Response response = JSONObject.parseObject(data, Response.class);
                        int status = response.getStatus();
                        if(status ==ConsError.OK){
                            // On success the login screen is started while this screen stays open
                            // beneath it.
                            ToastUtils.showShort(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.toast_register_ok));
                            //跳转
                            RegisterActivity.this.startActivity(new Intent(RegisterActivity.this,EmailLoginActivity.class));


                        }else{
                            ToastUtils.showShort(RegisterActivity.this,GetError.showErr(response.getStatus()));
                        }
                        ProgressBarTextDialog.newinstance(RegisterActivity.this).dismissDialog();
                        break;
                    default:
                        ProgressBarTextDialog.newinstance(RegisterActivity.this).dismissDialog();
                        // Negative request errors from onRequestData reach here.
                        RegisterActivity.this.setLoginStatus(msg.what);
                        break;
                }
            }
        };


    }

    private void ViewInit(){
        Toolbar toolbar = findViewById(R.id.title_toolbar);
        ed_name =findViewById(R.id.regiseter_edit_actualname);
        ed_pwd = findViewById(R.id.regiseter_edit_pwd);
        ed_pwd_ok =findViewById(R.id.regiseter_edit_comfirmpwd);
        findViewById(R.id.regiseter_btn).setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });
        toolbar.setTitle(this.getResources().getString(R.string.register));
    }


    /**
     * The extra keys 'account' and 'verifyid' must match the ones RegisterVerifyActivity puts into
     * its intent.
     */
    private void DataInit(){
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        verifyid = intent.getStringExtra("verifyid");
    }

    @Override
    public void onRequestData(String result, int IFcode, int RequestError) {
        // A negative RequestError becomes the message what so the handler's default branch handles
        // it; otherwise the result is logged and sent under IFcode.
        if(RequestError < 0){
            mHandler.obtainMessage(RequestError, result).sendToTarget();
        }else{
            LogUtils.i("Register","注册返回的数据："+result);
            mHandler.obtainMessage(IFcode, result).sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the register button is wired to this listener, so no view id is checked. Checks run
        // name, password length, then match, stopping at the first failure.
        String name = ed_name.getText().toString();
        if(name.length() == 0){
            ToastUtils.showShort(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.toast_actualname_emty));
            return;
        }

        String pwd = ed_pwd.getText().toString();
        String pwd_ok = ed_pwd_ok.getText().toString();

        // Passwords need at least 3 characters: 'ab' fails and 'abc' passes.
        if(pwd.length() <3){
            ToastUtils.showShort(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.toast_pwd_less_than));
            return;
        }

        if(!pwd.equals(pwd_ok)){
            ToastUtils.showShort(RegisterActivity.this,RegisterActivity.this.getResources().getString(R.string.toast_pass_same));
            return;
        }

        //锁定界面，等待返回
        Webinterface.getInstance().registeruser(account,pwd,1,null,name,verifyid,this);
        // The dialog stays up until the handler closes it when the reply arrives.
        ProgressBarTextDialog.newinstance(this).showDialog(this.getResources().getString(R.string.loading),"",0);
    }
}
