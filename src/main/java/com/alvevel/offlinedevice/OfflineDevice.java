/*
 * Shows one lock's offline passwords in two tabs. Mode 0 records go to the temporary tab; every
 * other mode goes to the long-term tab. It loads the device from the "devicedata" intent extra,
 * restores per-lock timestamps and a counter from FileUtils, and requests the password list.
 * Replies arrive through onRequestData and are posted to a Handler. The Handler parses each reply,
 * refills both lists and redraws through ListInit; a successful delete or a new password from
 * AddOfflineDevice triggers a new list request. On leaving, the activity returns the current
 * countpass to its caller as RESULT_OK.
 */
package com.alvevel.offlinedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.alvevel.common.ConsError;
import com.alvevel.common.Constant;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinedevice.data.KeyData;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OfflineDevice extends BaseActivity implements Webinterface.Webcallback,
                                OfflineAdapter.WebData{
    /**
     * Both lists are cleared and refilled in place on each list reply, and the adapter is given
     * one of them, never a copy.
     */
    private List<KeyData> permenlist=new ArrayList<>(); //长期密码
    private List<KeyData> temper_list=new ArrayList<>();    //临时密码
    private String accountid;
    private DeviceData deviceData;
    private OfflineAdapter offlineAdapter;  //离线密码的适配器
    private TextView tv_tips;   //提示用户添加离线密码
    /**
     * Chooses which list ListInit shows; false is the temporary tab, the initial state.
     */
    private boolean showLongTerm; //区分显示长期密码还是临时密码
    private ListView listView;  //密码列表
    private Handler handler;
    /**
     * Count-password value taken from the device and updated by AddOfflineDevice; it is returned
     * to the caller when the screen closes.
     */
    private int countpass;
    /**
     * Cycles from 0 to 3 and is persisted per lock under the lock id plus "count".
     */
    private int count;  //离线间隔密码使用次数
    private long counttime; //上次添加次数密码的时间
    private long limittime; //上次添加其他密码的时间
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_list);
        ViewInit();
        DataInit();
        // Created on the main thread, so replies posted from onRequestData are parsed and drawn on
        // the UI thread.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String content=(String) msg.obj;
                // A failed request comes with a negative code and a body that is no reply (empty,
                // or the error text), so it goes to the login-status handling unparsed.
                if(msg.what<0){
                    setLoginStatus(msg.what);
                    return;
                }
                if(null==content||content.length()==0){
                    return;
                }
                // Only non-negative codes with a non-empty body get here, and every such body is
                // parsed as a Response before the request type is checked.
                Response response=JSONObject.parseObject(content,Response.class);
                int status=response.getStatus();
                switch (msg.what){
                    case Webinterface.GETKEYLIST:
                        if(status==ConsError.OK){  //请求成功
                            int res=response.getSendPackage();
                            // A zero sendPackage leaves the current lists and screen unchanged
                            // even though the status is OK.
                            if(res!=0){
                                content=response.getContent();
                                if(null!=content){
                                    List<KeyData> list= JSONObject.parseArray(content,KeyData.class);
                                    temper_list.clear();
                                    permenlist.clear();
                                    // Splits by mode: exactly mode 0 goes to the temporary list
                                    // and any other value, including unknown ones, to the
                                    // long-term list.
                                    for(KeyData temp:list){
                                        if(temp.getMode()==0){//临时密码
                                            temper_list.add(temp);
                                        }else{//其他长期密码
                                            permenlist.add(temp);
                                        }
                                    }
                                    ListInit();
                                }
                            }
                        }else if(status==ConsError.ERR_NO_DEVICE){
                            temper_list.clear();
                            permenlist.clear();
                            ListInit();
                        }else{
                            ToastUtils.showShort(OfflineDevice.this,GetError.showErr(status));
                        }
                        break;
                    case Webinterface.DELKEY:
                        if(status==ConsError.OK){  //删除密码成功
                            // A successful delete is followed by a fresh list request, whose reply
                            // redraws the tabs.
                            Webinterface.getInstance().getrentpasslist(accountid,deviceData.getId(),OfflineDevice.this);
                        }else{
                            ToastUtils.showShort(OfflineDevice.this,GetError.showErr(status));
                        }
                        break;
                    default:
                        // Reply codes other than the two list requests go to the login-status
                        // handling.
                        setLoginStatus(msg.what);
                        break;
                }
            }
        };
    }

    private void ViewInit(){
        Toolbar toolbar=findViewById(R.id.title_toolbar);
        TabLayout tabLayout=findViewById(R.id.offline_list_rg);
        listView =findViewById(R.id.offline_listview);
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        tv_tips=findViewById(R.id.offline_list_tips);
        toolbar.setTitle(getResources().getString(R.string.offline_list));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the toolbar returns the same countpass result as the back key.
                Intent intent=new Intent();
                intent.putExtra("countpass",countpass);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_add);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Passes the lock's counters and last-add times so AddOfflineDevice can use them;
                // request code 1 is matched in onActivityResult.
                Intent intent=new Intent();
                intent.putExtra("lockid",deviceData.getLockid());   //锁ID
                intent.putExtra("countpass",countpass);
                intent.putExtra("count",count); //间隔密码使用的次数
                intent.putExtra("counttime",counttime);
                intent.putExtra("limittime",limittime);
                intent.putExtra("parentid",deviceData.getId());
                intent.setClass(OfflineDevice.this,AddOfflineDevice.class);
                startActivityForResult(intent,1);
                return false;
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                CharSequence c=tab.getText();
                if(null==c){
                    return;
                }
                // Tabs are told apart by their displayed text, so renaming either string resource
                // breaks the switch; any other text keeps the current tab state but still redraws.
                if(c.toString().equals(getResources().getString(R.string.temporary_pass))){ //展示临时密码
                    showLongTerm=false;
                }else if(c.toString().equals(getResources().getString(R.string.time_limit_pass))){   //展示时间密码
                    showLongTerm=true;
                }
                ListInit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        offlineAdapter=new OfflineAdapter(this);
        listView.setAdapter(offlineAdapter);
    }
    private void DataInit(){
        Intent intent=getIntent();
        showLongTerm=false;   //初始化是展示临时密码
        accountid=String.valueOf(MyApplication.getInstance().getUserid());  //用户ID
        deviceData=(DeviceData) intent.getSerializableExtra("devicedata"); //锁数据
        // Timestamps are stored per lock, keyed by a constant prefix plus the lock id.
        counttime =FileUtils.getInstance().getLongData(Constant.OFFLINE_COUNT_TIME+deviceData.getLockid());
        limittime=FileUtils.getInstance().getLongData(Constant.OFFLINE_LIMIT_TIME+deviceData.getLockid());
        countpass=deviceData.getCountpass();
        count=FileUtils.getInstance().getIntData(deviceData.getLockid()+"count");
        // A stored -1 is replaced by 0 and written back, so the counter always starts in the 0 to
        // 3 range.
        if(count==-1){
            count=0;
            FileUtils.getInstance().setIntData(deviceData.getLockid()+"count",count);
        }
        Webinterface.getInstance().getrentpasslist(accountid,deviceData.getId(),this);  //获取该锁密码列表
    }
    private void ListInit(){
        // An empty list shows the tip and hides the ListView without calling setList, so the
        // adapter may still point at a list that is now empty.
        if(!showLongTerm){    //显示临时密码
            if(temper_list.size()==0){  //没有离线密码
                tv_tips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                tv_tips.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                offlineAdapter.setList(temper_list);
            }
        }else{  //显示长期密码

            if(permenlist.size()==0){   //没有离线密码
                tv_tips.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                tv_tips.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                offlineAdapter.setList(permenlist);
            }
        }
    }
    @Override
    public void onRequestData(String json, int what, int err) {
        // Negative err values become the message code, so the Handler sends them to
        // setLoginStatus; otherwise the request type is used as the code.
        if(err<0){
            handler.obtainMessage(err,json).sendToTarget();
        }else{
            //返回数据包含密码，只记录长度
            LogUtils.i("OfflineDevice","获取离线密码列表返回的数据长度："+(null==json?0:json.length()));
            handler.obtainMessage(what,json).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 5 from request 1 counts as a new password; other results change
        // nothing.
        if(requestCode==1&&resultCode==5){
             int mode=data.getIntExtra("mode",-1);   //区分类型密码
             // Mode 0 updates countpass on the device object and records when a count password was
             // last added.
             if(mode==0){   //返回的是次数密码
                 countpass=data.getIntExtra("countpass",0);
                 deviceData.setCountpass(countpass);
                 counttime=System.currentTimeMillis();
                 FileUtils.getInstance().setLongData(Constant.OFFLINE_COUNT_TIME+deviceData.getLockid(), counttime);
             }else{
                 limittime=System.currentTimeMillis();
                 FileUtils.getInstance().setLongData(Constant.OFFLINE_LIMIT_TIME+deviceData.getLockid(),limittime);
                 if(mode==1||mode==2){  //时间密码使用次数
                     count+=1;
                     // Wraps the counter after 3: a count of 3 becomes 4 and is reset to 0 before
                     // it is saved.
                     if(count>3){
                         count=0;
                     }
                     FileUtils.getInstance().setIntData(deviceData.getLockid()+"count",count);
                 }
             }
            // Reloads the list so the new password appears in its tab.
            Webinterface.getInstance().getrentpasslist(accountid,deviceData.getId(),OfflineDevice.this);  //获取该锁密码列表
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Acts only on ACTION_DOWN and consumes it, so the default back handling never
                // runs and the caller always gets countpass.
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    Intent intent=new Intent();
                    intent.putExtra("countpass",countpass);
                    setResult(RESULT_OK,intent);
                    finish();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void sendWebdata(KeyData data) { //删除离线密码
        // Deletes by the record's server id; the reply comes back as DELKEY and triggers a reload
        // on success.
        Webinterface.getInstance().deleterentpass(accountid,data.getId(),OfflineDevice.this);
    }
}
