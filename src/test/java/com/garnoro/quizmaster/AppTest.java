/*
 * Shared base for the Robolectric test classes. freshApp resets the store, the sign-in state and
 * the media shadow before each test. The static helpers sign a player in, open the menu, run the
 * main looper and move its clock, read documents straight from the store, and report the latest
 * dialog or the next activity started, so each test can drive screens and check their effects.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Each test starts from the shipped data file, signed out, with the sounds playable. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Prefix of the contest collection that the game and invite tests read and write; tests append
     * a lower-case player id to reach one record.
     */
    static final String CONTEST = "Past Winners/Leaderboard History/Contest :31-12-2026/";

    @Before
    public void freshApp() throws Exception {
        // Clears the static Firestore singleton by reflection, so the next getInstance builds a
        // new store and no write from an earlier test remains.
        Field store = FirebaseFirestore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        FirebaseAuth.getInstance().signOut();
        // Every media source reports a 1000 ms duration and zero preparation delay, so the game's
        // sound calls can prepare and play under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void signIn(String name) {
        FirebaseAuth.getInstance().signIn(name);
    }

    /** The menu, opened for a signed-in player. */
    static Home home(String player) {
        // Sign-in must come first, because Home reads the uid for its ban check inside onCreate.
        signIn(player);
        Home home = Robolectric.setupActivity(Home.class);
        // Runs the queued ban lookup, so for a banned player the appeal dialog is already showing
        // when this returns.
        idle(0);
        return home;
    }

    static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle runs the tasks already due; idleFor then moves the clock forward, firing delayed
        // posts and timers that fall within millis.
        looper.idle();
        looper.idleFor(Duration.ofMillis(millis));
    }

    static DocumentSnapshot document(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult();
    }

    /** The only document written to a collection. */
    static DocumentSnapshot onlyIn(String collection) {
        List<DocumentSnapshot> documents = FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
        // Fails when there are zero documents or several, because callers then check an id that
        // embeds the time of writing.
        assertEquals(1, documents.size());
        return documents.get(0);
    }

    static Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started or the intent names no component; each call takes
        // one intent off the queue, so repeated calls see later starts.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }
}
