/*
 * Gives the app a single global access point that is set when Android creates the application.
 * getContext hands out the application-wide Context, and the account fields keep the signed-in
 * user's details in memory only, so they are lost when the process ends.
 */
package com.alvevel.offlinelock;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局Context和当前登录账户的信息
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    private String email;
    private String emailpass;
    private Integer userid;
    private String nickname;
    private String username;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned only here, so getInstance returns null and getContext throws until Android has
        // run this onCreate.
        instance = this;
    }

    public static Context getContext() {
        // Returns the application context rather than an activity's, so holding it does not keep
        // any screen alive.
        return instance.getApplicationContext();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailpass() {
        return emailpass;
    }

    public void setEmailpass(String emailpass) {
        this.emailpass = emailpass;
    }

    public Integer getUserid() {
        return userid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
