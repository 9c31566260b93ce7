/*
 * Lets the user pick the quiz language in a cancelable dialog: English opens Play_page, Hindi
 * opens Play_Page_Hindi_Version, and either choice dismisses the dialog and finishes the hosting
 * activity. languageDialog must run before any click, since it creates the dialog and the buttons
 * that onClick compares against.
 */
package com.garnoro.quizmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Language_Dialog extends Dialog implements View.OnClickListener {


    Button hindi_btn, english_btn;
    /**
     * Must be an Activity, because onClick casts it to finish the current screen.
     */
    Context mContext;
    Dialog dialog;


    public Language_Dialog(@NonNull Context context) {
        super(context);
        mContext = context;

    }

    public void languageDialog(Activity activity){

        // The dialog shown is this new one, built on the given activity, not the Language_Dialog
        // object itself.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.language_chooser_dialog);

        english_btn =  dialog.findViewById(R.id.English_btn);
        hindi_btn = dialog.findViewById(R.id.Hindi_btn);

        english_btn.setOnClickListener(this);
        hindi_btn.setOnClickListener(this);

        dialog.show();
    }

    @Override
    public void onClick(View v) {

        if(v == english_btn){
            Intent intent = new Intent(mContext, Play_page.class);
            mContext.startActivity(intent);
            dialog.dismiss();
            ((Activity)mContext).finish();

        }else if(v == hindi_btn){
            Intent intent = new Intent(mContext, Play_Page_Hindi_Version.class);
            mContext.startActivity(intent);
            dialog.dismiss();
            ((Activity)mContext).finish();

        }

    }
}
