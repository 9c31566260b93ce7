/*
 * Builds the main menu and sends each of its six buttons, through one shared click handler, to a
 * dialog or to another activity. At the same time it reads the signed-in uid's document in
 * BannedUsers and opens the appeal dialog over the menu when that document exists. The buttons are
 * wired before the read is sent, so they already respond while the answer is pending.
 */
package com.garnoro.quizmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * The menu. A user whose uid has a document in BannedUsers gets the appeal form instead.
 */
public class Home extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate; onClick tells the buttons apart by identity against these fields, so a
     * button missing here is never matched.
     */
    Button play, leaderboard, rateUs, invite, claimPrize, faq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        play = findViewById(R.id.play);
        leaderboard = findViewById(R.id.leaderboard);
        rateUs = findViewById(R.id.rateUs);
        invite = findViewById(R.id.invite);
        claimPrize = findViewById(R.id.claimPrize);
        faq = findViewById(R.id.faq);

        // One listener serves all six buttons, so a new button must be added both to this array
        // and to the chain in onClick.
        for (Button button : new Button[]{play, leaderboard, rateUs, invite, claimPrize, faq}) {
            button.setOnClickListener(this);
        }

        // Only success is handled, so a failed read leaves the menu open with no appeal dialog and
        // no message.
        FirebaseFirestore.getInstance().document("BannedUsers/" + FirebaseAuth.getInstance().getUid()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                // The read succeeds even when the uid has no ban document, so exists() is what
                // separates banned users from the rest.
                if (documentSnapshot.exists()) {
                    new bannedDialog(Home.this).bannedDialogActivity(Home.this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click builds a new dialog object, so no dialog state carries over from one click to
        // the next.
        if (v == play) {
            new Language_Dialog(this).languageDialog(this);
        } else if (v == leaderboard) {
            // Back on the leaderboard opens a new Home.
            startActivity(new Intent(this, Leaderboard.class));
            finish();
        } else if (v == rateUs) {
            new RateMeDialog(this).getRatings(this);
        } else if (v == invite) {
            new inviteDialog(this).inviteDialogActivity(this);
        } else if (v == claimPrize) {
            new claimprizeMoney(this).claimPrizeMoney(this);
        } else if (v == faq) {
            new faq_contact_dialog(this).faq_Contact_Dialog(this);
        }
    }
}
