/*
 * Shows a one-button notice dialog with a title and a message. setinit fills the text and
 * setOnPositiveListener labels and wires the only button.
 */
package com.alvevel.viewtools.dialogbar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alvevel.offlinelock.R;

public class TextSureDialog extends Dialog {
    private TextView tv_title,tv_content,bt_ok;

    public TextSureDialog(Context context) {
        super(context,R.style.dialog);
        initDialog();
    }

    private void initDialog(){
        LayoutInflater layoutInflater=LayoutInflater.from(getContext());
        View rootView=layoutInflater.inflate(R.layout.dialog_textsure,null);
        tv_title=rootView.findViewById(R.id.dialog_textsure_title);
        tv_content=rootView.findViewById(R.id.dialog_textsure_content);
        bt_ok=rootView.findViewById(R.id.dialog_textsure_btsure);
        super.setContentView(rootView);
    }

    /*
        提供外界接口
     */
    public void setinit(String title,String content)
    {
        tv_title.setText(title);
        tv_content.setText(content);
    }
    /**
     * Nothing here dismisses the dialog, so the listener passed in decides whether a tap closes
     * it, and a later call replaces the earlier listener.
     */
    public void setOnPositiveListener(String s,View.OnClickListener listener)
    {
        bt_ok.setText(s);
        bt_ok.setOnClickListener(listener);
    }

}
