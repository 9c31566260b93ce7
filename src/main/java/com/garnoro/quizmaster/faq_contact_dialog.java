/*
 * Shows an info dialog with tappable privacy-policy and terms links, plus a contact form reached
 * from it. faq_Contact_Dialog builds both dialogs from the activity up front but shows only the
 * first; the contact button swaps to the second. A single onClick serves all four buttons by
 * comparing the clicked view with the stored fields, so faq_Contact_Dialog must run before any
 * click. Submitting writes the user's uid, display name, email and query into a Contact_Us_Query
 * document.
 */
package com.garnoro.quizmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class faq_contact_dialog extends Dialog implements View.OnClickListener {

    /**
     * Constructor context; the result toasts use it after the form has already been closed.
     */
    Context mcontext;
    Button btn_ok, contactUs;
    Dialog dialog,mdialog;
    TextView privacy, termscon;
    /**
     * Parsed from HTML anchors so each TextView holds a clickable link span and not just a raw
     * tag.
     */
    Spanned privacy_Hyperlink, termsncond_Hyperlink;
    TextView cancelContactUs,submitContactUs;
    EditText userEmail,userQuery;

    public faq_contact_dialog(@NonNull Context context) {
        super(context);
        this.mcontext = context;
    }



    public void faq_Contact_Dialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.faq_dialog_layout);

        btn_ok = dialog.findViewById(R.id.btn_continue);
        privacy = dialog.findViewById(R.id.privacy);
        termscon = dialog.findViewById(R.id.tnc);
        privacy_Hyperlink = Html.fromHtml("<a href='https://appsite.example/privacy-policy'>Privacy Policy</a>");
        // The movement method lets taps on the span open the link; without it the text shows as a
        // link but does nothing when tapped.
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setText(privacy_Hyperlink);
        termsncond_Hyperlink = Html.fromHtml("<a href='https://appsite.example/terms-conditions'>Terms & Conditions</a>");
        termscon.setMovementMethod(LinkMovementMethod.getInstance());
        termscon.setText(termsncond_Hyperlink);
        contactUs = dialog.findViewById(R.id.contactUs);

        btn_ok.setOnClickListener(this);
        contactUs.setOnClickListener(this);

        dialog.show();


        // Built here but shown only from onClick, so its button fields already exist when the
        // contact button is pressed.
        mdialog = new Dialog(activity);
        mdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mdialog.setCancelable(false);
        mdialog.setContentView(R.layout.contact_us_layout);

        cancelContactUs = mdialog.findViewById(R.id.cancelContactUs);
        submitContactUs = mdialog.findViewById(R.id.submitContactUs);
        userEmail = mdialog.findViewById(R.id.emailText);
        userQuery = mdialog.findViewById(R.id.userQuery);

        cancelContactUs.setOnClickListener(this);
        submitContactUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btn_ok) {
            dialog.dismiss();
        } else if (view == contactUs){
            // The first dialog closes before the form opens, so only one non-cancelable dialog is
            // on screen at a time.
            dialog.dismiss();
            mdialog.show();
        } else if (view == cancelContactUs){
            // Closes the form only; the info dialog was dismissed when the form opened and does
            // not come back.
            mdialog.dismiss();
        }else if (view == submitContactUs){
            String email = userEmail.getText().toString();
            String query = userQuery.getText().toString();
            // Both fields need more than three characters: "abcd" passes and "abc" fails. Nothing
            // else about the email's form is checked.
            if (email.length()>3 && query.length()>3){
                // The timestamp is to the minute. Queries from one user in the same minute share a
                // document id (uid, a space, "Date: ", dd-MM-yyyy-HH-mm) and merge, with the later
                // text overwriting the earlier. Queries a minute apart get separate documents.
                String timeStamp = new SimpleDateFormat("dd-MM-yyyy-HH-mm").format(new Date());
                String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
                String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
                DocumentReference documentReference = FirebaseFirestore.getInstance().document("Contact_Us_Query/"+id+" Date: "+timeStamp);
                Map<String,Object> map = new HashMap<>();
                map.put("id",id);
                map.put("name",name);
                map.put("email",email);
                map.put("query",query);
                // Hidden while the write is pending; the typed text stays in the views, so the
                // failure handler below can show the form again.
                mdialog.dismiss();
                documentReference.set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(mcontext, "We have received your Query!\nWe will provide a reply as soon as we can.", Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The form comes back with its text, to send again or cancel.
                        Toast.makeText(mcontext, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();
                        mdialog.show();
                    }
                });
            }else {
                Toast.makeText(mcontext, "Please enter valid email & query!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
