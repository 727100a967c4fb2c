/*
 * Shows a text-input dialog with a title, a hinted field and two labelled buttons. The constructor
 * builds and wires the views. Callers fill them through init and the two listener setters, then
 * read the entry back with getEditText, usually from inside the positive button's listener.
 */
package com.alvevel.viewtools.dialogbar;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.alvevel.offlinelock.R;

public class EditTextDialog extends Dialog {
    private TextView tv_title,tv_cancel,tv_ok;
    private EditText editText;
    private TextInputLayout inputLayout;

    public EditTextDialog(Context context) {
        super(context,R.style.dialog);
        initDialog();
    }

    private void initDialog(){
        LayoutInflater layoutInflater=LayoutInflater.from(getContext());
        // Each view field is looked up once here, and every public method assumes the lookup found
        // its view.
        View rootView=layoutInflater.inflate(R.layout.dialog_edittext,null);
        tv_title=rootView.findViewById(R.id.dialog_editext_title);
        editText=rootView.findViewById(R.id.dialog_editext_edittext);
        inputLayout=rootView.findViewById(R.id.dialog_editext_content);
        tv_cancel=rootView.findViewById(R.id.dialog_editext_btcancel);
        tv_ok=rootView.findViewById(R.id.dialog_editext_btsure);
        super.setContentView(rootView);
    }

    public String getEditText()
    {
        // Returns the text as currently typed, so a call from the positive listener sees the
        // user's edits rather than the content passed to init.
        return editText.getText().toString();
    }
    public void init(String title,String hint,String content)
    {
        tv_title.setText(title);
        inputLayout.setHint(hint);
        editText.setText(content);
    }
    /**
     * The listener replaces any earlier one, and nothing here closes the dialog, so the listener
     * must call dismiss itself.
     */
    public void setOnPositiveListener(String s,View.OnClickListener listener)
    {
        tv_ok.setText(s);
        tv_ok.setOnClickListener(listener);
    }
    public void setOnNegativeListener(String s,View.OnClickListener listener)
    {
        tv_cancel.setText(s);
        tv_cancel.setOnClickListener(listener);
    }
}
