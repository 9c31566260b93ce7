/*
 * Shows a non-cancelable dialog where a signed-in user sees up to two prize dates and amounts and
 * sends payout contact details. claimPrizeMoney builds the dialog from the activity, binds its
 * views into fields, stores the user's uid, shows the dialog and then starts fetchPrizeDetails.
 * fetchPrizeDetails fills the views from the CheckWinnerList document for that uid when the read
 * finishes. onClick handles both buttons. On submit it reads back whatever the four text views
 * hold at that moment and merges them, with the two typed emails, into a claim document. The
 * instance's own Dialog window is never shown; only the inner dialog built from the activity
 * appears.
 */
package com.garnoro.quizmaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class claimprizeMoney extends Dialog implements View.OnClickListener{

    TextView date1,date2,prize1,prize2;
    EditText paypalEmail,emailId;
    TextView submitClaimDetails,cancelClaimDetails;
    Dialog dialog;
    LinearLayout date2Layout;
    /**
     * Set in claimPrizeMoney and used by both the prize read and the claim document path, so
     * claimPrizeMoney must run before either.
     */
    String id;
    /**
     * Context passed to the constructor; every toast uses it, including toasts that arrive after
     * the dialog has been dismissed.
     */
    Context mcontext;

    public claimprizeMoney(@NonNull Context context) {
        super(context);
        this.mcontext = context;
    }

    public void claimPrizeMoney(Activity activity){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.claim_prize_dialog);
        date1 = dialog.findViewById(R.id.date1);
        date2 = dialog.findViewById(R.id.date2);
        prize1 = dialog.findViewById(R.id.prize1);
        prize2 = dialog.findViewById(R.id.prize2);
        paypalEmail = dialog.findViewById(R.id.paypalEmail);
        emailId = dialog.findViewById(R.id.emailId);
        submitClaimDetails = dialog.findViewById(R.id.submitClaimDetails);
        cancelClaimDetails = dialog.findViewById(R.id.cancelClaimDetails);
        date2Layout = dialog.findViewById(R.id.date2Layout);
        id = FirebaseAuth.getInstance().getCurrentUser().getUid();
        submitClaimDetails.setOnClickListener(this);
        cancelClaimDetails.setOnClickListener(this);
        dialog.show();
        // Started after show, so the dialog appears at once with the layout's own text and the
        // views change only when the read completes.
        fetchPrizeDetails();
    }

    private void fetchPrizeDetails() {
        FirebaseFirestore.getInstance().document("CheckWinnerList/"+id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                // A failed fetch is reported by the failure listener below.
                if (!task.isSuccessful()) return;
                DocumentSnapshot documentSnapshot = task.getResult();
                // The document must hold date1, date2, prize1 and prize2. A stored prize of 500 or
                // "500" both pass parseInt and show as "Rs.500", while a value that is not a whole
                // number makes parseInt throw.
                if (documentSnapshot.exists()){
                    String date1 = documentSnapshot.get("date1").toString();
                    String date2 = documentSnapshot.get("date2").toString();
                    int prize1 = Integer.parseInt(documentSnapshot.get("prize1").toString());
                    int prize2 = Integer.parseInt(documentSnapshot.get("prize2").toString());
                    claimprizeMoney.this.date1.setText(""+date1);
                    claimprizeMoney.this.prize1.setText("Rs."+prize1);
                    claimprizeMoney.this.date2.setText(""+date2);
                    claimprizeMoney.this.prize2.setText("Rs."+prize2);
                    // This is the only place that makes the second row visible. It happens when
                    // the date2 text has no lowercase "no" anywhere in it, so a text containing
                    // "No" still shows the row.
                    if (!date2.contains("no")){
                        date2Layout.setVisibility(View.VISIBLE);
                    }
                }else {
                    Toast.makeText(mcontext, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(mcontext, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == cancelClaimDetails){
            dialog.dismiss();
        }else if (view == submitClaimDetails){
            String name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            String paypal = paypalEmail.getText().toString();
            String email = emailId.getText().toString();
            // Values come from the views rather than the fetched document, so prizes are sent in
            // their shown form, for example "Rs.500", not as numbers.
            String date1 = this.date1.getText().toString();
            String date2 = this.date2.getText().toString();
            String prize1 = this.prize1.getText().toString();
            String prize2 = this.prize2.getText().toString();
            // Only length is checked. "a@b" (3 characters) is refused, and any 4 characters pass.
            if (paypal.length()>3 && email.length()>3){
                String timeStamp = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                // The id is the uid, two spaces, "Date: " and the dd-MM-yyyy date, so there is one
                // claim per user per day. A second submit on the same day merges into the same
                // document and overwrites these fields.
                DocumentReference documentReference = FirebaseFirestore.getInstance().document("ClaimPrize_Request/"+id+"  Date: "+timeStamp);
                Map<String,Object> map = new HashMap<>();
                map.put("id",id);
                map.put("name",name);
                map.put("paypalEmail",paypal);
                map.put("contactEmail",email);
                map.put("date1",date1);
                map.put("prize1",prize1);
                map.put("date2",date2);
                map.put("prize2",prize2);
                // Closed before the write starts, so the outcome is reported only by toast, and a
                // failed write does not reopen the form.
                dialog.dismiss();
                documentReference.set(map, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(mcontext, "Your reward will be sent in the next 4-5 working days.", Toast.LENGTH_LONG).show();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(mcontext, "Check your Intenet Connection!", Toast.LENGTH_SHORT).show();
                    }
                });
            }else {
                Toast.makeText(mcontext, "Please Enter Valid Email Id", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
