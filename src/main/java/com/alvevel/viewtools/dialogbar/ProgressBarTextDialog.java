/*
 * Shows a busy dialog with a message while a device command runs, and closes it with a toast if
 * nobody dismisses it first. showDialog starts a TimeThread that sleeps and then posts the command
 * to mHandler. mHandler dismisses the dialog and picks a toast by command. dismissDialog or a
 * later showDialog interrupts the pending thread so it posts nothing. newinstance keeps one shared
 * dialog per context in static fields.
 */
package com.alvevel.viewtools.dialogbar;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevel.common.Constant;
import com.alvevel.offlinelock.R;
import com.alvevel.tools.ToastUtils;

public class ProgressBarTextDialog extends Dialog {
    private static Context mcontext;
    private TextView textview;
    private static ProgressBarTextDialog pd;
    TimeThread timeThread = null;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the dialog, and the dismiss and toasts happen there rather than on TimeThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String command = (String) msg.obj;
            timeThread = null;
            dismiss();
            //用户发送命令超时!
            if (command != null) {
                // Only DEVICE_BIND, DEVICE_UNLOCK and DEVICE_DELETE_KEY show a toast; any other or
                // null command just closes the dialog.
                if (command.equals(Constant.DEVICE_BIND)) {
                    ToastUtils.showShort(mcontext, mcontext.getResources().getString(R.string.toast_bind_faile));
                } else if (command.equals(Constant.DEVICE_UNLOCK)) {
                    ToastUtils.showShort(mcontext, mcontext.getResources().getString(R.string.toast_unlock_overtime));
                } else if (command.equals(Constant.DEVICE_DELETE_KEY)) {
                    ToastUtils.showShort(mcontext, mcontext.getResources().getString(R.string.toast_del_key_overtime));
                }
            }
        }
    };

    public static ProgressBarTextDialog newinstance(Context context) {
        // Reuses the cached dialog while the same context is passed. A different context replaces
        // both static fields, so mHandler's toasts use the context from the latest call.
        if (mcontext != context) {
            pd = new ProgressBarTextDialog(context);
            mcontext = context;
        }
        return pd;
    }

    public ProgressBarTextDialog(Context context) {
        super(context, R.style.dialog);
        initDialog();
    }

    private void initDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.dialog_progressbartext, null);
        textview = rootView.findViewById(R.id.dialog_progressbartext_text);
        super.setContentView(rootView);
    }

    public void init(String title) {
        textview.setText(title);
    }

    public void showDialog(String title, String command, int timeout) {
        textview.setText(title);
        // A timeout of zero or less starts no timer.
        if (timeout > 0) {
            // Interrupting the older thread makes it return from its sleep without posting, so
            // only the newest command can time out.
            if (timeThread != null) {
                timeThread.interrupt();
                timeThread = null;
            }
            timeThread = new TimeThread(command, timeout);
            timeThread.start();
        }
        show();
    }

    public void dismissDialog() {
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
        dismiss();
    }

    private class TimeThread extends Thread {
        private int time;
        private String command;

        public TimeThread(String command, int timeout) {
            this.command = command;
            this.time = timeout;
        }

        @Override
        public void run() {
            try {
                // waits 100 * time ms unless interrupted, then reports the timeout
                for (int i = 0; i < 100; i++) {
                    // For example, a timeout of 50 gives 5000 ms before the message is posted.
                    Thread.sleep(time);
                }
            } catch (InterruptedException e) {
                return;
            }
            mHandler.obtainMessage(1, command).sendToTarget();
        }
    }

}
