/*
 * Lets the logged-in user change their account password. The toolbar's confirm item checks the
 * three fields on the device, then sends the account id, old password and new password through
 * Webinterface. The reply comes back through onRequestData, which posts it to a Handler on the
 * main thread. On success, a dialog that cannot be cancelled clears the saved email password and
 * restarts the app at the email login screen. DataInit reads userpass and accountid once. The pass
 * field holds the new password between the check and the request.
 */
package com.alvevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.alvevel.common.ConsError;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinelock.EmailLoginActivity;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.ActivityUtil;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.dialogbar.TextSureDialog;

public class ChangePass extends BaseActivity implements Webinterface.Webcallback {
    private Toolbar toolbar;
    /**
     * ed_old, ed_new and ed_confirm are paired with layout_old, layout_new and layout_confirm,
     * which display field errors.
     */
    private TextInputEditText ed_old,ed_confirm,ed_new;
    private TextInputLayout layout_old,layout_new,layout_confirm;
    /**
     * userpass is the cached email password from MyApplication; the old-password field is compared
     * against it before any request is sent.
     */
    private String userpass;
    private String accountid;
    private String pass;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_change_pass);
        // Views must be bound before the menu listener can read them; the handler is only used
        // once a request has been sent from a menu click, so creating it after both init calls is
        // enough.
        ViewInit();
        DataInit();

        // A Handler built without a Looper binds to the current thread's looper, which here is the
        // main thread, so the dialog and toasts in handleMessage run on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String jsonData= (String) msg.obj;
                // Missing or empty reply bodies are dropped, except those that came with a
                // negative status, which go on to setLoginStatus.
                if((jsonData==null||jsonData.length()==0)&&msg.what>=0){
                    return;
                }
                // UPDATEPASS is the reply to the password update request
                if(msg.what!=Webinterface.UPDATEPASS){
                    setLoginStatus(msg.what);
                    return;
                }
                // The reply body is parsed into Response, and only its status code is used.
                Response response= JSONObject.parseObject(jsonData,Response.class);
                int status=response.getStatus();
                if(status==ConsError.OK){
                    TextSureDialog dialog=new TextSureDialog(ChangePass.this);
                    String title=getResources().getString(R.string.tips);
                    String info=getResources().getString(R.string.change_pass_tips);
                    dialog.setinit(title,info);
                    String btname=getResources().getString(R.string.confirm);
                    dialog.setOnPositiveListener(btname, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logging out clears the activity stack and blanks the email password
                            // in both MyApplication and the "emailpass" entry in FileUtils, so the
                            // login screen does not find the old password.
                            ActivityUtil.getInstance().clearActivity();
                            MyApplication.getInstance().setEmailpass("");
                            FileUtils.getInstance().setInfo("emailpass","");
                            startActivity(new Intent(ChangePass.this,EmailLoginActivity.class));
                            dialog.dismiss();
                        }
                    });
                    // The dialog cannot be cancelled, so the only way out of it is the confirm
                    // button that logs the user out.
                    dialog.setCancelable(false);
                    dialog.show();
                }else{
                    // Any status other than ConsError.OK is turned into a message by GetError and
                    // shown as a short toast; the screen stays open for another try.
                    ToastUtils.showShort(ChangePass.this, GetError.showErr(status));
                }

            }
        };

    }

    private void ViewInit() {
        toolbar=findViewById(R.id.title_toolbar);
        ed_old=findViewById(R.id.user_change_oldpwd);
        ed_confirm=findViewById(R.id.user_change_confirmpwd);
        ed_new=findViewById(R.id.user_change_newpwd);

        layout_old=findViewById(R.id.user_change_layout_oldpwd);
        layout_new=findViewById(R.id.user_change_layout_newpwd);
        layout_confirm=findViewById(R.id.user_change_layout_confirmpwd);

        String mTitle=getResources().getString(R.string.change_pass);
        toolbar.setTitle(mTitle);
        toolbar.setNavigationIcon(R.mipmap.btn_back);

        toolbar.inflateMenu(R.menu.menu_confirm);
        // The checks run in a fixed order and the first failure returns without sending anything:
        // old password length, old password matches the cached one, new password length, new
        // equals confirm, and new differs from old.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                String oldpass=ed_old.getText().toString();
                // The minimum length is 3 characters: "ab" shows the error on the old-password
                // field, while "abc" passes this check.
                if(oldpass.length()<3){
                    String error1=getResources().getString(R.string.toast_pwd_less_than);
                    layout_old.setError(error1);
                    return false;
                }else if(!oldpass.equals(userpass)){
                    String info=getResources().getString(R.string.toast_pass_verify_error);
                    ToastUtils.showShort(ChangePass.this,info);
                    return false;
                }else{
                    // pass is set before the new-password checks, so it keeps the last typed value
                    // even when a later check fails.
                    pass=ed_new.getText().toString();
                    String confirmpass=ed_confirm.getText().toString();
                    if(pass.length()<3){
                        String error1=getResources().getString(R.string.toast_pwd_less_than);
                        layout_new.setError(error1);
                        return false;
                    }else if(!pass.equals(confirmpass)){
                        String info=getResources().getString(R.string.toast_pass_noright);
                        ToastUtils.showShort(ChangePass.this,info);
                        return false;
                    }else if(oldpass.equals(pass)){
                        String error1=getResources().getString(R.string.toast_pass_old_new_noright);
                        ToastUtils.showShort(ChangePass.this,error1);
                        return false;
                    }
                }
                // The request runs asynchronously; its reply arrives later through onRequestData
                // on this activity.
                Webinterface.getInstance().updatepass(accountid,oldpass,pass,ChangePass.this);
                return false;
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });

        // Each of the three watchers turns off its own field's error as soon as the text changes,
        // so a past error does not stay visible while the user corrects it.
        ed_old.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layout_old.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_new.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layout_new.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_confirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layout_confirm.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void DataInit() {
        userpass=MyApplication.getInstance().getEmailpass();
        // The numeric user id is turned into a string for the update request.
        accountid=String.valueOf(MyApplication.getInstance().getUserid());
    }

    @Override
    public void onRequestData(String data, int what, int status) {
        // A negative status is sent in place of what, so the handler treats it as a code other
        // than UPDATEPASS.
        if(status<0){
            handler.obtainMessage(status,data).sendToTarget();
            return;
        }
        LogUtils.i("ChangePass","修改密码返回的数据："+data);
        // For a non-negative status, the request code is the message's what, so UPDATEPASS replies
        // reach the parsing branch in the handler.
        handler.obtainMessage(what,data).sendToTarget();
    }
}
