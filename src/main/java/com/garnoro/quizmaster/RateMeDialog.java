/*
 * getRatings counts each call and, from the 15th call on, shows a smiley rating dialog, while
 * onClick serves both dialogs that getRatings builds, the rating dialog and the feedback form, so
 * getRatings must run before any click. Ratings of 1 to 3 lead to the feedback form, which writes
 * to Firestore; 4 and up open the store listing. Sure and never set the dontshowagainn flag, which
 * stops all later prompts, while maybe later leaves it unset.
 */
package com.garnoro.quizmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.hsalf.smilerating.SmileRating;

import java.util.HashMap;
import java.util.Map;

/**
 * On each call, decides whether to ask for a rating or go straight to Home. Counters live in the
 * "appraterr" preferences, private to the app.
 */
public class RateMeDialog extends Dialog implements View.OnClickListener {

    /**
     * The rating dialog with the smiley bar and the maybe later, never and sure buttons.
     */
    Dialog dialog;

    TextView maybeLater, never, sure;

    /**
     * The feedback form, shown after a low rating and shown again when its write fails.
     */
    Dialog mDialog;

    EditText feedbacktext;

    TextView submitFeedback, cancelfeedback;

    /**
     * Used in onClick to read preferences and start Home, so it must be able to start activities.
     */
    Context mcontext;

    SmileRating smileRating;

    /**
     * One-based rating from the last sure click, stored with the feedback as text.
     */
    int ratingLevel;

    /**
     * With 0 days the time check always passes, so only the launch count decides when to prompt.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    private final static int LAUNCHES_UNTIL_PROMPT = 15;
    private final static String APP_PNAME = "com.garnoro.quizmaster";


    public RateMeDialog(@NonNull Context context) {
        super(context);

        mcontext = context;

    }


    public void getRatings(Activity activity) {

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through one of its three buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.app_rating_dialog);
        maybeLater = dialog.findViewById(R.id.maybeLater);
        never = dialog.findViewById(R.id.never);
        sure = dialog.findViewById(R.id.sure);
        smileRating = dialog.findViewById(R.id.smile_rating);

        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.feedback_form_dialog);
        feedbacktext = mDialog.findViewById(R.id.feedbackText);
        submitFeedback = mDialog.findViewById(R.id.submitFeedback);
        cancelfeedback = mDialog.findViewById(R.id.cancelFeedback);

        submitFeedback.setOnClickListener(this);
        cancelfeedback.setOnClickListener(this);

        final SharedPreferences prefs = activity.getSharedPreferences("appraterr", Context.MODE_PRIVATE);
        // Once the flag is set, the counters are neither read nor updated.
        if (prefs.getBoolean("dontshowagainn", false)) {

            activity.startActivity(new Intent(activity, Home.class));
            activity.finish();

        } else {

            SharedPreferences.Editor editor = prefs.edit();

            // Each call adds one: a stored 14 becomes 15, which reaches the prompt threshold.
            long launch_count = prefs.getLong("launch_countt", 0) + 1;
            editor.putLong("launch_countt", launch_count);


            // 0 means not yet recorded, so the first call stores the current time.
            Long date_firstLaunch = prefs.getLong("date_firstlaunchh", 0);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunchh", date_firstLaunch);
            }

            // The count is never reset, so after maybe later every further call prompts again
            // until the flag is set.
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // The day product is computed in int and stays in range only up to 24 days; with 0
                // it adds nothing.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {


                    // The button listeners are attached only when the rating dialog is actually
                    // shown.
                    maybeLater.setOnClickListener(this);
                    never.setOnClickListener(this);
                    sure.setOnClickListener(this);

                    dialog.show();
                }
            } else {

                activity.startActivity(new Intent(activity, Home.class));
                activity.finish();
            }

            // Commits the count and first-launch time synchronously in every branch that reaches
            // here.
            editor.commit();
        }
    }


    public void feedBackForm() {
        mDialog.show();
    }


    @Override
    public void onClick(View v) {

        final SharedPreferences prefs = mcontext.getSharedPreferences("appraterr", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        if (v == sure) {

            // A result of 0 is taken as no smile chosen; otherwise a selected index of 2 gives
            // level 3.
            ratingLevel = smileRating.getSelectedSmile() + 1;

            if (ratingLevel == 0) {

                Toast.makeText(mcontext, "Please provide your rating first!", Toast.LENGTH_SHORT).show();

            } else if (ratingLevel > 0 && ratingLevel < 4) {

                // Levels 1 to 3 open the feedback form and stop all later prompts, even if the
                // form is then cancelled.
                feedBackForm();

                if (editor != null) {

                    editor.putBoolean("dontshowagainn", true);
                    editor.commit();
                }
                dialog.dismiss();

            } else {

                // Levels 4 and up set the flag, go to Home and then open the store listing on top.
                if (editor != null) {

                    editor.putBoolean("dontshowagainn", true);
                    editor.commit();
                }
                dialog.dismiss();
                mcontext.startActivity(new Intent(mcontext, Home.class));

                // Ratings of 4 and up open the store listing through the market: scheme, or on the
                // web where no store app is installed.
                try {
                    mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException e) {
                    mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                }

            }
        } else if (v == never) {
            // Never stops all later prompts and goes to Home without any rating.
            if (editor != null) {
                editor.putBoolean("dontshowagainn", true);
                editor.commit();
                mcontext.startActivity(new Intent(mcontext, Home.class));
            }
            dialog.dismiss();

        } else if (v == maybeLater) {
            // The flag stays unset, so the next getRatings call prompts again.
            dialog.dismiss();
            mcontext.startActivity(new Intent(mcontext, Home.class));

        } else if (v == cancelfeedback) {
            // The flag was already set when sure was pressed, so cancelling here still ends the
            // prompts.
            mDialog.dismiss();
            mcontext.startActivity(new Intent(mcontext, Home.class));

        } else if (v == submitFeedback) {

            String feedback = feedbacktext.getText().toString();

            // Only empty text is rejected; a single space passes.
            if (feedback.length() > 0) {

                final String id = FirebaseAuth.getInstance().getCurrentUser().getUid();
                final String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();


                // One document per user, and with merge a later submission overwrites the fields
                // of the earlier one.
                DocumentReference docRef = FirebaseFirestore.getInstance().document("Feedback/" + id);
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("name", name);
                map.put("feedback", feedback);
                // Stored as text, for example "3 stars".
                map.put("ratings", ratingLevel + " stars");
                // The form closes before the write finishes; success then goes to Home.
                mDialog.dismiss();

                docRef.set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(mcontext, "Thanks for submitting Feedback!", Toast.LENGTH_SHORT).show();
                        mcontext.startActivity(new Intent(mcontext, Home.class));

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The form comes back with its text, to send again or cancel to Home.
                        Toast.makeText(mcontext, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();
                        mDialog.show();
                    }
                });

            } else {
                Toast.makeText(mcontext, "Please provide a Feedback!", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
