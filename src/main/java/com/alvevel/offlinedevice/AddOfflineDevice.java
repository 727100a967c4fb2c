/*
 * Builds and sends a request for an offline lock password, then hands the resulting mode back to
 * the calling screen. A lockid of exactly seven characters selects a three-mode list with a begin
 * date-time row. Any other length selects a five-mode legacy list. Each spinner selection calls
 * DataNewInit or DataInit, which fill default Date fields and show the matching rows. Row clicks
 * set dataflag or timeflag before opening a picker, whose callback reads that flag to choose the
 * field it updates. The generate click enforces a two-minute wait and validates the input. It then
 * fills a KeyData, and the reply comes back through onRequestData to the handler, which closes the
 * screen with result code 5 on success.
 */
package com.alvevel.offlinedevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSONObject;
import com.alvevel.common.ConsError;
import com.alvevel.common.GetError;
import com.alvevel.common.Response;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinedevice.data.KeyData;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.DataUtils;
import com.alvevel.tools.LogUtils;
import com.alvevel.tools.ToastUtils;
import com.alvevel.viewtools.BaseActivity;
import com.alvevel.viewtools.DatePickerPopWin;
import com.alvevel.viewtools.DateTimePickerPopWin;
import com.alvevel.viewtools.MyArraySpinnerAdapter;
import com.alvevel.viewtools.TimePickerPopWin;
import com.alvevel.viewtools.dialogbar.TextSureDialog;

import java.util.Calendar;
import java.util.Date;

public class AddOfflineDevice extends BaseActivity implements View.OnClickListener,Webinterface.Webcallback{
    /**
     * The length of this id selects the variant everywhere: exactly 7 uses the new mode list and
     * addnewrentpass, and anything else uses the legacy list and getrentpass. It must not be null,
     * because ViewInit, the spinner listener and the generate click all call length() on it.
     */
    private String lockid;
    private Spinner spinner;
    /**
     * The daily window start in new mode 1 and legacy mode 2, where only hour and minute are sent.
     * It is also the start date of legacy mode 4.
     */
    private Date startdate;
    /**
     * The daily window end in new mode 1 and legacy mode 2, where the legacy branch also sends its
     * date. It is the single end date of legacy mode 3 and the end date of legacy mode 4.
     */
    private Date enddate;
    private Handler handler;
    private int parentid;
    /**
     * Selects which Date the shared time picker callback writes: 0 for startdate, 1 for enddate, 2
     * for enddatetime. It must be set before openTimePicker is called.
     */
    private int timeflag;
    /**
     * Selects which Date the shared date picker callback writes: 0 startdate, 1 enddate, 2
     * enddatetime keeping its time, and 3 enddatetime reset to midnight. The last two branches
     * both write enddatetime.
     */
    private int dataflag;
    /**
     * Sent unchanged as the countpass value for legacy modes 2 and 3, unlike the countpass field,
     * which is advanced for the count modes.
     */
    private int count;
    /**
     * Time in milliseconds compared with the current time to hold back count-mode requests for two
     * minutes. With the default of 0, the difference is always large enough to allow the request.
     */
    private long counttime;
    /**
     * The same two-minute guard as counttime, applied to every non-count mode.
     */
    private long limittime;
    /**
     * Legacy running counter, incremented and wrapped in the generate click for modes 0 and 1,
     * then returned to the caller on success.
     */
    private int countpass;
    private RadioGroup radioGroup;
    private RadioButton rb1;
    /**
     * Start of the new-lock password, shared by all three new modes. It is set at the whole
     * current hour by DataNewInit and changed by the date-time picker.
     */
    private Date begindatetime;
    /**
     * End of the new-lock password. Mode 1 fills it from the radio group or the custom date
     * picker, where only the date is sent. Mode 2 fills it from the date and hour rows, where date
     * and time are sent.
     */
    private Date enddatetime;
    /**
     * Last spinner position reported by the listener, read by DataNewInit and DataInit to choose
     * the defaults.
     */
    private int pos;

    private LinearLayout re_start,re_times,re_startend,re_begindatetime,re_betweendatetime,
            re_betweenenddate,re_enddatetime;
    private TextView tv_start,tv_end,tv_from,tv_until,tv_describe,tv_begindatetime,tv_betweenenddate,tv_enddate,tv_endhour;
    private View line;
    private EditText ed_time;
    private LinearLayout reformuntil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_offline_pass);
        Intent intent=getIntent();
        lockid=intent.getStringExtra("lockid");
        parentid=intent.getIntExtra("parentid",0);
        count=intent.getIntExtra("count",0);
        // Missing time extras default to 0, so the two-minute guard in the generate click never
        // blocks in that case.
        counttime=intent.getLongExtra("counttime",0);
        limittime=intent.getLongExtra("limittime",0);
        countpass=intent.getIntExtra("countpass",0);
        ViewInit();
        // Replies reach this handler only after a generate click, which comes after onCreate has
        // assigned it.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The reply text from onRequestData. It may be null, and the emptiness check below
                // handles that case.
                String response=(String) msg.obj;
                // Null or empty replies are dropped without any message to the user, unless a
                // negative code marks a failed request for the login-status handling.
                if((response==null||response.length()==0)&&msg.what>=0){
                    return;
                }
                // ADDDEVICEKEY carries the reply to a generate request. Any other what value is a
                // negative status from onRequestData and goes to the login-status handling.
                if(msg.what==Webinterface.ADDDEVICEKEY){
                    // Parsed into the shared Response type. Only its status code is used here.
                    Response res= JSONObject.parseObject(response, Response.class);
                    int resStatus=res.getStatus();
                    switch (resStatus){
                        case ConsError.OK://操作成功
                            // The dialog is made non-cancellable below, so the screen only closes
                            // through its confirm button.
                            final TextSureDialog dialog=new TextSureDialog(AddOfflineDevice.this);
                            dialog.setinit(getResources().getString(R.string.tips),getResources().getString(R.string.pass_add_success));
                            dialog.setOnPositiveListener(getResources().getString(R.string.confirm),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent=new Intent();
                                            // The spinner position maps to the mode that was
                                            // sent. On 7-character locks 0→0, 1→1, 2→3. On legacy
                                            // locks positions 0 and 1 both give mode 0, and later
                                            // positions shift down by one, so 2→1, 3→2, 4→3.
                                            // countpass goes back only for mode 0, because only
                                            // the count modes advance it.
                                            int modepos=spinner.getSelectedItemPosition();
                                            int mode;
                                            if(lockid.length()==7){
                                                mode=modepos==2?3:modepos;
                                            }else{
                                                switch (modepos){
                                                    case 0:
                                                    case 1:
                                                        mode=0;
                                                        break;
                                                    default:
                                                        mode=modepos-1;
                                                        break;
                                                }
                                            }
                                            intent.putExtra("mode",mode);
                                            if(mode==0){
                                                intent.putExtra("countpass",countpass);
                                            }
                                            // Result code 5 together with the mode extra tells the
                                            // caller that a password was added. The caller chooses
                                            // how to refresh.
                                            AddOfflineDevice.this.setResult(5,intent);
                                            AddOfflineDevice.this.finish();
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.setCancelable(false);
                            dialog.show();
                            break;
                        default:
                            // Any status other than OK is turned into a message by GetError and
                            // shown as a toast. The screen stays open so the user can retry.
                            ToastUtils.showShort(AddOfflineDevice.this,GetError.showErr(resStatus));
                            break;
                    }
                }else{
                    setLoginStatus(msg.what);
                }
            }
        };
    }
    private void ViewInit(){
        Toolbar toolbar=findViewById(R.id.title_toolbar);
        //组件点击事件
        findViewById(R.id.add_offline_pass_refrom_mode).setOnClickListener(this);
        findViewById(R.id.add_offline_pass_reuntil_mode).setOnClickListener(this);
        findViewById(R.id.add_offline_pass_reend_mode).setOnClickListener(this);
        findViewById(R.id.add_offline_pass_generate).setOnClickListener(this);
        findViewById(R.id.add_offline_pass_reenddatetime).setOnClickListener(this);
        findViewById(R.id.add_offline_pass_reend_hour).setOnClickListener(this);
        spinner=findViewById(R.id.add_offline_pass_spinner);
        re_begindatetime=findViewById(R.id.add_offline_pass_restart_datetime);
        tv_begindatetime=findViewById(R.id.add_offline_pass_start_datetime);
        re_betweendatetime=findViewById(R.id.add_offline_pass_rebetween_datetime);
        tv_betweenenddate=findViewById(R.id.add_offline_pass_between_enddate);
        re_betweenenddate=findViewById(R.id.add_offline_pass_rebetween_enddate);
        radioGroup=findViewById(R.id.add_offline_pass_between_rg);
        rb1=findViewById(R.id.add_offline_pass_between_rb1);
        re_enddatetime=findViewById(R.id.add_offline_pass_reenddatetime_mode);
        tv_enddate=findViewById(R.id.add_offline_pass_enddatetime);
        tv_endhour=findViewById(R.id.add_offline_pass_end_hour);
        re_times=findViewById(R.id.add_offline_pass_renum_mode);
        ed_time=findViewById(R.id.add_offline_pass_validtimes);
        re_startend=findViewById(R.id.add_offline_pass_redate_mode);
        re_start=findViewById(R.id.add_offline_pass_restart_mode);
        line=findViewById(R.id.add_offline_pass_reline);
        tv_start=findViewById(R.id.add_offline_pass_startdate);
        tv_end=findViewById(R.id.add_offline_pass_enddate);
        reformuntil=findViewById(R.id.add_offline_pass_reformutil);
        tv_from=findViewById(R.id.add_offline_pass_from);
        tv_until=findViewById(R.id.add_offline_pass_until);
        tv_describe=findViewById(R.id.add_offline_pass_descrypt);
        toolbar.setTitle(getResources().getString(R.string.add_offline));
        toolbar.setNavigationIcon(R.mipmap.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each quick choice recomputes enddatetime from the current time. Only the custom choice,
        // rb1, makes the end-date row clickable to open the date picker. Calendar.add clamps to
        // the last day of the month, so from 31 January the three-month choice gives 30 April, or
        // 29 April in a leap year.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Calendar calendar=Calendar.getInstance();
                switch (i){
                    case R.id.add_offline_pass_between_rb1:
                        re_betweenenddate.setClickable(true);
                        // The custom choice starts from now, keeping the current time of day. A
                        // later pick through the date picker resets the time to midnight.
                        enddatetime=calendar.getTime();
                        tv_betweenenddate.setText(DataUtils.getDateStrCommon(enddatetime));
                        break;
                    case R.id.add_offline_pass_between_rb2:
                        re_betweenenddate.setClickable(false);
                        calendar.add(Calendar.MONTH,3);
                        enddatetime=calendar.getTime();
                        tv_betweenenddate.setText(DataUtils.getDateStrCommon(enddatetime));
                        break;
                    case R.id.add_offline_pass_between_rb3:
                        re_betweenenddate.setClickable(false);
                        calendar.add(Calendar.MONTH,6);
                        enddatetime=calendar.getTime();
                        tv_betweenenddate.setText(DataUtils.getDateStrCommon(enddatetime));
                        break;
                    case R.id.add_offline_pass_between_rb5:
                        re_betweenenddate.setClickable(false);
                        calendar.add(Calendar.YEAR,1);
                        enddatetime=calendar.getTime();
                        tv_betweenenddate.setText(DataUtils.getDateStrCommon(enddatetime));
                        break;
                }
            }
        });
        MyArraySpinnerAdapter adapter;
        // The same length test is used again in the spinner listener and in onClick, so the chosen
        // list always matches the branch that reads the position.
        if(lockid.length()==7){
            re_begindatetime.setVisibility(View.VISIBLE);
            adapter=new MyArraySpinnerAdapter(this,getResources().getStringArray(R.array.offline_newmode),
                    16, getResources().getColor(R.color.colorText),
                    getResources().getColor(R.color.colorText));
        }else{
            re_begindatetime.setVisibility(View.GONE);
            adapter=new MyArraySpinnerAdapter(this,getResources().getStringArray(R.array.offline_mode),
                    16, getResources().getColor(R.color.colorText),
                    getResources().getColor(R.color.colorText));
        }
        spinner.setAdapter(adapter);
        // Each selection overwrites the Date fields with fresh defaults for that mode, so values
        // picked for a previous mode are discarded.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                pos=i;
                if(lockid.length()==7){
                    DataNewInit();
                }else{
                    DataInit();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //子布局点击事件
        re_start.setOnClickListener(this);
        // Only shown for seven-character locks. It opens the combined date-time picker for
        // begindatetime.
        re_begindatetime.setOnClickListener(this);
        re_betweenenddate.setOnClickListener(this);
    }
    /**
     * Fills defaults for the new-lock modes and shows only the rows each mode uses. Each case sets
     * begindatetime to the current hour with minutes and seconds zeroed, so 14:37:12 becomes
     * 14:00:00.
     */
    private void DataNewInit(){
        Calendar calendar=Calendar.getInstance();
        switch (pos){
            case 0:
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                begindatetime=calendar.getTime();
                tv_begindatetime.setText(DataUtils.getDatetimeStrmmCommon(begindatetime));
                tv_describe.setText(getResources().getString(R.string.offline_describe6));
                reformuntil.setVisibility(View.GONE);
                re_betweendatetime.setVisibility(View.GONE);
                re_enddatetime.setVisibility(View.GONE);
                break;
            // Window mode defaults to the current hour until one hour later, for example
            // 14:00–15:00. At 23:xx the end becomes 00:00 on the next day, and the generate check
            // then refuses it because 23 is greater than 0 until the user changes the times.
            case 1:
                tv_describe.setText(getResources().getString(R.string.offline_describe7));
                reformuntil.setVisibility(View.VISIBLE);
                re_betweendatetime.setVisibility(View.VISIBLE);
                re_enddatetime.setVisibility(View.GONE);
                // Checking rb1 selects the custom end date. The radio listener sets enddatetime
                // when this changes the checked button.
                rb1.setChecked(true);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                startdate=calendar.getTime();
                begindatetime=calendar.getTime();
                tv_begindatetime.setText(DataUtils.getDatetimeStrmmCommon(begindatetime));
                calendar.add(Calendar.HOUR_OF_DAY,1);
                enddate=calendar.getTime();
                tv_from.setText(DataUtils.getTimeStr(startdate));
                tv_until.setText(DataUtils.getTimeStr(enddate));
                break;
            // Start-and-end mode defaults the end to one hour after the begin. Its date and time
            // are shown in two separate rows that write enddatetime through dataflag 2 and
            // timeflag 2.
            case 2:
                tv_describe.setText(getResources().getString(R.string.offline_describe8));
                reformuntil.setVisibility(View.GONE);
                re_betweendatetime.setVisibility(View.GONE);
                re_enddatetime.setVisibility(View.VISIBLE);
                calendar.set(Calendar.MINUTE,0);
                calendar.set(Calendar.SECOND,0);
                begindatetime=calendar.getTime();
                tv_begindatetime.setText(DataUtils.getDatetimeStrmmCommon(begindatetime));
                calendar.add(Calendar.HOUR_OF_DAY,1);
                enddatetime=calendar.getTime();
                tv_enddate.setText(DataUtils.getDateStrCommon(enddatetime));
                tv_endhour.setText(DataUtils.getTimeStr(enddatetime));
                break;
        }
    }
    /**
     * Fills defaults for the legacy modes and shows only the rows each mode uses. Case 0 needs no
     * dates, because the count password takes only countpass.
     */
    private void DataInit(){
        Calendar calendar=Calendar.getInstance();
        switch (pos){
            case 0:
                tv_describe.setText(getResources().getString(R.string.offline_describe1));
                reformuntil.setVisibility(View.GONE);
                re_startend.setVisibility(View.GONE);
                re_times.setVisibility(View.GONE);
                break;
            // The use count defaults to 2 and the cursor is put after it, so typing replaces or
            // extends the default.
            case 1:
                tv_describe.setText(getResources().getString(R.string.offline_describe2));
                reformuntil.setVisibility(View.GONE);
                re_startend.setVisibility(View.GONE);
                re_times.setVisibility(View.VISIBLE);
                ed_time.setText("2");
                ed_time.setSelection(ed_time.length());
                break;
            // The default daily window is 07:00 to 19:00 today. Only hour and minute are set, so
            // seconds and milliseconds stay from now. The start row is hidden because this mode
            // sends an end date but no begin date.
            case 2:
                tv_describe.setText(getResources().getString(R.string.offline_describe4));
                reformuntil.setVisibility(View.VISIBLE);
                re_startend.setVisibility(View.VISIBLE);
                re_start.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                re_times.setVisibility(View.GONE);
                calendar.set(Calendar.HOUR_OF_DAY,7);
                calendar.set(Calendar.MINUTE,0);
                startdate=calendar.getTime();
                calendar.set(Calendar.HOUR_OF_DAY,19);
                enddate=calendar.getTime();
                tv_end.setText(DataUtils.getDateStrCommon(enddate));
                tv_from.setText(DataUtils.getTimeStr(startdate));
                tv_until.setText(DataUtils.getTimeStr(enddate));
                break;
            // End-date-only mode defaults the end to now. Only the date part is sent later.
            case 3:
                tv_describe.setText(getResources().getString(R.string.offline_describe3));
                reformuntil.setVisibility(View.GONE);
                re_startend.setVisibility(View.VISIBLE);
                re_start.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                re_times.setVisibility(View.GONE);
                enddate=calendar.getTime();
                tv_end.setText(DataUtils.getDateStrCommon(enddate));
                break;
            // The date range defaults to today until the same time tomorrow. Both come from one
            // Calendar, so the start-before-end check passes until the user changes them.
            case 4:
                tv_describe.setText(getResources().getString(R.string.offline_describe5));
                reformuntil.setVisibility(View.GONE);
                re_startend.setVisibility(View.VISIBLE);
                re_start.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                re_times.setVisibility(View.GONE);
                startdate=calendar.getTime();
                calendar.add(Calendar.DAY_OF_MONTH,1);
                enddate=calendar.getTime();
                tv_start.setText(DataUtils.getDateStrCommon(startdate));
                tv_end.setText(DataUtils.getDateStrCommon(enddate));
                break;
        }
    }
    @Override
    public void onClick(View view) {
        Calendar calendar;
        switch (view.getId()){
            case R.id.add_offline_pass_restart_mode://开始日期
                dataflag=0;
                openDatePicker(startdate);
                break;
            case R.id.add_offline_pass_refrom_mode://起始时间
            {
                timeflag=0;
                // The second argument is passed through to the picker's setHourNum. Mode 1 rows
                // pass 1 and the end-hour row passes 2.
                openTimePicker(startdate,1);
            }
                break;
            case R.id.add_offline_pass_reuntil_mode://截止时间
            {
                timeflag=1;
                openTimePicker(enddate,1);
            }
                break;
            case R.id.add_offline_pass_reend_mode://截止日期
                dataflag=1;
                openDatePicker(enddate);
                break;
            case R.id.add_offline_pass_reenddatetime://截止日期
                dataflag=2;
                openDatePicker(enddatetime);
                break;
            case R.id.add_offline_pass_reend_hour:
                timeflag=2;//设置截止时间
                openTimePicker(enddatetime,2);
                break;
            case R.id.add_offline_pass_restart_datetime:
                // No flag is needed, because this picker can only write begindatetime.
                openDateTimePicker(begindatetime);
                break;
            case R.id.add_offline_pass_rebetween_enddate:
                dataflag=3;
                openDatePicker(enddatetime);
                break;
            case R.id.add_offline_pass_generate://生成密码
                KeyData data=new KeyData();
                data.setAccountid(String.valueOf(MyApplication.getInstance().getUserid()));
                data.setLockid(lockid);
                data.setParentid(parentid);
                calendar=Calendar.getInstance();
                // The position is read from the spinner itself. It matches pos, which the listener
                // keeps up to date.
                int modepos=spinner.getSelectedItemPosition();
                if(lockid.length()==7){
                    // Count mode is limited by counttime and the others by limittime, each to one
                    // request per 120000 ms, which is two minutes. For example, a counttime 90
                    // seconds ago gives a difference of 90000 and is refused.
                    if(modepos==0){
                        if(System.currentTimeMillis()-counttime<120000){
                            ToastUtils.showShort(this,getResources().getString(R.string.toast_try_after_two));
                            return;
                        }
                    }else{
                        if(System.currentTimeMillis()-limittime<120000){
                            ToastUtils.showShort(this,getResources().getString(R.string.toast_try_after_two));
                            return;
                        }
                    }
                    // Formatted once, because all three new modes send the same begin date-time.
                    String begindate=DataUtils.getDatetimeStr(begindatetime);
                    switch (modepos){
                        case 0:
                            // The new count mode sends num 0 and no countpass, unlike the legacy
                            // count modes.
                            data.setNum(0);
                            data.setMode(0);
                            data.setBegindatetime(begindate);
                            break;
                        case 1:
                            data.setBegindatetime(begindate);
                            calendar.setTime(startdate);
                            // Only hour and minute of startdate and enddate are read. Their dates
                            // play no part in the window.
                            int beghour=calendar.get(Calendar.HOUR_OF_DAY);
                            int begmin=calendar.get(Calendar.MINUTE);
                            calendar.setTime(enddate);
                            int endhour=calendar.get(Calendar.HOUR_OF_DAY);
                            int endmin=calendar.get(Calendar.MINUTE);
                            // The start must be strictly earlier than the end on the same clock
                            // day, in the half hours sent to the lock, so the window cannot cross
                            // midnight. For example, 22:00–01:00, 09:00–09:00 and 09:05–09:20 are
                            // all refused.
                            if(beghour>endhour||(beghour==endhour&&begmin/30>=endmin/30)){
                                ToastUtils.showShort(this,getResources().getString(R.string.toast_begin_endtime_error));
                                return;
                            }
                            //限制每日有效时段的时长
                            int hours=endhour-beghour;
                            if(begmin<30&&hours>=8){
                                ToastUtils.showShort(this,getResources().getString(R.string.toast_valid_time_less));
                                return;
                            }
                            // For example, 09:30–17:30 is 8 hours and refused, 09:30–17:10 gives
                            // hours 8 with endmin below 30 and passes as 7.5 hours, and
                            // 09:30–18:00 gives hours 9 and is refused.
                            if(begmin>=30&&((endmin>=30&&hours>=8)||(endmin<30&&hours>8))){
                                ToastUtils.showShort(this,getResources().getString(R.string.toast_valid_time_less));
                                return;
                            }
                            // Minutes are sent as a half-hour flag, 0 for :00–:29 and 1 for
                            // :30–:59, so 09:45 becomes bhour 9 and bmin 1.
                            data.setBhour(beghour);
                            if(begmin<30){
                                data.setBmin(0);
                            }else{
                                data.setBmin(1);
                            }
                            data.setEhour(endhour);
                            if(endmin<30){
                                data.setEmin(0);
                            }else{
                                data.setEmin(1);
                            }
                            data.setMode(1);
                            // The last day of the window comes from enddatetime, as set by the
                            // radio group or the custom date pick. Only the date part is sent.
                            data.setEnddate(DataUtils.getDateStr(enddatetime));
                            break;
                        case 2:
                            // The span is measured by DataUtils.differentDays from begindatetime
                            // to enddatetime and may be at most 366.
                            int betweendays=DataUtils.differentDays(begindatetime,enddatetime);
                            if(betweendays>366){
                                ToastUtils.showShort(this,getResources().getString(R.string.toast_enddate_over));
                                return;
                            }
                            data.setBegindatetime(begindate);
                            // Spinner position 2 is sent as mode 3, which matches the mapping used
                            // when the success dialog returns the mode.
                            data.setMode(3);
                            data.setEnddatetime(DataUtils.getDatetimeStr(enddatetime));
                            break;
                    }
                    Webinterface.getInstance().addnewrentpass(data,this);
                }else {
                    // Legacy positions 0 and 1 are both count modes and share the counttime guard.
                    // Positions 2 to 4 use limittime.
                    if (modepos == 0 || modepos == 1) {
                        if (System.currentTimeMillis() - counttime < 120000) {
                            ToastUtils.showShort(this, getResources().getString(R.string.toast_try_after_two));
                            return;
                        }
                    } else {
                        if (System.currentTimeMillis() - limittime < 120000) {
                            ToastUtils.showShort(this, getResources().getString(R.string.toast_try_after_two));
                            return;
                        }
                    }
                    switch (modepos) {
                        case 0:
                            data.setNum(0);
                            data.setMode(0);
                            // Advanced before the request is sent, whatever the reply turns out to
                            // be. After 4095 it wraps to 1, never to 0, so 4095 is followed by 1.
                            countpass++;
                            if (countpass > 4095) {
                                countpass = 1;
                            }
                            data.setCountpass(countpass);
                            break;
                        case 1:
                            // An empty field is refused before parsing. The field's input type is
                            // set in the layout.
                            String times = ed_time.getText().toString();
                            if (times.length() == 0) {
                                ToastUtils.showShort(this, getResources().getString(R.string.toast_number_emty));
                                return;
                            }
                            int time = Integer.parseInt(times);
                            // Only 1 to 16 uses are accepted, which maps onto the 0 to 15 sent
                            // below.
                            if (time < 1 || time > 16) {
                                ToastUtils.showShort(this, getResources().getString(R.string.toast_number_less_than));
                                return;
                            }
                            data.setMode(0);
                            // The use count is sent one lower than entered, so 2 uses becomes num
                            // 1 and the range 1 to 16 becomes 0 to 15.
                            data.setNum(time - 1);
                            countpass++;
                            if (countpass > 4095) {
                                countpass = 1;
                            }
                            data.setCountpass(countpass);
                            break;
                        case 2:
                            calendar.setTime(startdate);
                            int beghour = calendar.get(Calendar.HOUR_OF_DAY);
                            int begmin = calendar.get(Calendar.MINUTE);
                            calendar.setTime(enddate);
                            int endhour = calendar.get(Calendar.HOUR_OF_DAY);
                            int endmin = calendar.get(Calendar.MINUTE);
                            // As in the new-lock branch, the daily window must not wrap midnight
                            // or have zero length in half hours.
                            if (beghour > endhour || (beghour == endhour && begmin / 30 >= endmin / 30)) {
                                ToastUtils.showShort(this, getResources().getString(R.string.toast_begin_endtime_error));
                                return;
                            }
                            data.setBhour(beghour);
                            if (begmin < 30) {
                                data.setBmin(0);
                            } else {
                                data.setBmin(1);
                            }
                            // The calendar still holds enddate here, so the end date is taken from
                            // it. The year is sent as an offset from 2018 and the month as 1 to
                            // 12, so 5 March 2025 gives eyear 7, emonth 3 and eday 5.
                            data.setEyear(calendar.get(Calendar.YEAR) - 2018);
                            data.setEmonth(calendar.get(Calendar.MONTH) + 1);
                            data.setEday(calendar.get(Calendar.DATE));
                            data.setEhour(endhour);
                            if (endmin < 30) {
                                data.setEmin(0);
                            } else {
                                data.setEmin(1);
                            }
                            // Legacy window, end-date and date-range modes do not advance the
                            // counter. Modes 2 and 3 send the count extra as is, and mode 4 sets
                            // no countpass.
                            data.setCountpass(count);
                            data.setMode(1);
                            break;
                        case 3:
                            // Only the end date is sent. The time of day of enddate is ignored.
                            calendar.setTime(enddate);
                            data.setEyear(calendar.get(Calendar.YEAR) - 2018);
                            data.setEmonth(calendar.get(Calendar.MONTH) + 1);
                            data.setCountpass(count);
                            data.setEday(calendar.get(Calendar.DATE));
                            data.setMode(2);
                            break;
                        case 4:
                            // The comparison uses full Date values including time, so an identical
                            // start and end are refused as well.
                            if (startdate.compareTo(enddate) >= 0) {
                                ToastUtils.showShort(this, getResources().getString(R.string.toast_begin_endtime_error));
                                return;
                            }
                            calendar.setTime(startdate);
                            // The begin date uses the same 2018 year offset and one-based month as
                            // the end date.
                            data.setByear(calendar.get(Calendar.YEAR) - 2018);
                            data.setBmonth(calendar.get(Calendar.MONTH) + 1);
                            data.setBday(calendar.get(Calendar.DATE));
                            calendar.setTime(enddate);
                            data.setEyear(calendar.get(Calendar.YEAR) - 2018);
                            data.setEmonth(calendar.get(Calendar.MONTH) + 1);
                            data.setEday(calendar.get(Calendar.DATE));
                            data.setMode(3);
                            break;
                    }
                    Webinterface.getInstance().getrentpass(data, this);
                }
                break;
        }

    }
    /**
     * The callback writes the field chosen by dataflag at the moment the date is picked. The
     * picker offers years 2018 to 2049 and reports one-based months, hence month-1. For dataflag 0
     * to 2 only the date changes and the field keeps its time of day.
     */
    private void openDatePicker(Date date){
        new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                Calendar calendar=Calendar.getInstance();
                if(dataflag==0){
                    calendar.setTime(startdate);
                    calendar.set(Calendar.YEAR,year);
                    calendar.set(Calendar.MONTH,month-1);
                    calendar.set(Calendar.DATE,day);
                    startdate=calendar.getTime();
                    tv_start.setText(DataUtils.getDateStrCommon(startdate));
                }else if(dataflag==1) {
                    calendar.setTime(enddate);
                    calendar.set(Calendar.YEAR,year);
                    calendar.set(Calendar.MONTH,month-1);
                    calendar.set(Calendar.DATE,day);
                    enddate=calendar.getTime();
                    tv_end.setText(DataUtils.getDateStrCommon(enddate));
                }else if(dataflag==2){
                    calendar.setTime(enddatetime);
                    calendar.set(Calendar.YEAR,year);
                    calendar.set(Calendar.MONTH,month-1);
                    calendar.set(Calendar.DATE,day);
                    enddatetime=calendar.getTime();
                    tv_enddate.setText(DataUtils.getDateStrCommon(enddatetime));
                }else if(dataflag==3){//自定义截止日期，超过59天时提示
                    // The custom end date starts from today's Calendar rather than the old value
                    // and is reset to midnight. A span over 59 days from begindatetime only shows
                    // a toast, and the date is still stored.
                    calendar.set(Calendar.YEAR,year);
                    calendar.set(Calendar.MONTH,month-1);
                    calendar.set(Calendar.DATE,day);
                    calendar.set(Calendar.HOUR_OF_DAY,0);
                    calendar.set(Calendar.MINUTE,0);
                    calendar.set(Calendar.SECOND,0);
                    int betweendays=DataUtils.differentDays(begindatetime,calendar.getTime());
                    if(betweendays>59){
                        ToastUtils.showShort(AddOfflineDevice.this,getResources().getString(R.string.toast_custom_time_over));
                    }
                    enddatetime=calendar.getTime();
                    tv_betweenenddate.setText(DataUtils.getDateStrCommon(enddatetime));
                }
            }
        }).textConfirm(getResources().getString(R.string.confirm)) //text of confirm button
                .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .colorCancel(getResources().getColor(R.color.colorTextLight)) //color of cancel button
                .colorConfirm(getResources().getColor(R.color.colorText))//color of confirm button
                .minYear(2018) //min year in loop
                .maxYear(2049) // max year in loop
                .showDayMonthYear(false) // shows like dd mm yyyy
                .dateChose(DataUtils.getDateStr(date)) // date chose when init popwindow
                .build()
                .showPopWin(this);
    }
    /**
     * The callback writes the Date chosen by timeflag, changing hour and minute but keeping its
     * date and seconds. In window mode the date of startdate and enddate does not matter, because
     * only these two fields are sent.
     */
    private void openTimePicker(Date date, final int hournum){
        new TimePickerPopWin.Builder(this, new TimePickerPopWin.OnTimePickListener() {
            @Override
            public void onTimePick24Completed(int hour, int minute, String AMPM) {
                Calendar calendar=Calendar.getInstance();
                if(timeflag==0){
                    calendar.setTime(startdate);
                    calendar.set(Calendar.HOUR_OF_DAY,hour);
                    calendar.set(Calendar.MINUTE,minute);
                    startdate=calendar.getTime();
                    tv_from.setText(DataUtils.getTimeStr(startdate));
                }else if(timeflag==1){
                    calendar.setTime(enddate);
                    calendar.set(Calendar.HOUR_OF_DAY,hour);
                    calendar.set(Calendar.MINUTE,minute);
                    enddate=calendar.getTime();
                    tv_until.setText(DataUtils.getTimeStr(enddate));
                }else if(timeflag==2){
                    calendar.setTime(enddatetime);
                    calendar.set(Calendar.HOUR_OF_DAY,hour);
                    calendar.set(Calendar.MINUTE,minute);
                    enddatetime=calendar.getTime();
                    tv_endhour.setText(DataUtils.getTimeStr(enddatetime));
                }
            }
        }).textConfirm(getResources().getString(R.string.confirm)) //text of confirm button
                .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .timeDate(date)
                .setHourNum(hournum)
                .colorCancel(getResources().getColor(R.color.colorTextLight)) //color of cancel button
                .colorConfirm(getResources().getColor(R.color.colorText))//color of confirm button
                .build()
                .showPopWin(this);
    }
    /**
     * Only begindatetime is written, starting from its current value so seconds are kept.
     * DataNewInit zeroes them. The picker offers years 2015 to 2099 and reports one-based months.
     */
    private void openDateTimePicker(Date date){
        new DateTimePickerPopWin.Builder(this, new DateTimePickerPopWin.OnDateTimePickListener() {
            @Override
            public void onDateTimePick24Completed(int year, int month, int day, int hour, int minute, String datetime24) {
                Calendar calendar=Calendar.getInstance();
                calendar.setTime(begindatetime);
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month-1);
                calendar.set(Calendar.DATE,day);
                calendar.set(Calendar.HOUR_OF_DAY,hour);
                calendar.set(Calendar.MINUTE,minute);
                begindatetime=calendar.getTime();
                tv_begindatetime.setText(DataUtils.getDatetimeStrmmCommon(begindatetime));
            }
        }).textConfirm(getResources().getString(R.string.confirm)) //text of confirm button
                .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(20) // pick view text size
                .colorCancel(getResources().getColor(R.color.colorTextLight)) //color of cancel button
                .colorConfirm(getResources().getColor(R.color.colorText))//color of confirm button
                .minYear(2015)
                .maxYear(2099)
                .dateChose(date)
                .minuteEnable(true)
                .showDayMonthYear(true)
                .timeDate(date)
                .build()
                .showPopWin(this);
    }

    /**
     * Both routes post to the handler, which was created in onCreate. Replies are therefore
     * handled on the main thread. A negative status is itself used as the message code, otherwise
     * the request flag is.
     */
    @Override
    public void onRequestData(String data, int flag, int status) {
        // A negative status becomes a negative message code, which the handler passes to
        // setLoginStatus even with an empty reply.
        if (status < 0) {
            handler.obtainMessage(status, data).sendToTarget();
        } else {
            // Only the length of the reply is logged. A null reply counts as 0.
            LogUtils.i("AddOfflineDevice", "添加离线密码返回的数据长度：" + (data == null ? 0 : data.length()));
            handler.obtainMessage(flag, data).sendToTarget();
        }
    }
}
