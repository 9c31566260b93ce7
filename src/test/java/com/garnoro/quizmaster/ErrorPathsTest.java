/*
 * Covers the failure paths: no network at launch, form fields that fail validation, store records
 * that don't exist, a device without a store app, and store requests forced to fail through
 * FailingStore.failNext. Each case checks what the user is shown, and also that nothing was
 * written or that pending data survived.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FailingStore;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** What the app does with no network, too short fields, and records that are missing. */
public class ErrorPathsTest extends AppTest {

    /**
     * Sets Wi-Fi and mobile to the same state; the detailed state is taken by name, so only states
     * that share a name with NetworkInfo.DetailedState work, and UNKNOWN would throw.
     */
    static void network(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detailed = NetworkInfo.DetailedState.valueOf(state.name());
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Arguments are the detailed state, the type, subtype 0, available true and the coarse
            // state.
            shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
        }
    }

    @Test
    public void withoutNetworkTheLauncherWaitsAndChecksAgain() {
        network(NetworkInfo.State.DISCONNECTED);
        ActivityController<Check_Connection> controller = Robolectric.buildActivity(Check_Connection.class).setup();
        Check_Connection check = controller.get();
        ViewGroup content = check.findViewById(android.R.id.content);
        // The launcher shows its message in a TextView as the first child of the content view.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("No internet connection"));
        // Nothing started and not finishing: the launcher stays open and waits.
        assertNull(started(check));
        assertFalse(check.isFinishing());

        network(NetworkInfo.State.CONNECTED);
        // Within 2000 ms of the network coming back, the launcher checks again and opens login.
        idle(2000);
        assertEquals(login.class.getName(), started(controller.get()));

        // CONNECTING counts as offline, checked here on a fresh launch.
        network(NetworkInfo.State.CONNECTING);
        check = Robolectric.buildActivity(Check_Connection.class).setup().get();
        content = check.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("No internet connection"));
    }

    @Test
    public void shortFieldsAreRefused() {
        login screen = Robolectric.setupActivity(login.class);
        ((EditText) screen.findViewById(R.id.userName)).setText("   ");
        // The spaces trim to an empty name, so sign-in is refused.
        screen.findViewById(R.id.signIn).performClick();
        idle(0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("Please enter your name!", ShadowToast.getTextOfLatestToast());

        Home home = home("Meera");
        faq_contact_dialog faq = new faq_contact_dialog(home);
        faq.faq_Contact_Dialog(home);
        faq.contactUs.performClick();
        // The short email and the short query are both refused with one shared message.
        faq.userEmail.setText("a@b");
        faq.userQuery.setText("Why?");
        faq.submitContactUs.performClick();
        assertEquals("Please enter valid email & query!", ShadowToast.getTextOfLatestToast());
        // The dialog stays open so the entries can be corrected.
        assertTrue(faq.mdialog.isShowing());

        bannedDialog banned = new bannedDialog(home);
        banned.bannedDialogActivity(home);
        // The email is filled but the query is left empty, so the appeal is refused and the user
        // stays signed in.
        banned.userEmail.setText("me@mail.example");
        banned.submitContactUs.performClick();
        assertEquals("Please enter valid email & query!", ShadowToast.getTextOfLatestToast());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        claimprizeMoney claim = new claimprizeMoney(home);
        claim.claimPrizeMoney(home);
        // A short PayPal address gets a message of its own.
        claim.paypalEmail.setText("m@p");
        claim.emailId.setText("meera@mail.example");
        claim.submitClaimDetails.performClick();
        assertEquals("Please Enter Valid Email Id", ShadowToast.getTextOfLatestToast());

        RateMeDialog rate = DialogsTest.ratingPrompt(home);
        // sure is clicked before any face is chosen.
        rate.sure.performClick();
        assertEquals("Please provide your rating first!", ShadowToast.getTextOfLatestToast());
        // Submit is clicked while the feedback box is still empty.
        rate.submitFeedback.performClick();
        assertEquals("Please provide a Feedback!", ShadowToast.getTextOfLatestToast());
        // Idling lets any write that got through finish before the four collections are checked
        // for emptiness.
        idle(0);
        for (String collection : new String[]{"Contact_Us_Query", "BannedUserAppeal", "ClaimPrize_Request", "Feedback"}) {
            assertTrue(FirebaseFirestore.getInstance().collection(collection).get().getResult().isEmpty());
        }
    }

    @Test
    public void missingRecordsAreReported() {
        Home home = home("Kabir");
        claimprizeMoney claim = new claimprizeMoney(home);
        claim.claimPrizeMoney(home);
        idle(0);
        // This player has no prize record, so opening the claim dialog shows an error toast.
        assertEquals("Something Went Wrong!", ShadowToast.getTextOfLatestToast());

        inviteDialog invite = new inviteDialog(home);
        invite.inviteDialogActivity(home);
        idle(0);
        // This player has no pending referral document, so the claim is refused.
        invite.claimLink.performClick();
        idle(0);
        assertEquals("You don't have any referral points!", ShadowToast.getTextOfLatestToast());
        // Contest points stay at 64 after the refused claim.
        assertEquals(64, document(CONTEST + "kabir").get("points"));
    }

    @Test
    public void missingStoreAppAndFailedRequestsAreReported() throws Exception {
        Home home = home("Meera");
        // checkActivities(true) makes startActivity throw when no activity resolves, so the market
        // intent fails; registering a browser for the web URL lets the fallback start.
        shadowOf(home.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garnoro.quizmaster"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        RateMeDialog rate = DialogsTest.ratingPrompt(home);
        ((ViewGroup) rate.smileRating).getChildAt(4).performClick();
        rate.sure.performClick();
        // The fallback opens the store page over https.
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        assertEquals(Home.class.getName(), started(home));

        // Clearing the preferences removes the rated flag from the first half, so the prompt shows
        // again.
        home.getSharedPreferences("appraterr", 0).edit().clear().commit();
        rate = DialogsTest.ratingPrompt(home);
        ((ViewGroup) rate.smileRating).getChildAt(1).performClick();
        rate.sure.performClick();
        rate.feedbacktext.setText("Harder questions please");
        // The next store request fails: the error toast appears, the feedback dialog stays open
        // and the text is kept.
        FailingStore.failNext(1);
        rate.submitFeedback.performClick();
        idle(0);
        assertEquals("Check your Internet Connection!", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.mDialog.isShowing());
        assertEquals("Harder questions please", rate.feedbacktext.getText().toString());

        // Reset so the identical toast from the feedback failure can't satisfy the next check.
        ShadowToast.reset();
        FailingStore.failNext(1);
        new claimprizeMoney(home).claimPrizeMoney(home);
        idle(0);
        assertEquals("Check your Internet Connection!", ShadowToast.getTextOfLatestToast());

        inviteDialog invite = new inviteDialog(home);
        invite.inviteDialogActivity(home);
        idle(0);
        FailingStore.failNext(1);
        invite.claimLink.performClick();
        idle(0);
        assertFalse(shownDialog().isShowing());
        // After the failed claim the dialog is closed, and the pending document still holds all
        // 200 points.
        assertEquals(200, document("ReferralPendingPoints/meera").get("pendingPoints"));
    }
}
