/*
 * Splash screen that decides where the app goes next. It reads the saved email and password and,
 * when either is present, logs in through Webinterface. After a short delay it opens MenuActivity
 * or EmailLoginActivity. Login replies arrive in onRequestData, are posted to the Handler as
 * messages and parsed there. loginSuccess copies the user fields into MyApplication and sets
 * hasaccount, which the shared TimerTask reads when it fires to choose the next screen.
 */
package com.alvevel.offlinelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.Response;
import com.alvevel.menu.MenuActivity;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.LanguageUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.viewtools.BaseActivity;
import com.jaeger.library.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends BaseActivity implements  Webinterface.Webcallback{

    /**
     * Read from FileUtils in DataInit; after a successful login they are also copied into
     * MyApplication.
     */
    private String email,pass;
    /**
     * Read by timerTask: false leads to the email login screen, true to the menu; only
     * loginSuccess sets it true.
     */
    private boolean hasaccount;

    private Handler handler;

    /**
     * One Timer and one TimerTask serve the whole screen; java.util.Timer refuses to schedule the
     * same TimerTask twice, so a flow must schedule it at most once.
     */
    private Timer timer;
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        StatusBarUtil.setColor(Welcome.this,this.getResources().getColor(android.R.color.transparent),0);
        StatusBarUtil.setLightMode(Welcome.this);

        DataInit();

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String json = (String) msg.obj;
                // A null or empty body skips the delay and goes straight to the email login
                // screen.
                if (json==null || json.length()==0){
                    exit();
                }else {
                    if (msg.what==Webinterface.LOGIN){
                        // Content is kept only when the status is ConsError.OK and
                        // getSendPackage() is non-zero; any other reply passes null to
                        // loginSuccess, which then waits out the delay with hasaccount still
                        // false.
                        Response response = JSONObject.parseObject(json,Response.class);
                        String data = null;
                        if (response.getStatus()==ConsError.OK){
                            if (response.getSendPackage()!=0){
                                data = response.getContent();
                            }
                        }else {
                            data = null;
                        }
                        loginSuccess(data);
                    }else {
                        // Any other message code with a non-empty body waits 2000 ms and then
                        // opens the email login screen, because hasaccount is still false.
                        timer.schedule(timerTask,2000);
                    }

                }
            }
        };
    }

    private void exit(){
        Intent toemail = new Intent(Welcome.this,EmailLoginActivity.class);
        startActivity(toemail);
        finish();
    }

    private void loginSuccess(String json){
        if (json == null){
            timer.schedule(timerTask, 2000);
        }else {
            // The content is itself JSON carrying userid, nickname and username; if it does not
            // parse to an object, the user stays logged out and only the delay runs.
            JSONObject jsonObject = JSONObject.parseObject(json);
            if (jsonObject!=null){
                int userid = jsonObject.getIntValue("userid");
                String nick = jsonObject.getString("nickname");
                String username = jsonObject.getString("username");
                MyApplication.getInstance().setUserid(userid);
                MyApplication.getInstance().setNickname(nick);
                MyApplication.getInstance().setUsername(username);
                MyApplication.getInstance().setEmail(email);
                MyApplication.getInstance().setEmailpass(pass);
                hasaccount = true;
                timer.schedule(timerTask,2000);
            }else {
                timer.schedule(timerTask,2000);
            }
        }
    }

    @Override
    public void setStatusBar() {

    }

    /**
     * The timer and task are built before the login request goes out, because the reply paths
     * schedule timerTask.
     */
    private void DataInit(){

        hasaccount = false;
        email = FileUtils.getInstance().getInfo("email");
        pass = FileUtils.getInstance().getInfo("emailpass");

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread once the delay expires; finish() removes the splash
                // screen so Back does not return to it.
                if (!hasaccount)
                    exit();
                else {
                    startActivity(new Intent(Welcome.this, MenuActivity.class));
                    finish();
                }
            }
        };
        // With both stored values empty there is nothing to log in with, so the task fires after
        // 2500 ms and opens the email login screen; otherwise the reply comes back through
        // onRequestData.
        if (email.length()==0&&pass.length()==0)
            timer.schedule(timerTask,2500);
        else
            Webinterface.getInstance().mobilelogin(email,pass,1,null,LanguageUtils.LAUGUAGE_EN,Welcome.this);

    }

    @Override
    public void onRequestData(String content, int sendcode, int status) {
        // On a negative status the status itself becomes the message code in place of sendcode,
        // while the content still travels as obj.
        if (status<0){
            handler.obtainMessage(status,content).sendToTarget();
        }else {
            LogUtils.i("Welcome","欢迎界面的数据："+content);
            handler.obtainMessage(sendcode,content).sendToTarget();
        }
    }
}
