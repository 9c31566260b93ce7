/*
 * Shows a referral dialog with the user's pending referral points, lets the user share a short
 * invite link, and moves pending points onto the current contest leaderboard. inviteDialogActivity
 * shows the dialog and asynchronously reads the ReferralPendingPoints document into
 * myPendingPointString. The claim path depends on that value, so a claim made before the read
 * returns, or when no document exists, ends with the "no referral points" message. Inviting builds
 * a short dynamic link carrying the uid and hands it to a share chooser. Claiming chains Firestore
 * steps: contest date, leaderboard entry, merged write, then deletion of the pending-points
 * document, all guarded by one shared failure handler.
 */
package com.garnoro.quizmaster;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Map;

public class inviteDialog extends Dialog implements View.OnClickListener {

    /**
     * Constructor context, used for the progress dialogs, the toasts and starting the share
     * chooser after the referral dialog is gone.
     */
    Context mContext;
    Button claimLink;
    Dialog mDialog;
    Button inviteLink;
    TextView myPoints, referDiscription;
    /**
     * Set only when a short link is built, and used just for the share text of that same invite.
     */
    Uri mInvitationUrl;
    /**
     * Kept so the claim path deletes exactly the pending-points document that was read for
     * display.
     */
    DocumentReference myPointsInfo;
    /**
     * Stays null until the read below succeeds with an existing document. It then holds the field
     * as text, for example "200", or "null" when the field is absent, which later makes parseInt
     * throw.
     */
    String myPendingPointString;
    String myId;
    /**
     * Filled by the first claim step; it picks which contest's leaderboard collection gets the
     * points.
     */
    String contestDateFectched;

    public inviteDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public void inviteDialogActivity(Activity activity) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(true);
        mDialog.setContentView(R.layout.invite_layout);
        claimLink = mDialog.findViewById(R.id.claimLink);
        inviteLink = mDialog.findViewById(R.id.inviteLink);
        myPoints = mDialog.findViewById(R.id.myPoints);
        referDiscription = mDialog.findViewById(R.id.referDiscription);
        claimLink.setOnClickListener(this);
        inviteLink.setOnClickListener(this);
        referDiscription.setText("Refer your friends and receive unlimited points!\n\nYou will get 200 points when your friend signup and your friend will get 100 points.\n\nYou can claim your points from here and it will be added to your leaderboard points.\n");
        mDialog.show();
        myId = FirebaseAuth.getInstance().getUid();
        myPointsInfo = FirebaseFirestore.getInstance().document("ReferralPendingPoints/" + myId);
        // Only a success listener is attached, so a failed or empty read leaves myPoints at its
        // layout text and myPendingPointString null.
        myPointsInfo.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (documentSnapshot.exists()) {
                    myPendingPointString = "" + documentSnapshot.get("pendingPoints");
                    myPoints.setText("My Points = " + myPendingPointString);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == inviteLink) {
            // The referral dialog closes first; the non-cancelable progress dialog then blocks
            // input until link creation either succeeds or fails.
            mDialog.dismiss();
            final ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("Please wait while we are creating your referral link...");
            progressDialog.setTitle("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The deep link carries the inviter's uid as the invitedby query parameter. The
            // dynamic link service wraps it into a short link, whose preview title, description
            // and image come from the social meta tags below.
            String link = "https://referral.example/?invitedby=" + FirebaseAuth.getInstance().getCurrentUser().getUid();
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(Uri.parse(link))
                    .setDynamicLinkDomain("applinks.example")
                    .setSocialMetaTagParameters(
                            new DynamicLink.SocialMetaTagParameters.Builder()
                                    .setTitle("Quiz Master")
                                    .setDescription("Win Cash Prizes by giving right answers!")
                                    .setImageUrl(Uri.parse("https://images.example/share.png"))
                                    .build())
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.quizmaster")
                            .setMinimumVersion(18)
                            .build())
                    .buildShortDynamicLink()
                    .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                        @Override
                        public void onSuccess(ShortDynamicLink shortDynamicLink) {
                            mInvitationUrl = shortDynamicLink.getShortLink();
                            Log.i("TAGG", "" + mInvitationUrl);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, "Hey Quiz Master App is awesome. We earn real cash by giving right answers and even improve our General Knowledge! Use my referrer link to get 100 points:- \n" + mInvitationUrl);
                            intent.setType("text/plain");
                            // The short link is appended to the share text, and the chooser is
                            // started from mContext with an empty title.
                            mContext.startActivity(Intent.createChooser(intent, ""));
                            // The progress dialog is closed only after the chooser has been
                            // started.
                            progressDialog.dismiss();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (view == claimLink) {
            mDialog.dismiss();
            final ProgressDialog claimProgressDialog = new ProgressDialog(mContext);
            claimProgressDialog.setTitle("Loading...");
            claimProgressDialog.setMessage("Please wait while we are adding your referral points!");
            claimProgressDialog.setCancelable(false);
            claimProgressDialog.show();
            // A failed step closes the progress dialog and says so.
            final OnFailureListener failed = new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    claimProgressDialog.dismiss();
                    Toast.makeText(mContext, "Check your Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            };
            // The contest date selects the leaderboard collection. The entry path is "Past
            // Winners/Leaderboard History/Contest :", then the date, a slash and the uid.
            FirebaseFirestore.getInstance().document("ContestEndDate/contestDate").get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    contestDateFectched = documentSnapshot.getString("date");
                    final DocumentReference claimPointsDocument = FirebaseFirestore.getInstance().document("Past Winners/Leaderboard History/Contest :" + contestDateFectched + "/" + myId);
                    claimPointsDocument.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(final DocumentSnapshot documentSnapshot) {
                            // For an existing entry, the pending points are added to both totals.
                            // For example, points 300, referralPoints 100 and pending 200 give
                            // points 500 and referralPoints 300. The merge leaves other fields,
                            // such as name, untouched.
                            if (documentSnapshot.exists()) {
                                if (myPendingPointString != null) {
                                    int pendingPoints = Integer.parseInt(myPendingPointString);
                                    // Stored values go through their text form before parseInt, so
                                    // a stored number 300 becomes "300". A missing field becomes
                                    // "null", and parseInt rejects it.
                                    String oldPoints = "" + documentSnapshot.get("points");
                                    String oldReferralPoint = "" + documentSnapshot.get("referralPoints");
                                    int newPoints = Integer.parseInt(oldPoints) + pendingPoints;
                                    int newReferralPoints = Integer.parseInt(oldReferralPoint) + pendingPoints;
                                    Map<String, Object> referralMap = new HashMap<>();
                                    referralMap.put("points", newPoints);
                                    referralMap.put("referralPoints", newReferralPoints);
                                    claimPointsDocument.set(referralMap, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The pending document is deleted only after the
                                            // leaderboard write succeeds, so a failed write leaves
                                            // the pending points in place to claim again.
                                            myPointsInfo.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    claimProgressDialog.dismiss();
                                                    Toast.makeText(mContext, "Your referral points have been added to leaderboard!", Toast.LENGTH_SHORT).show();
                                                }
                                            }).addOnFailureListener(failed);
                                        }
                                    }).addOnFailureListener(failed);
                                } else {
                                    // Reached when the pending-points read never produced a value,
                                    // whether it is still running, failed, or found no document.
                                    claimProgressDialog.dismiss();
                                    Toast.makeText(mContext, "You don't have any referral points!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // No entry exists yet for this contest, so one is created with the
                                // pending points as both totals, the user's uid and name, and
                                // playingCount 1.
                                if (myPendingPointString != null) {
                                    int pendingPoints = Integer.parseInt(myPendingPointString);
                                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                                    String myName = user.getDisplayName();
                                    // This local value takes the uid from the current user and
                                    // hides the field of the same name inside this block.
                                    String myId = user.getUid();
                                    Map<String, Object> myDetails = new HashMap<>();
                                    myDetails.put("points", pendingPoints);
                                    myDetails.put("referralPoints", pendingPoints);
                                    myDetails.put("id", myId);
                                    myDetails.put("name", myName);
                                    myDetails.put("playingCount", 1);
                                    claimPointsDocument.set(myDetails, SetOptions.merge()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // As in the other branch, the delete follows the
                                            // successful write, so a failed write keeps the
                                            // pending points.
                                            myPointsInfo.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    claimProgressDialog.dismiss();
                                                    Toast.makeText(mContext, "Your referral points have been added to leaderboard!", Toast.LENGTH_SHORT).show();
                                                }
                                            }).addOnFailureListener(failed);
                                        }
                                    }).addOnFailureListener(failed);
                                } else {
                                    claimProgressDialog.dismiss();
                                    Toast.makeText(mContext, "You don't have any referral points!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }).addOnFailureListener(failed);
                }
            }).addOnFailureListener(failed);
        }
    }
}
