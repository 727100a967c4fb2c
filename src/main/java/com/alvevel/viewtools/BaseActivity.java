/*
 * Every subclass screen registers itself with ActivityUtil on create and leaves it on destroy, so
 * ActivityUtil can close them all together.
 */
package com.alvevel.viewtools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvevel.offlinelock.R;
import com.alvevel.tools.ActivityUtil;
import com.alvevel.tools.LogUtils;
import com.jaeger.library.StatusBarUtil;

/**
 * 所有界面的基类：登记到ActivityUtil，并统一设置状态栏
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        setStatusBar();
    }

    @Override
    protected void onDestroy() {
        // Removing the screen before super.onDestroy keeps ActivityUtil from holding a destroyed
        // screen.
        ActivityUtil.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void setStatusBar() {
        // Sets the status bar to colorApp with alpha 0, meaning no dark overlay.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorApp), 0);
    }

    /**
     * 请求失败（负的状态码）时调用，Webinterface已经提示过用户，这里只记录
     */
    public void setLoginStatus(int status) {
        // Only logs the class name and status code; nothing else happens here.
        LogUtils.w(getClass().getSimpleName(), "请求失败，状态：" + status);
    }
}
