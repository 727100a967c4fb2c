/*
 * Records a new gesture pattern. Each finished drawing goes to PatternHelper.validateForSetting.
 * Once the helper reports isFinish, onClear saves the helper's temporary pattern under
 * GESTURE_PWD_KEY and sets IS_GESTURE_OPEN to true, the same keys that GestureCheck reads. A
 * confirm dialog that cannot be cancelled then closes the screen. When the intent carries no
 * "flag" (−1), the screen returns RESULT_OK so the caller's switch stays on.
 */
package com.alvevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.ihsg.patternlocker.OnPatternChangeListener;
import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;
import com.alvevel.common.Constant;
import com.alvevel.menu.data.PatternHelper;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.dialogbar.TextSureDialog;

import java.util.List;

public class GestureDraw extends BaseActivity {
    private Toolbar toolbar;
    private PatternLockerView bigView;
    private PatternIndicatorView smallView;
    private TextView tv_textinfo;
    /**
     * flag is −1 when GesureSetting opens this screen from its switch, and 1 when it is reached
     * through the forget or modify paths.
     */
    private int flag;
    private PatternHelper patternHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_setting_draw);
        findInit();
        DataInit();
    }

    private void findInit() {
        toolbar=findViewById(R.id.title_toolbar);
        smallView=findViewById(R.id.gesture_set_pattern_indicator_view);
        bigView=findViewById(R.id.gesture_set_text_pattern_lock_view);
        tv_textinfo=findViewById(R.id.gesture_set_text);
        // 初始化 bigView
        bigView.setHitColor(getResources().getColor(R.color.colorGreen));
        bigView.buildWithDefaultStyle();

        // 初始化 smallView
        smallView.setHitColor(getResources().getColor(R.color.colorAppDark));
        smallView.buildWithDefaultStyle();
        toolbar.setNavigationIcon(R.mipmap.btn_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
                // The helper tracks progress across drawings, so the same method is called on
                // every completion, and isOk and isFinish then report the current step.
                patternHelper.validateForSetting(hitList);

                boolean ok = patternHelper.isOk();
                // An error state is shown on both the large and the small view when the helper
                // rejects the drawing.
                view.updateStatus(!ok);
                smallView.updateState(hitList, !ok);

                if (patternHelper.isFinish()) {
                    view.clearHitState();
                } else {
                    updateMsg();
                }
            }

            @Override
            public void onClear(final PatternLockerView view) {
                if (patternHelper.isFinish()) {
                    // The pattern and the on flag are saved before the dialog appears, so they are
                    // stored whether or not the user presses confirm.
                    FileUtils.getInstance().setBool(Constant.IS_GESTURE_OPEN,true);
                    FileUtils.getInstance().setInfo(Constant.GESTURE_PWD_KEY,patternHelper.getTmpPwd());
                    final TextSureDialog dialog=new TextSureDialog(GestureDraw.this);
                    String title=getResources().getString(R.string.tips);
                    String info=getResources().getString(R.string.pass_set_success);
                    dialog.setinit(title,info);
                    String btname=getResources().getString(R.string.confirm);
                    dialog.setOnPositiveListener(btname, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the switch path (flag −1) is started for a result.
                            // GesureSetting unchecks its switch for any SETPWD result other than
                            // RESULT_OK, so this call keeps the switch on.
                            if(flag==-1){
                                setResult(RESULT_OK);
                            }
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    private void DataInit() {
        Intent intent=getIntent();
        patternHelper=new PatternHelper(this);
        String title=intent.getStringExtra("title");
        flag=intent.getIntExtra("flag",-1);
        toolbar.setTitle(title);
        // The prompt starts as the "set pattern" text; updateMsg replaces it with the helper's
        // message after each drawing that does not finish the process.
        tv_textinfo.setText(getResources().getString(R.string.slide_set_pass));
    }

    private void updateMsg() {
        tv_textinfo.setText(patternHelper.getMessage());
        if (patternHelper.isOk()) {
            tv_textinfo.setTextColor(getResources().getColor(R.color.colorText));
        } else {
            tv_textinfo.setTextColor(getResources().getColor(android.R.color.holo_red_light));
        }
    }
}
