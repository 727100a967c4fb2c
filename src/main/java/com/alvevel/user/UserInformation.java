/*
 * Shows the signed-in account's name and email, read from MyApplication, and opens the
 * change-password or gesture screens on tap. The values are read once in onCreate, so changes made
 * while this screen stays open appear only when it is created again.
 */
package com.alvevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.viewtools.BaseActivity;

/**
 * 账户界面：显示当前账户，进入修改密码和手势密码设置
 */
public class UserInformation extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate registers this screen with ActivityUtil and colors the status
        // bar before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_information);
        Toolbar toolbar = findViewById(R.id.title_toolbar);
        toolbar.setTitle(getResources().getString(R.string.label_user_information));
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        // The back arrow only finishes this screen and returns to whichever screen opened it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_name = findViewById(R.id.user_info_username);
        TextView tv_email = findViewById(R.id.user_info_email);
        String name = MyApplication.getInstance().getUsername();
        // Falls back to the nickname when the username is null or empty; if both are missing, the
        // view shows the nickname value as it is.
        if (name == null || name.length() == 0) {
            name = MyApplication.getInstance().getNickname();
        }
        tv_name.setText(name);
        // A null email from MyApplication is shown by TextView as empty text.
        tv_email.setText(MyApplication.getInstance().getEmail());
        findViewById(R.id.user_info_changepass).setOnClickListener(this);
        findViewById(R.id.user_info_gesture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered views reach this method; any other id falls through the switch
        // and does nothing.
        switch (v.getId()) {
            case R.id.user_info_changepass:
                startActivity(new Intent(this, ChangePass.class));
                break;
            case R.id.user_info_gesture:
                startActivity(new Intent(this, GesureSetting.class));
                break;
        }
    }
}
