/*
 * Settings screen for the gesture lock. Turning the switch on asks for confirmation and then opens
 * GestureDraw for result SETPWD. Turning it off opens GestureCheck for result VERIFYPWD, which
 * turns the gesture lock off only when the pattern is verified. onActivityResult puts the switch
 * back when the child screen did not return RESULT_OK, and otherwise shows or hides the modify and
 * forget rows. The forget row asks for the account password before opening GestureDraw. The modify
 * row opens GestureCheck, which leads on to GestureDraw after a successful check.
 */
package com.alvevel.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.alvevel.common.Constant;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.dialogbar.EditTextDialog;
import com.alvevel.viewtools.dialogbar.TextSureDialog;

public class GesureSetting extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Switch gesureswitch;
    /**
     * isgestrueOpen is read once in DataInit; later changes are shown through the switch and row
     * visibility, not through this field.
     */
    private boolean isgestrueOpen;
    /**
     * re_modify and re_forget are the containers whose visibility follows the on state, while
     * remodify and reforget are the rows that receive clicks.
     */
    private LinearLayout re_forget,re_modify;
    private RelativeLayout remodify,reforget;
    /**
     * SETPWD and VERIFYPWD are used as request codes. SETPWD is also sent as the "flag" extra, and
     * its value 1 selects the modify path in GestureCheck.
     */
    private static final int SETPWD=1;
    private static final int VERIFYPWD=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesure_setting);
        findInit();
        DataInit();
    }

    private void findInit() {
        toolbar=findViewById(R.id.title_toolbar);
        re_modify=findViewById(R.id.gesure_setting_relayoutmodify);
        re_forget=findViewById(R.id.gesure_setting_relayoutforget);
        remodify=findViewById(R.id.gesure_setting_remodify);
        reforget=findViewById(R.id.gesure_setting_reforget);
        gesureswitch=findViewById(R.id.gesure_setting_switch);

        toolbar.setNavigationIcon(R.mipmap.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The switch uses a click listener, so when onClick runs, isChecked already shows the
        // state after the tap.
        gesureswitch.setOnClickListener(this);

        remodify.setOnClickListener(this);

        reforget.setOnClickListener(this);


        toolbar.setTitle(getResources().getString(R.string.set_gesture_pass));
    }

    private void DataInit() {
        isgestrueOpen= FileUtils.getInstance().getBool(Constant.IS_GESTURE_OPEN);
        if(isgestrueOpen){
            re_modify.setVisibility(View.VISIBLE);
            re_forget.setVisibility(View.VISIBLE);
        }else{
            re_modify.setVisibility(View.GONE);
            re_forget.setVisibility(View.GONE);
        }
        gesureswitch.setChecked(isgestrueOpen);
    }

    @Override
    public void onClick(View v){
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.gesure_setting_reforget:
                // Setting a new pattern through "forget" requires the account password, which is
                // compared exactly with the cached email password; an empty entry only passes if
                // the cached password is empty too.
                final EditTextDialog editTextDialog=new EditTextDialog(this);
                String title=getResources().getString(R.string.verify_oper);
                String info=getResources().getString(R.string.operation_verify_tips);
                editTextDialog.init(title,info,"");
                String btname=getResources().getString(R.string.confirm);
                editTextDialog.setOnPositiveListener(btname, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pass=editTextDialog.getEditText();
                        String emailpass=MyApplication.getInstance().getEmailpass();
                        if(!(pass.equals(emailpass))){
                            String info=getResources().getString(R.string.toast_pass_verify_error);
                            ToastUtils.showShort(GesureSetting.this,info);
                            return;
                        }
                        Intent intent=new Intent();
                        intent.putExtra("title",getResources().getString(R.string.set_gesture_pass));
                        // GestureDraw is started without asking for a result, and with flag 1 it
                        // does not set one.
                        intent.putExtra("flag",SETPWD);
                        intent.setClass(GesureSetting.this,GestureDraw.class);
                        startActivity(intent);
                        editTextDialog.dismiss();
                    }
                });
                String btname2=getResources().getString(R.string.cancel);
                editTextDialog.setOnNegativeListener(btname2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editTextDialog.dismiss();
                    }
                });
                editTextDialog.show();

                break;
            case R.id.gesure_setting_remodify:
                intent.putExtra("title",getResources().getString(R.string.modify_gesture_pass));
                // The modify path checks the current pattern first; GestureCheck then forwards to
                // GestureDraw with the same flag.
                intent.putExtra("flag",SETPWD);
                intent.setClass(GesureSetting.this,GestureCheck.class);
                startActivity(intent);
                break;
            case R.id.gesure_setting_switch:
                // The switch has just been turned on, so a confirm dialog is shown before drawing
                // a pattern; the dialog cannot be cancelled, and its only button opens
                // GestureDraw.
                if(gesureswitch.isChecked()){
                    final TextSureDialog dialog=new TextSureDialog(this);
                    String title2=getResources().getString(R.string.tips);
                    String info2=getResources().getString(R.string.gesture_set_tips);
                    dialog.setinit(title2,info2);
                    String btname3=getResources().getString(R.string.confirm);
                    dialog.setOnPositiveListener(btname3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("title",getResources().getString(R.string.set_gesture_pass));
                            intent.setClass(GesureSetting.this, GestureDraw.class);
                            // No "flag" extra is sent, so GestureDraw sees −1 and returns
                            // RESULT_OK after saving.
                            startActivityForResult(intent,SETPWD);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.show();
                }else{
                    // No "flag" extra is sent here either, so GestureCheck turns the lock off on
                    // success and returns RESULT_OK.
                    intent.putExtra("title",getResources().getString(R.string.verify_gesture_pass));
                    intent.setClass(GesureSetting.this,GestureCheck.class);
                    startActivityForResult(intent,VERIFYPWD);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){
        // For example, if the user leaves GestureDraw before finishing, the result is not
        // RESULT_OK and the switch that was just checked is unchecked again.
        if(requestCode==SETPWD ){
            if(resultCode!=RESULT_OK){
                gesureswitch.setChecked(false);
            }else{
                re_modify.setVisibility(View.VISIBLE);
                re_forget.setVisibility(View.VISIBLE);
            }
        }else if(requestCode==VERIFYPWD){
            // If verification did not succeed, for instance because the user backed out of
            // GestureCheck, the switch is checked again because the lock is still on.
            if(resultCode!=RESULT_OK){
                gesureswitch.setChecked(true);
            }else{
                re_modify.setVisibility(View.GONE);
                re_forget.setVisibility(View.GONE);
            }
        }
    }
}
