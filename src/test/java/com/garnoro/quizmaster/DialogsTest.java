/*
 * Opens each menu dialog directly against a real Home, clicks its views, and checks the documents
 * written, the intents started and the toasts shown. The rating tests go through ratingPrompt,
 * which forces the prompt to appear. The invite test chains sharing a referral link with claiming
 * the pending referral points.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The menu's dialogs: rating and feedback, prize claim, FAQ and contact, invite and referral points. */
public class DialogsTest extends AppTest {

    static RateMeDialog ratingPrompt(Home home) {
        // Preloads the launch counter in the "appraterr" preferences; commit, not apply, so the
        // value is stored before getRatings reads it.
        home.getSharedPreferences("appraterr", 0).edit().putLong("launch_countt", 14).commit();
        RateMeDialog rate = new RateMeDialog(home);
        rate.getRatings(home);
        // Fails at once if the preloaded count no longer brings up the prompt.
        assertTrue(rate.dialog.isShowing());
        return rate;
    }

    @Test
    public void highRatingOpensTheStoreListing() {
        Home home = home("Meera");
        RateMeDialog rate = ratingPrompt(home);
        ((ViewGroup) rate.smileRating).getChildAt(4).performClick();
        // The click above picks the fifth face, at index 4, the highest rating, and sure acts on
        // that choice.
        rate.sure.performClick();
        // The store listing is the first intent started; started() below then consumes the second,
        // which reopens Home.
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.garnoro.quizmaster"), market.getData());
        assertEquals(Home.class.getName(), started(home));

        // Once rated, the prompt never shows again.
        new RateMeDialog(home).getRatings(home);
        // With the prompt suppressed, getRatings starts Home directly, which is the next intent
        // after the two taken above.
        assertEquals(Home.class.getName(), started(home));
    }

    @Test
    public void lowRatingSendsFeedback() {
        Home home = home("Meera");
        RateMeDialog rate = ratingPrompt(home);
        ((ViewGroup) rate.smileRating).getChildAt(1).performClick();
        // A low rating, the second face at index 1 saved as "2 stars", opens the feedback dialog
        // instead of the store.
        rate.sure.performClick();
        assertTrue(rate.mDialog.isShowing());
        rate.feedbacktext.setText("Harder questions please");
        rate.submitFeedback.performClick();
        // The feedback write only completes once the looper runs.
        idle(0);
        // The document id is the lower-case uid, while the name field keeps the name as entered.
        DocumentSnapshot feedback = document("Feedback/meera");
        assertEquals("Harder questions please", feedback.getString("feedback"));
        assertEquals("2 stars", feedback.getString("ratings"));
        assertEquals("Meera", feedback.getString("name"));
        assertEquals(Home.class.getName(), started(home));
    }

    @Test
    public void winnerClaimsThePrize() {
        Home home = home("Meera");
        claimprizeMoney claim = new claimprizeMoney(home);
        claim.claimPrizeMoney(home);
        // The prize record loads asynchronously, so date1 and prize1 are only filled after idling.
        idle(0);
        assertEquals("30-11-2026", claim.date1.getText().toString());
        assertEquals("Rs.500", claim.prize1.getText().toString());
        claim.paypalEmail.setText("meera@pay.example");
        claim.emailId.setText("meera@mail.example");
        claim.submitClaimDetails.performClick();
        idle(0);
        DocumentSnapshot request = onlyIn("ClaimPrize_Request");
        // The id is the uid, two spaces and a date stamp, so only the prefix is checked; date2 is
        // stored as the literal "no" for this player.
        assertTrue(request.getId().startsWith("meera  Date: "));
        assertEquals("meera@pay.example", request.getString("paypalEmail"));
        assertEquals("Rs.500", request.getString("prize1"));
        assertEquals("no", request.getString("date2"));
        // A successful submit closes the dialog.
        assertFalse(claim.dialog.isShowing());
    }

    @Test
    public void faqLinksAndContactQuery() {
        Home home = home("Kabir");
        faq_contact_dialog faq = new faq_contact_dialog(home);
        faq.faq_Contact_Dialog(home);
        assertEquals("Privacy Policy", faq.privacy.getText().toString());
        assertEquals("Terms & Conditions", faq.termscon.getText().toString());
        faq.contactUs.performClick();
        assertTrue(faq.mdialog.isShowing());
        faq.userEmail.setText("kabir@mail.example");
        faq.userQuery.setText("When does the contest end?");
        faq.submitContactUs.performClick();
        idle(0);
        DocumentSnapshot query = onlyIn("Contact_Us_Query");
        // Contact ids put one space before "Date:", unlike the two in claim ids.
        assertTrue(query.getId().startsWith("kabir Date: "));
        assertEquals("When does the contest end?", query.getString("query"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We have received your Query!"));
    }

    @Test
    public void inviteSharesLinkAndClaimsReferralPoints() {
        Home home = home("Meera");
        inviteDialog invite = new inviteDialog(home);
        invite.inviteDialogActivity(home);
        idle(0);
        // 200 is the pending referral balance held for this player in the data, the same amount
        // claimed below.
        assertEquals("My Points = 200", invite.myPoints.getText().toString());

        invite.inviteLink.performClick();
        idle(0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT; the link is the last line of the
        // shared text.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        Uri link = Uri.parse(text.substring(text.lastIndexOf('\n') + 1));
        assertEquals("applinks.example", link.getHost());
        assertEquals("https://referral.example/?invitedby=meera", link.getQueryParameter("link"));

        invite.claimLink.performClick();
        idle(0);
        DocumentSnapshot record = document(CONTEST + "meera");
        // Claiming adds the pending points to the contest record: 320 is the earlier 120 plus 200,
        // referralPoints records the 200, and the pending document is deleted.
        assertEquals(320, record.get("points"));
        assertEquals(200, record.get("referralPoints"));
        assertFalse(document("ReferralPendingPoints/meera").exists());
    }
}
