/*
 * Lets the user register a new lock by giving it a nickname and an offline id, then sends both
 * with the signed-in user's id through Webinterface.addrentdevice. The reply comes back through
 * onRequestData, which posts it as a Message to the handler built in onCreate, so the reply is
 * processed on the main thread's looper. On an OK status the activity returns RESULT_OK and
 * closes, which lets the caller reload its list. On any other status it shows the error text and
 * stays open. findInit must run before DataInit, since DataInit sets the title on the toolbar that
 * findInit looks up.
 */
package com.alvevel.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;

//添加新的设备
public class AddDevice extends BaseActivity implements Webinterface.Webcallback{
    private Toolbar toolbar;
    private EditText editText;
    private EditText ed_lockid;
    private Handler handler;
    /**
     * Filled from the two input boxes each time the confirm item is tapped, then passed to the add
     * request.
     */
    private String devicename;
    private String offlineid;
    /**
     * Decimal string of the user id from MyApplication, set once in DataInit.
     */
    private String accountid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_add);
        findInit();
        DataInit();
        // Created with no Looper argument inside onCreate, so it is bound to the main thread and
        // may touch views and finish the activity.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String str = (String) msg.obj;
                if(str!=null&&str.length()!=0&&!str.equals("null")) {
                    // The status is read from the JSON body before the message code is checked, so
                    // a reply for a different code is still parsed.
                    int status = JSONObject.parseObject(str, Response.class).getStatus();
                    // Only ADDDEVICE, the add-device reply, is handled here. Any other message
                    // code is ignored.
                    if (msg.what == Webinterface.ADDDEVICE) {
                        if (status == ConsError.OK) {
                            // RESULT_OK is what the caller waits for before it fetches the device
                            // list again.
                            AddDevice.this.setResult(RESULT_OK);
                            AddDevice.this.finish();
                        } else {
                            ToastUtils.showShort(AddDevice.this, GetError.showErr(status));
                        }
                    }
                }
            }
        };
    }

    private void findInit(){
        toolbar = findViewById(R.id.title_toolbar);
        editText = findViewById(R.id.device_add_textinfo);
        ed_lockid = findViewById(R.id.device_add_offlineid);
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddDevice.this.finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                devicename = editText.getText().toString();
                // An empty nickname stops here with a toast and no request is sent.
                if(devicename.length() == 0){
                    ToastUtils.showShort(AddDevice.this,getResources().getString(R.string.toast_lock_nickname_emty));
                    return false;
                }
                offlineid = ed_lockid.getText().toString();
                // Offline ids shorter than 7 characters are rejected, so "123456" shows a toast
                // while "1234567" goes on to the request.
                if(offlineid.length()<7){
                    ToastUtils.showShort(AddDevice.this,getResources().getString(R.string.toast_offlineid_emty));
                    return false;
                }
                Webinterface.getInstance().addrentdevice(accountid,offlineid,devicename,null,AddDevice.this);
                // Returns false on every path, including after a request is sent.
                return false;
            }
        });
    }

    private void DataInit() {
        accountid = String.valueOf(MyApplication.getInstance().getUserid());
        // Needs the toolbar that findInit has already looked up.
        toolbar.setTitle(getResources().getString(R.string.add_device));
    }

    @Override
    public void onRequestData(String result,int flag,int status) {
        LogUtils.i("AddDevice","添加设备的数据："+result);
        // Negative statuses go to the handler unchanged. Otherwise the request flag is the message
        // code.
        if(status<0){
            handler.obtainMessage(status,result).sendToTarget();
        }else{
            handler.obtainMessage(flag,result).sendToTarget();
        }
    }
}
