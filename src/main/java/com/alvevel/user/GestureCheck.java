/*
 * Asks the user to draw the saved gesture pattern, then acts according to the intent's "flag"
 * extra. Each finished drawing goes to PatternHelper.validateForChecking with the stored pattern.
 * onComplete shows the hit or error state, and onClear acts once the helper reports isFinish. If
 * the pattern was judged wrong, the user is logged out to email login. Otherwise, flag 1 moves on
 * to GestureDraw, flag 2 simply closes, and any other flag (−1 when the extra is missing) turns
 * the gesture lock off and returns RESULT_OK.
 */
package com.alvevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.alvevel.common.Constant;
import com.alvevel.menu.data.PatternHelper;
import com.alvevel.offlinelock.EmailLoginActivity;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.ActivityUtil;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;

import java.util.List;

public class GestureCheck extends BaseActivity {
    private Toolbar toolbar;
    private PatternLockerView bigView;
    private PatternIndicatorView smallView;
    private TextView tv_forget,tv_textinfo;
    private String title;

    /**
     * flag comes from the launching intent: 1 is the modify path from GesureSetting, 2 shows the
     * forget link and makes back leave the app's activities, and −1 means no flag was given.
     */
    private int flag;

    private PatternHelper patternHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_checking_draw);
        findInit();
        DataInit();
    }

    private void findInit() {
        toolbar=findViewById(R.id.title_toolbar);
        smallView=findViewById(R.id.gesture_check_pattern_indicator_view);
        bigView=findViewById(R.id.gesture_check_text_pattern_lock_view);
        tv_textinfo=findViewById(R.id.gesture_check_text);
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        tv_forget=findViewById(R.id.gesture_check_forget);
        // 初始化 bigView
        bigView.setHitColor(getResources().getColor(R.color.colorGreen));
        bigView.buildWithDefaultStyle();

        // 初始化 smallView
        smallView.setHitColor(getResources().getColor(R.color.colorAppDark));
        smallView.buildWithDefaultStyle();
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GestureCheck.this, GesureSetting.class));
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With flag 2, back clears the whole activity stack through ActivityUtil instead
                // of just closing this screen; onKeyDown does the same for the hardware back key.
                if(flag==2){
                    ActivityUtil.getInstance().clearActivity();
                }else{
                    finish();
                }
            }
        });

        bigView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitList) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitList) {
                // GESTURE_PWD_KEY and IS_GESTURE_OPEN are shared with GestureDraw and
                // GesureSetting.
                String pwd = FileUtils.getInstance().getInfo(Constant.GESTURE_PWD_KEY);
                // The stored pattern is read fresh on every attempt, so a pattern saved by
                // GestureDraw counts at once.
                patternHelper.validateForChecking(hitList, pwd);

                boolean ok = patternHelper.isOk();
                // updateStatus and updateState take an "is error" flag, hence the negation of
                // isOk.
                view.updateStatus(!ok);
                smallView.updateState(hitList, !ok);

                // While the helper is not finished, the drawing stays on screen and its message is
                // shown; once finished, the hit state is cleared and onClear decides what happens
                // next.
                if (patternHelper.isFinish()) {
                    view.clearHitState();
                } else {
                    updateMsg();
                }
            }

            @Override
            public void onClear(PatternLockerView view) {
                if (patternHelper.isFinish()) {
                    // A wrong pattern takes priority over every flag. The user is told to log in
                    // again, the activity stack is cleared, and the saved email password is
                    // blanked in memory and in FileUtils.
                    if(patternHelper.isPwdWrong()){
                        String info=getResources().getString(R.string.toast_verify_faile_login);
                        ToastUtils.showLong(GestureCheck.this,info);
                        ActivityUtil.getInstance().clearActivity();
                        MyApplication.getInstance().setEmailpass("");
                        FileUtils.getInstance().setInfo("emailpass","");
                        startActivity(new Intent(GestureCheck.this,EmailLoginActivity.class));
                    }else if(flag==1){
                        // The flag and title are passed on so GestureDraw knows this is the modify
                        // path; finishing here means back from GestureDraw skips this check
                        // screen.
                        Intent intent=new Intent();
                        intent.putExtra("flag",flag);
                        intent.putExtra("title",title);
                        intent.setClass(GestureCheck.this,GestureDraw.class);
                        startActivity(intent);
                        finish();
                    }else if(flag==2){

                        finish();
                    }else{
                        // Turns the gesture off by resetting both the on flag and the stored
                        // pattern. GesureSetting checks for RESULT_OK after VERIFYPWD.
                        FileUtils.getInstance().setBool(Constant.IS_GESTURE_OPEN,false);
                        FileUtils.getInstance().setInfo(Constant.GESTURE_PWD_KEY,"");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
    }

    private void DataInit() {
        Intent intent=getIntent();
        patternHelper=new PatternHelper(this);
        title=intent.getStringExtra("title");
        // Without a "flag" extra the value is −1, which falls through to the branch in onClear
        // that turns the gesture off.
        flag=intent.getIntExtra("flag",-1);
        toolbar.setTitle(title);
        if(flag==2){
            tv_forget.setVisibility(View.VISIBLE);
        }else{
            tv_forget.setVisibility(View.GONE);
        }

        tv_textinfo.setText(getResources().getString(R.string.gesture_pass_verfication));
    }

    private void updateMsg() {
        tv_textinfo.setText(patternHelper.getMessage());
        if (patternHelper.isOk()) {
            tv_textinfo.setTextColor(getResources().getColor(R.color.colorText));
        } else {
            tv_textinfo.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is handled here; all other keys and actions go to the
        // default handling.
        if(keyCode!= KeyEvent.KEYCODE_BACK||event.getAction()!= KeyEvent.ACTION_DOWN){
            return super.onKeyDown(keyCode, event);
        }
        if(flag==2){
            ActivityUtil.getInstance().clearActivity();
        }else{
            finish();
        }
        // Returning true consumes the back press, so the default back action does not run a second
        // time.
        return true;
    }
}
