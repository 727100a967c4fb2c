/*
 * Main screen listing the signed-in user's lock devices. getrentdevice replies arrive in
 * onRequestData and are posted to mHandler. For a GETDEVICE reply the handler parses the
 * DeviceData array, tags each item with a pinyin spelling and a sort letter, sorts the list with
 * DeviceComparator and hands it to DeviceAdapter. When there are no devices, the re_add
 * placeholder is shown instead. The list is fetched again after a swipe refresh, a new intent, a
 * successful add, a device screen that returns a high enough countpass, and a successful delete.
 * The delete itself is started from the adapter. The search box filters the list by lock name
 * without changing it. On first launch a gesture-setup screen is opened.
 */
package com.alvevel.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.Constant;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.menu.adapter.DeviceAdapter;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinedevice.OfflineDevice;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.ActivityUtil;
import com.alvevel.tools.FileUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.user.GestureCheck;
import com.alvevel.user.GestureDraw;
import com.alvevel.user.UserInformation;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.navigationbar.CharacterParserUtil;
import com.alvevel.viewtools.navigationbar.DeviceComparator;
import com.alvevel.viewtools.navigationbar.GetCountryNameSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,Webinterface.Webcallback{
    private Toolbar toolbar;
    private ListView listView;
    private ImageButton bt_add;
    private Handler mHandler;
    /**
     * Index of the row last tapped, within the adapter's current list. onActivityResult reads it
     * to find the device that was opened.
     */
    private int pos;
    /**
     * Full device list from the last successful fetch. Searches filter copies of it, and clearing
     * the search shows it again.
     */
    private List<DeviceData> list = new ArrayList<DeviceData>();
    private String accountid;
    private EditText ed_scan;
    private DeviceAdapter deviceAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GetCountryNameSort countryChangeUtil;  //国家名称排序类
    private CharacterParserUtil characterParserUtil;    //获取拼音及拼音首字母
    private DeviceComparator deviceComparator;

    private LinearLayout re_add;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Zero means none yet.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_main);
        ViewInit();
        // Built before DataInit sends the first request, because that request's reply is posted to
        // this handler.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                String msgObj = (String) msg.obj;
                // A blank or "null" reply only stops the refresh spinner. The list is left as it
                // was. A negative code (a failed request) also goes to setLoginStatus.
                if(msg.what<0||(msgObj!=null&&msgObj.length()!=0&&!msgObj.equals("null"))) {
                    switch (msg.what) {
                        //获取设备的类别信息
                        case Webinterface.GETDEVICE:
                            Response rentDeviceResponse = JSONObject.parseObject(msgObj, Response.class);
                            int status = rentDeviceResponse.getStatus();
                            if (status == ConsError.OK) {
                                // When getSendPackage is zero, both the list and the views are
                                // left as they were and only the spinner stops.
                                if (rentDeviceResponse.getSendPackage() != 0) {
                                    String content = rentDeviceResponse.getContent();   //解析数组数据
                                    if (content != null) {
                                        List<DeviceData> datas = JSONObject.parseArray(content, DeviceData.class);
                                        list.clear();
                                        for (DeviceData rentDevice : datas) {
                                            // The pinyin of the lock name is used as the sort key.
                                            // If no letter can be derived from it, the letter is
                                            // taken from the raw name instead.
                                            String pinyin = characterParserUtil.getSelling(rentDevice.getLockname());
                                            rentDevice.setPinyin(pinyin);
                                            String s = countryChangeUtil.getSortLetterBySortKey(pinyin);
                                            if(s==null){
                                                s = countryChangeUtil.getSortLetter(rentDevice.getLockname());
                                            }
                                            rentDevice.setShortLetter(s);
                                            list.add(rentDevice);
                                        }
                                    } else {
                                        list.clear();
                                    }
                                    // Called for an empty content as well, so the placeholder is
                                    // shown.
                                    ListInit();
                                }
                            } else if(status == ConsError.ERR_NO_DEVICE){
                                list.clear();
                                ListInit();
                            }else {
                                ToastUtils.showShort(MenuActivity.this, GetError.showErr(status));
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            break;
                        //删除租赁模式下的设备
                        case Webinterface.DELETEDEV:
                            Response delResponse = JSONObject.parseObject(msgObj, Response.class);
                            int delstatus = delResponse.getStatus();
                            if (delstatus == ConsError.OK) {
                                // The adapter records which row was deleted. Its stored counters
                                // for that lockid are removed before the list is fetched again.
                                int pos = deviceAdapter.getDelpos();
                                DeviceData device = deviceAdapter.getList().get(pos);
                                FileUtils.getInstance().remove(Constant.OFFLINE_COUNT_TIME+device.getLockid());
                                FileUtils.getInstance().remove(Constant.OFFLINE_LIMIT_TIME+device.getLockid());
                                FileUtils.getInstance().remove(device.getLockid()+"count");
                                // The spinner is not stopped here. The refetch's GETDEVICE reply
                                // stops it.
                                Webinterface.getInstance().getrentdevice(accountid,MenuActivity.this);
                            }
                            break;
                        // Covers the negative codes that onRequestData passes through and any code
                        // not handled above, so setLoginStatus receives each of them.
                        default:
                            swipeRefreshLayout.setRefreshing(false);
                            setLoginStatus(msg.what);
                            break;
                    }
                }else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        DataInit();
    }

    private void ViewInit(){
        swipeRefreshLayout = findViewById(R.id.menu_swipe_refresh);
        toolbar = findViewById(R.id.title_toolbar);
        listView = findViewById(R.id.menu_listview);
        bt_add = findViewById(R.id.menu_btn_add);
        re_add = findViewById(R.id.menu_readd);
        ed_scan = findViewById(R.id.scan_edit_list);
        ed_scan.setHint(getResources().getString(R.string.search_by_lockname));

        bt_add.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //点击列表项进入设备界面
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // While a row is swiped open, a tap only closes it. Only a tap with no open row
                // opens the device screen.
                if(deviceAdapter.sw!=null){
                    deviceAdapter.sw.close();
                    deviceAdapter.sw=null;
                }else{
                    Intent intent = new Intent();
                    // Reads the adapter's list, which may be a filtered one, so the index matches
                    // what is on screen.
                    intent.putExtra("devicedata", deviceAdapter.getList().get(i));
                    pos = i;
                    intent.setClass(MenuActivity.this, OfflineDevice.class);
                    // Request code 1 is handled in onActivityResult, where the returned countpass
                    // is compared with this device's.
                    startActivityForResult(intent,1);
                }
            }
        });
        toolbar.setNavigationIcon(R.mipmap.bt_user);
        toolbar.inflateMenu(R.menu.menu_add);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuActivity.this, UserInformation.class));
            }
        });
        toolbar.setTitle(getResources().getString(R.string.door_lock_list));
        deviceAdapter = new DeviceAdapter(this);
        listView.setAdapter(deviceAdapter);

        ed_scan.addTextChangedListener(new TextWatcher() {  //输入框监听事件
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String s = charSequence.toString();
                // Any text shows a new filtered list. Clearing the box gives the adapter the full
                // list back.
                if (s.length() > 0) {
                    List<DeviceData> deviceList = filterData(s);
                    deviceAdapter.setList(deviceList);
                } else {
                    deviceAdapter.setList(list);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private List<DeviceData> filterData(String mSearchText) {
        List<DeviceData> deviceList = new ArrayList<>();
        for(DeviceData deviceData:list){
            // The match is a case-sensitive substring test, so "Door" matches "Front Door" but not
            // "front door".
            if(deviceData.getLockname().contains(mSearchText)){
                deviceList.add(deviceData);
            }
        }
        return deviceList;
    }

    private void DataInit(){
        countryChangeUtil=new GetCountryNameSort();
        characterParserUtil=new CharacterParserUtil();
        deviceComparator = new DeviceComparator();
        accountid = String.valueOf(MyApplication.getInstance().getUserid().intValue());
        Webinterface.getInstance().getrentdevice(accountid,this);  //获取租赁设备类别
        boolean openGesture = FileUtils.getInstance().getBool(Constant.IS_GESTURE_OPEN);
        boolean appInit = FileUtils.getInstance().getBool(Constant.APPINIT);
        // On the first launch the APPINIT flag is false. GestureDraw opens with flag 1 to set a
        // gesture, and the flag is saved as true so later launches skip this. After that,
        // GestureCheck opens with flag 2 only when gestures are enabled.
        if(!appInit){
            Intent intent = new Intent();
            intent.putExtra("title",getResources().getString(R.string.set_gesture_pass));
            intent.putExtra("flag",1);
            intent.setClass(this,GestureDraw.class);
            startActivity(intent);
            FileUtils.getInstance().setBool(Constant.APPINIT,true);
        }else{
            if (openGesture) {
                Intent intent = new Intent();
                intent.putExtra("title",getResources().getString(R.string.gesture_unlocking));
                intent.putExtra("flag",2);
                intent.setClass(this,GestureCheck.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Chooses between the placeholder and the list by whether the full list is empty, sorts that
     * list in place, and sets it on the adapter. The adapter then shows every device even if the
     * search box holds text.
     */
    private void ListInit(){
        if(list.isEmpty()){
            re_add.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            re_add.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        Collections.sort(list,deviceComparator);
        deviceAdapter.setList(list);
    }

    /**
     * Reaching this activity again through a new intent also reloads the devices.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Webinterface.getInstance().getrentdevice(accountid,this);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The toolbar add item and the add button both open AddDevice with request code 2.
        switch (menuItem.getItemId()){
            case R.id.item_add:
                startActivityForResult(new Intent(this, AddDevice.class),2);
                break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        Webinterface.getInstance().getrentdevice(accountid,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.menu_btn_add:
                startActivityForResult(new Intent(this, AddDevice.class),2);
                break;
        }
    }

    @Override
    public void onRequestData(String result,int flag,int status) {
        // Negative statuses go to the handler unlogged, keyed by the status itself. The default
        // branch of the handler routes them to setLoginStatus.
        if(status<0){
            mHandler.obtainMessage(status,result).sendToTarget();
        }else{
            LogUtils.i("MenuActivity","获取设备类别返回的数据："+result);
            mHandler.obtainMessage(flag,result).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                // A value of -1 means the device screen returned no countpass, and nothing is
                // reloaded.
                int countpass = data.getIntExtra("countpass",-1);
                if(countpass!=-1){
                    // Reloads when the returned count is at least the listed one. For example,
                    // with 3 listed, a returned 5 reloads and a returned 2 does not.
                    if(countpass>=deviceAdapter.getList().get(pos).getCountpass()){
                        Webinterface.getInstance().getrentdevice(accountid,this);
                    }
                }
            }
        }else if(requestCode == 2){
            // Set by AddDevice only after the server accepts the new device.
            if(resultCode==RESULT_OK){
                Webinterface.getInstance().getrentdevice(accountid,this);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
            // A press more than 3000 ms after the last toast shows the toast again and restarts
            // the timer. A press within that window exits. For example, presses at 0 ms and 2500
            // ms exit, while presses at 0 ms and 3500 ms give a second toast.
            if((System.currentTimeMillis()-exitTime)>3000){
                ToastUtils.showLong(this, getResources().getString(R.string.toast_system_exit));
                exitTime = System.currentTimeMillis();
            }else{
                ActivityUtil.getInstance().exitSystem();
            }
            // The back press is consumed in both cases, so the activity does not simply finish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
