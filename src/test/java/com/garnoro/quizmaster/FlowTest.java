/*
 * Follows the app from the launcher through sign-in to the menu, then clicks each menu button and
 * checks which dialog becomes visible or which activity starts. The last test signs in a banned
 * player and sends an appeal. Dialog checks read the latest shown dialog, so each check must come
 * straight after its click.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Launcher → login → Home, and what each menu entry opens. */
public class FlowTest extends AppTest {

    @Test
    public void launcherSignsInAndOpensHome() {
        // With the default network state the launcher counts as online, opens login at once and
        // finishes.
        Check_Connection check = Robolectric.setupActivity(Check_Connection.class);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(login.class.getName(), next.getComponent().getClassName());
        assertTrue(check.isFinishing());

        // login is built with the intent the launcher sent.
        login screen = Robolectric.buildActivity(login.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.userName)).setText("Asha Rao");
        screen.findViewById(R.id.signIn).performClick();
        idle(0);
        assertEquals(Home.class.getName(), started(screen));
        // The uid comes from the name, lower-cased with the space turned into a hyphen; the
        // display name keeps the text as typed.
        assertEquals("asha-rao", FirebaseAuth.getInstance().getUid());
        assertEquals("Asha Rao", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());

        // Signed in already: login goes straight on.
        assertEquals(Home.class.getName(), started(Robolectric.setupActivity(login.class)));
    }

    @Test
    public void menuOpensEachEntry() {
        Home home = home("Meera");

        home.findViewById(R.id.rateUs).performClick();
        // Without the launch count that DialogsTest preloads, rate us shows no prompt and starts
        // Home.
        assertEquals(Home.class.getName(), started(home));
        home.findViewById(R.id.invite).performClick();
        // isShown needs the view to sit in a visible window, which shows the dialog for this click
        // is on top.
        assertTrue(shownDialog().findViewById(R.id.inviteLink).isShown());
        home.findViewById(R.id.claimPrize).performClick();
        assertTrue(shownDialog().findViewById(R.id.submitClaimDetails).isShown());
        home.findViewById(R.id.faq).performClick();
        assertTrue(shownDialog().findViewById(R.id.contactUs).isShown());

        home.findViewById(R.id.play).performClick();
        // The language dialog's English button starts Play_page, and the Hindi button starts the
        // Hindi subclass.
        shownDialog().findViewById(R.id.English_btn).performClick();
        assertEquals(Play_page.class.getName(), started(home));
        home.findViewById(R.id.play).performClick();
        shownDialog().findViewById(R.id.Hindi_btn).performClick();
        assertEquals(Play_Page_Hindi_Version.class.getName(), started(home));

        home.findViewById(R.id.leaderboard).performClick();
        assertEquals(Leaderboard.class.getName(), started(home));
        // Opening the leaderboard also finishes the menu.
        assertTrue(home.isFinishing());
    }

    @Test
    public void bannedUserAppealsAndIsSignedOut() {
        // This player's uid has a BannedUsers document in the data; home() idles, so the appeal
        // dialog is already showing.
        home("Spammer");
        Dialog appeal = shownDialog();
        assertTrue(appeal.isShowing());
        ((EditText) appeal.findViewById(R.id.emailText)).setText("spam@mail.example");
        ((EditText) appeal.findViewById(R.id.userQuery)).setText("Please let me play again");
        appeal.findViewById(R.id.submitContactUs).performClick();
        idle(0);
        assertFalse(appeal.isShowing());
        DocumentSnapshot sent = onlyIn("BannedUserAppeal");
        // The id starts with the lower-case uid; after the appeal the user is signed out.
        assertTrue(sent.getId().startsWith("spammer Date: "));
        assertEquals("Please let me play again", sent.getString("query"));
        assertEquals("spam@mail.example", sent.getString("email"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We have received your Appeal!"));
    }
}
