/*
 * Shows an appeal form to a banned user. bannedDialogActivity builds and shows the form, and
 * onClick either signs the user out of Facebook and Firebase on cancel or checks the email and
 * query and writes them to a Firestore appeal document. The bannedDialog object itself is never
 * shown and only keeps the context used for toasts.
 */
package com.garnoro.quizmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class bannedDialog extends Dialog implements View.OnClickListener {

    TextView cancelContactUs, submitContactUs;
    Dialog mDialog;
    EditText userEmail, userQuery;
    /**
     * Context for the toasts shown after the write.
     */
    Context mContext;

    public bannedDialog(@NonNull Context context) {
        super(context);
        mContext = context;

    }

    public void bannedDialogActivity(Activity activity) {

        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only cancel or a successful submit closes the form for good.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.contact_us_layout);

        cancelContactUs = mDialog.findViewById(R.id.cancelContactUs);
        submitContactUs = mDialog.findViewById(R.id.submitContactUs);
        userEmail = mDialog.findViewById(R.id.emailText);
        userQuery = mDialog.findViewById(R.id.userQuery);

        cancelContactUs.setOnClickListener(this);
        submitContactUs.setOnClickListener(this);

        mDialog.show();

    }

    @Override
    public void onClick(View v) {


        if (v == cancelContactUs) {

            // Cancel signs out of both Facebook and Firebase, ending the session without an
            // appeal.
            LoginManager.getInstance().logOut();
            FirebaseAuth.getInstance().signOut();
            mDialog.dismiss();
        } else if (v == submitContactUs) {

            String email = userEmail.getText().toString();
            String query = userQuery.getText().toString();

            // Each field needs at least 4 characters, so "a@b" is rejected; no email format check
            // is made.
            if (email.length() > 3 && query.length() > 3) {

                // Formatted in the device's default locale and time zone, to the minute.
                String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy-HH-mm").format(new Date());


                // Requires a signed-in user; the uid and name are read here, before any sign-out.
                final String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
                final String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();

                // The document path joins the uid and the minute stamp, so appeals in different
                // minutes land in separate documents while two in the same minute merge into one.
                DocumentReference docRef = FirebaseFirestore.getInstance().document("BannedUserAppeal/" + id + " Date: " + currentDateandTime);
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("name", name);
                map.put("email", email);
                map.put("query", query);

                // The dialog closes before the write completes. The toast and sign-out happen only
                // on success; a failure shows the form again.
                mDialog.dismiss();

                docRef.set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                        // Sign-out waits for a successful write, so a failed appeal leaves the
                        // user signed in to try again.
                        LoginManager.getInstance().logOut();
                        FirebaseAuth.getInstance().signOut();

                        Toast.makeText(mContext, "We have received your Appeal!\nWe will soon provide you with a final decision on the email you mentioned!", Toast.LENGTH_LONG).show();

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The form comes back with its text, to send again or cancel.
                        Toast.makeText(mContext, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();
                        mDialog.show();
                    }
                });
            } else {

                Toast.makeText(mContext, "Please enter valid email & query!", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
