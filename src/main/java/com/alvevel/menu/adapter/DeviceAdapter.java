/*
 * Backs a list of DeviceData rows, each a swipe row with a change and a delete button. getView
 * inflates device_item only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the view's tag, and then binds the lock name and a formatted build time.
 * The shared field sw records the one open swipe row, so opening another row closes the previous
 * one. Delete asks for confirmation in a TextOneDialog, stores the row index in delpos and sends
 * the delete request through Webinterface, passing mContext cast to MenuActivity; the list itself
 * is left unchanged here.
 */
package com.alvevel.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvevel.menu.MenuActivity;
import com.alvevel.menu.data.DeviceData;
import com.alvevel.myinterface.Webinterface;
import com.alvevel.offlinelock.MyApplication;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.DataUtils;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.alvevel.viewtools.dialogbar.TextOneDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceData> list = new ArrayList<>();
    /**
     * The currently open swipe row, or null when none is open; it is set and cleared only by the
     * listener added in getView.
     */
    public SwipeLayout sw;
    /**
     * Index of the row whose delete was last confirmed; it is set only in the dialog's positive
     * handler and is 0 before any delete.
     */
    private int delpos;


    public DeviceAdapter(Context c) {
        mContext = c;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list appear
     * here after the next notifyDataSetChanged.
     */
    public void setList(List<DeviceData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The rows shown now: the filtered list while a search text is entered.
     */
    public List<DeviceData> getList() {
        return list;
    }

    public int getDelpos() {
        return delpos;
    }

    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position boxed as an Integer, not the DeviceData; use getList().get(position) to
     * get the row.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The swipe listener is attached only when a view is first inflated, and it captures that
        // view's own holder, so a recycled view keeps a listener for the right SwipeLayout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.device_item, parent, false);
            holder = new ViewHolder();
            holder.re_change = convertView.findViewById(R.id.device_item_rechange);
            holder.re_delete = convertView.findViewById(R.id.device_item_redelete);

            holder.tv_devicename = convertView.findViewById(R.id.dev_item_devname);
            holder.tv_time = convertView.findViewById(R.id.dev_item_time);
            holder.swipeLayout = convertView.findViewById(R.id.device_item_swipe);
            holder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // The first opened row becomes sw; opening a different row closes the recorded
                    // one and takes its place, so at most one row is left open.
                    if (sw == null)
                        sw = holder.swipeLayout;
                    else {
                        if (sw != holder.swipeLayout) {
                            sw.close();
                            sw = holder.swipeLayout;
                        }
                    }
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    // Clears sw only when the row that closed is the recorded one, so closing any
                    // other row leaves the open row tracked.
                    if (sw != null && sw == layout)
                        sw = null;
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Click listeners are rebuilt on every bind because a recycled view may now show a
        // different position; each myclick captures this call's position.
        holder.re_delete.setOnClickListener(new myclick(position, holder.swipeLayout));
        holder.re_change.setOnClickListener(new myclick(position, holder.swipeLayout));

        DeviceData dat = list.get(position);

        holder.tv_devicename.setText(dat.getLockname());
        // The build time goes through DataUtils' string form and back to a Date before
        // getDateTimeCommon formats it for display.
        Date dh=DataUtils.getDatetimeFormat(DataUtils.getDatetimeStr(dat.getBuildtime()));
        holder.tv_time.setText(DataUtils.getDateTimeCommon(dh));

        return convertView;
    }


    /**
     * Scans the rows in order and returns the first index whose shortLetter, uppercased, starts
     * with the char code section; for example, section 66 ('B') matches a row whose shortLetter is
     * "b". It returns -1 when nothing matches, and an empty shortLetter makes charAt(0) throw.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getShortLetter().toUpperCase().charAt(0) == section)
                return i;
        }
        return -1;
    }


    class ViewHolder {
        TextView tv_devicename;
        TextView tv_time;
        RelativeLayout re_delete;
        RelativeLayout re_change;
        SwipeLayout swipeLayout;
    }

    /**
     * One listener class serves both buttons of a row and tells them apart by the clicked view's
     * id.
     */
    class myclick implements View.OnClickListener {
        private int position;
        private SwipeLayout swipeLayout;

        private myclick(int position, SwipeLayout swipeLayout) {
            this.swipeLayout = swipeLayout;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The change button only closes the row.
                case R.id.device_item_rechange:
                    swipeLayout.close();
                    break;
                case R.id.device_item_redelete:
                    final TextOneDialog textOneDialog = new TextOneDialog(mContext);
                    textOneDialog.setinit(mContext.getResources().getString(R.string.tips), mContext.getResources().getString(R.string.delete_offline_device));
                    textOneDialog.setOnPositiveListener(mContext.getResources().getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The index is stored before the request is sent, and the id
                                    // is read from list at the moment of confirmation.
                                    delpos = position;
                                    // The user id is turned into a string by concatenation, and
                                    // mContext must be a MenuActivity or the cast throws
                                    // ClassCastException.
                                    Webinterface.getInstance().deleterentdevice(MyApplication.getInstance().getUserid() + "", list.get(position).getId(), (MenuActivity) mContext);
                                    textOneDialog.dismiss();
                                }
                            });
                    textOneDialog.setOnNegativeListener(mContext.getResources().getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    textOneDialog.dismiss();
                                }
                            });
                    textOneDialog.show();

                    // The row is closed right after show(), without waiting for the user's answer
                    // in the dialog.
                    swipeLayout.close();
                    break;
            }
        }
    }
}
