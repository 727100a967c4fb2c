/*
 * Shows a two-button message dialog with a title and text. The constructor builds the views and
 * looks them up once. Callers fill them through setinit, then label and wire the confirm and
 * cancel buttons with the listener setters before showing it.
 */
package com.alvevel.viewtools.dialogbar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevel.offlinelock.R;

public class TextOneDialog extends Dialog {
    private TextView tv_title,tv_content,bt_ok,bt_cancel;

    public TextOneDialog(Context context) {
        super(context,R.style.dialog);
        initDialog();
    }

    private void initDialog(){
        LayoutInflater layoutInflater=LayoutInflater.from(getContext());
        View rootView=layoutInflater.inflate(R.layout.dialog_textone,null);
        tv_title=rootView.findViewById(R.id.dialog_textone_title);
        tv_content=rootView.findViewById(R.id.dialog_textone_content);
        bt_cancel=rootView.findViewById(R.id.dialog_textone_btcancel);
        bt_ok=rootView.findViewById(R.id.dialog_textone_btsure);
        super.setContentView(rootView);
    }

    public void setinit(String title,String content)
    {
        tv_title.setText(title);
        tv_content.setText(content);
    }
    /**
     * The listener replaces any earlier one and the dialog does not close itself on click, so the
     * listener must call dismiss if the dialog should close.
     */
    public void setOnPositiveListener(String s,View.OnClickListener listener)
    {
        bt_ok.setText(s);
        bt_ok.setOnClickListener(listener);
    }
    public void setOnNegativeListener(String s,View.OnClickListener listener)
    {
        bt_cancel.setText(s);
        bt_cancel.setOnClickListener(listener);
    }
}
