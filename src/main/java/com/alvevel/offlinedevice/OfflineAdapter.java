/*
 * Renders each offline password record (KeyData) as a list row and wires the row's copy, share and
 * delete buttons. The hosting context must implement WebData, because a confirmed delete is handed
 * back to it through sendWebdata rather than handled here. getView picks one of two display
 * layouts. A seven-character lock id uses string date fields from the record; any other lock id
 * uses separate year, month, day and hour fields. Each row's click listener keeps its row position
 * and reads the record from the current list only when clicked.
 */
package com.alvevel.offlinedevice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvevel.offlinedevice.data.KeyData;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.DataUtils;
import com.alvevel.viewtools.dialogbar.TextOneDialog;
import com.alvevel.viewtools.dialogbar.TextSureDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OfflineAdapter extends BaseAdapter{

    /**
     * Starts empty so getCount returns 0 until setList is called; setList then stores the caller's
     * list itself, so the rows show whatever that list holds at the next redraw.
     */
    private List<KeyData> list=new ArrayList<>();
    private Context context;
    /**
     * Receives the record the user confirmed for deletion; what happens next, such as a server
     * request, is up to the implementer.
     */
    public interface WebData{
        void sendWebdata(KeyData data); //删除离线密码
    }
    private WebData webData;
    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder{
        TextView tv_create,
                tv_info,
                tv_mode,
                tv_begintime,
                tv_value,
                bt_copy,
                bt_del,
                bt_share;
    }
    public OfflineAdapter(Context context){
        this.context=context;
        // The cast throws ClassCastException if the context does not implement WebData, so the
        // adapter only works inside such a host.
        webData=(WebData) context;
    }
    public void setList(List<KeyData> list){
        this.list=list;
        // Needed after every swap so the ListView recounts rows and rebinds visible ones.
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the KeyData, so callers must index the list to get the
        // record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        final ViewHolder vh;
        if(null==view){
            LayoutInflater inflater=(LayoutInflater)context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=inflater.inflate(R.layout.offline_pass_item,viewGroup,false);
            vh=new ViewHolder();
            vh.tv_create=view.findViewById(R.id.ofline_pass_item_create);
            vh.tv_info=view.findViewById(R.id.ofline_pass_item_time);
            vh.tv_mode=view.findViewById(R.id.ofline_pass_item_mode);
            vh.tv_begintime=view.findViewById(R.id.ofline_pass_item_begintime);
            vh.tv_value=view.findViewById(R.id.ofline_pass_item_value);
            vh.bt_copy=view.findViewById(R.id.ofline_pass_item_copy);
            vh.bt_del=view.findViewById(R.id.ofline_pass_item_delete);
            vh.bt_share=view.findViewById(R.id.ofline_pass_item_share);

            view.setTag(vh);
        }else{
            vh=(ViewHolder)view.getTag();
        }
        // Listeners are replaced on every bind because a recycled row would otherwise keep the
        // position of the record it showed before.
        vh.bt_copy.setOnClickListener(new myclick(pos));
        vh.bt_share.setOnClickListener(new myclick(pos));
        vh.bt_del.setOnClickListener(new myclick(pos));
        KeyData item=list.get(pos);
        // Starts at the current date and time; the branches below overwrite only some fields, so
        // unset fields such as seconds and, in some branches, the date stay at "now".
        Calendar calendar=Calendar.getInstance();
        //设置密码类型
        int mode=item.getMode();
        // Seven-character lock ids carry begin and end times as date strings; all other ids use
        // the numeric year, month, day and hour fields handled in the else branch.
        if(item.getLockid().length()==7){   //锁ID长度为7
            vh.tv_begintime.setVisibility(View.VISIBLE);
            Date d= DataUtils.getDateTimeMM(item.getBegindatetime());
            if(null!=d){    //显示密码从什么时候开始算起
                // An unparsable begin time leaves the label empty rather than keeping text from a
                // recycled row.
                vh.tv_begintime.setText(context.getResources().getString(R.string.isvalid_tips)+":"
                        + DataUtils.getDatetimeStrmmCommon(d));
            }else{
                vh.tv_begintime.setText("");
            }
            switch (mode) {
                case 0://次数密码
                    vh.tv_mode.setText(context.getResources().getString(R.string.count_pass));
                    vh.tv_info.setText(context.getResources().getString(R.string.available_times)+":"
                            +String.valueOf(item.getNum() + 1));
                    break;
                case 1://间隔密码
                    vh.tv_mode.setText(context.getResources().getString(R.string.interval_pass));

                    int bmin=item.getBmin();
                    int emin=item.getEmin();
                    int secbmin=0;
                    int secemin=0;
                    // Minutes only ever show as 0 or 30: any positive bmin, for example 15 or 45,
                    // is displayed as half past the hour.
                    if(bmin>0){
                        secbmin=30;
                    }
                    if(emin>0){
                        secemin=30;
                    }
                    calendar.set(Calendar.HOUR_OF_DAY,item.getBhour());
                    calendar.set(Calendar.MINUTE,secbmin);

                    // Start time keeps today's date; only its hour and minute are displayed.
                    Date d1 = calendar.getTime();    //开始时间
                    //设置结束时间
                    Date edate=DataUtils.getDate(item.getEnddate());
                    // If the end date does not parse, the end keeps today's date, so the deadline
                    // shown is today.
                    if(null!=edate){    //结束的年月日
                        calendar.setTime(edate);
                    }
                    calendar.set(Calendar.HOUR_OF_DAY,item.getEhour());
                    calendar.set(Calendar.MINUTE,secemin);
                    Date d2=calendar.getTime();
                    // The text shows the start and end times of day, then the end date in brackets
                    // as the deadline.
                    vh.tv_info.setText(context.getResources().getString(R.string.effect_time) + ":"
                            + DataUtils.getTimeStr(d1) + " ~ " + DataUtils.getTimeStr(d2)
                            + "(" + context.getResources().getString(R.string.deadline) + ":"
                            + DataUtils.getDateStrCommon(d2) + ")");
                    break;
                case 3://时间密码
                    vh.tv_mode.setText(context.getResources().getString(R.string.time_limit_pass));
                    // This date string includes minutes, and the result becomes the "valid until"
                    // date and time.
                    Date d3= DataUtils.getDateTimeMM(item.getEnddatetime());
                    StringBuilder s=new StringBuilder();
                    s.append(context.getResources().getString(R.string.valid_until)).append(":")
                            .append( DataUtils.getDatetimeStrmmCommon(d3));
                    vh.tv_info.setText(s.toString());
                    break;
            }
        }else{
            // These locks have no begin-time label, so it is hidden instead of cleared.
            vh.tv_begintime.setVisibility(View.GONE);
            switch (mode) {
                case 0://次数密码
                    vh.tv_mode.setText(context.getResources().getString(R.string.count_pass));
                    vh.tv_info.setText(context.getResources().getString(R.string.available_times)+":"
                            +String.valueOf(item.getNum() + 1));
                    break;
                case 1://间隔密码
                    int bmin=item.getBmin();
                    int emin=item.getEmin();
                    int secbmin=0;
                    int secemin=0;
                    if(bmin>0){
                        secbmin=30;
                    }
                    if(emin>0){
                        secemin=30;
                    }
                    vh.tv_mode.setText(context.getResources().getString(R.string.interval_pass));
                    calendar.set(Calendar.HOUR_OF_DAY,item.getBhour());
                    calendar.set(Calendar.MINUTE,secbmin);
                    Date d1 = calendar.getTime();    //开始时间

                    //设置结束时间
                    calendar.set(Calendar.YEAR,2018+item.getEyear());
                    calendar.set(Calendar.MONTH,item.getEmonth()-1);
                    calendar.set(Calendar.DATE,item.getEday());
                    calendar.set(Calendar.HOUR_OF_DAY,item.getEhour());
                    calendar.set(Calendar.MINUTE,secemin);
                    Date d2=calendar.getTime();
                    vh.tv_info.setText(context.getResources().getString(R.string.effect_time) + ":"
                            + DataUtils.getTimeStr(d1) + " ~ " + DataUtils.getTimeStr(d2)
                            + "(" + context.getResources().getString(R.string.deadline) + ":"
                            + DataUtils.getDateStrCommon(d2) + ")");
                    break;
                case 2://限时密码
                    vh.tv_mode.setText(context.getResources().getString(R.string.time_limit_pass));
                    // Only the end date is set, so the time of day here is the current one, but
                    // only the date is displayed.
                    calendar.set(Calendar.YEAR,2018+item.getEyear());
                    calendar.set(Calendar.MONTH,item.getEmonth()-1);
                    calendar.set(Calendar.DATE,item.getEday());
                    Date d3= calendar.getTime();    //结束日期
                    vh.tv_info.setText(context.getResources().getString(R.string.valid_until)+":"+ DataUtils.getDateStrCommon(d3));
                    break;
                case 3://时间密码
                    // For these locks mode 3 uses a different label than in the seven-character
                    // branch and shows a date range with no times.
                    vh.tv_mode.setText(context.getResources().getString(R.string.interval_time_limit_pass));

                    //设置开始日期
                    calendar.set(Calendar.YEAR,2018+item.getByear());
                    calendar.set(Calendar.MONTH,item.getBmonth()-1);
                    calendar.set(Calendar.DATE,item.getBday());
                    // Captured before the end fields overwrite the same Calendar; reordering these
                    // steps would make both dates equal.
                    Date d4=calendar.getTime();
                    //设置结束时间
                    calendar.set(Calendar.YEAR,2018+item.getEyear());
                    calendar.set(Calendar.MONTH,item.getEmonth()-1);
                    calendar.set(Calendar.DATE,item.getEday());
                    Date d5= calendar.getTime();
                    vh.tv_info.setText(context.getResources().getString(R.string.validity_period)+":"
                            + DataUtils.getDateStrCommon(d4)+" ~ "
                            + DataUtils.getDateStrCommon(d5));
                    break;
            }
        }
        // Inserts a space before every fourth character, so "12345678" is shown as "1234 5678".
        String val=item.getRentpass();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<val.length();i++){
            if(i!=0&&i%4==0){
                sb.append(" ");
            }
            sb.append(val.substring(i,i+1));
        }
        vh.tv_value.setText(sb.toString());
        // The build time is turned into a string and parsed back into a Date before being
        // formatted for display.
        Date d=DataUtils.getDatetimeFormat(DataUtils.getDatetimeStr(item.getBuildtime()));
        vh.tv_create.setText(DataUtils.getDateTimeCommon(d));
        return view;
    }

    /**
     * One instance per button per bind, and all three share the same position; the clicked view's
     * id picks the action.
     */
    private class myclick implements View.OnClickListener {
        private int pos;
        private myclick(int pos){
            this.pos=pos;
        }
        @Override
        public void onClick(View view) {
            // Read at click time, so the record comes from the list the adapter holds when the
            // user taps.
            final KeyData temp=list.get(pos);
            switch (view.getId()){
                case R.id.ofline_pass_item_copy:  //复制密码到黏贴板上
                    ClipboardManager clipboardManager= (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the plain password, without the display spacing, goes to the clipboard.
                    ClipData clipData = ClipData.newPlainText("text", temp.getRentpass());
                    clipboardManager.setPrimaryClip(clipData);
                    final TextSureDialog tsd=new TextSureDialog(context);
                    tsd.setinit(context.getResources().getString(R.string.tips),
                            context.getResources().getString(R.string.offline_copy_tips));
                    tsd.setOnPositiveListener(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tsd.dismiss();
                        }
                    });
                    // Not cancelable, so the notice closes only through its confirm button.
                    tsd.setCancelable(false);
                    tsd.show();
                    break;
                case R.id.ofline_pass_item_share:  //分享密码给其他应用
                    // Sends the password as plain text through the system chooser to any app that
                    // accepts ACTION_SEND.
                    Intent intent=new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, temp.getRentpass());
                    context.startActivity(Intent.createChooser(intent,
                            context.getResources().getString(R.string.label_share)));
                    break;
                case R.id.ofline_pass_item_delete:
                    final TextOneDialog tod=new TextOneDialog(context);   //删除此密码
                    tod.setinit(context.getResources().getString(R.string.tips),
                            context.getResources().getString(R.string.offline_delete_tips));
                    tod.setOnPositiveListener(context.getResources().getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {    //确定
                            // Reads the list again when the user confirms, so the record is the
                            // one at this position once the dialog is closed.
                            webData.sendWebdata(list.get(pos));  //执行网络请求
                            tod.dismiss();
                        }
                    });
                    tod.setOnNegativeListener(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { //取消
                            tod.dismiss();
                        }
                    });
                    tod.show();

                    break;
            }
        }
    }

}
