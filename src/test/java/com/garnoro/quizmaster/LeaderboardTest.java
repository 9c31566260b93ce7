/*
 * Opens the Leaderboard activity for a signed-in player and checks what it shows from the document
 * store: users ranked by points, the player's own rank, the contest end date, the rank dialog, the
 * step back to Home and the no-data state. The tests change points by writing contest documents
 * with merge. They check the views only after an idle call, because the store's listeners hear
 * each write in a post to the main thread.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The contest's users by points, the player's own rank, the help and the way back. */
public class LeaderboardTest extends AppTest {

    /**
     * Gives the row at a position as its rank, name and points joined by single spaces, for
     * example "2. Ravi 95".
     */
    static String row(Leaderboard board, int position) {
        // The recycler creates its row views only during layout, so it is measured and laid out
        // first; without this, getChildAt would give null.
        board.recycler.measure(0, 0);
        board.recycler.layout(0, 0, 1000, 2000);
        View row = board.recycler.getChildAt(position);
        return ((TextView) row.findViewById(R.id.pointsRank)).getText() + " "
                + ((TextView) row.findViewById(R.id.pointsName)).getText() + " "
                + ((TextView) row.findViewById(R.id.pointsCard)).getText();
    }

    @Test
    public void showsUsersByPointsAndOwnRank() {
        signIn("Ravi");
        ActivityController<Leaderboard> controller = Robolectric.buildActivity(Leaderboard.class).setup();
        Leaderboard board = controller.get();
        idle(0);
        assertEquals("31-12-2026", board.contestTime.getText().toString());
        assertEquals("1. Meera 120", row(board, 0));
        assertEquals("2. Ravi 95", row(board, 1));
        assertEquals("3. Kabir 64", row(board, 2));
        assertEquals("2", board.myrank.getText().toString());

        // Later points move the rows and the rank, also when two changes come close together.
        points("kabir", 200);
        points("meera", 150);
        idle(0);
        assertEquals("1. Kabir 200", row(board, 0));
        // Kabir 200, Meera 150 and Ravi 95 put Ravi third, so his rank moves from 2 to 3.
        assertEquals("3", board.myrank.getText().toString());

        // The rank dialog is looked for only after idle(400); every check above ran after idle(0).
        idle(400);
        assertEquals("Your Rank", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        board.onBackPressed();
        assertEquals(Home.class.getName(), started(board));
        assertTrue(board.isFinishing());

        // A closed leaderboard no longer follows the points.
        controller.pause().stop().destroy();
        points("ravi", 500);
        idle(0);
        // Ravi's 500 would lead the board, yet the rank stays 3, because the destroyed activity
        // must no longer hear the store.
        assertEquals("3", board.myrank.getText().toString());
    }

    /**
     * Merges a single points field into the user's contest document, so its other fields stay. The
     * user is the uid, which sign-in makes from the lower-cased name, so Ravi becomes ravi.
     */
    static void points(String user, int points) {
        FirebaseFirestore.getInstance().document(CONTEST + user)
                .set(Collections.<String, Object>singletonMap("points", points), SetOptions.merge());
    }

    @Test
    public void emptyContestShowsNoData() {
        // The end-date document is replaced before the activity starts; with this date the board
        // must show the no-data text, no rows and an empty rank.
        FirebaseFirestore.getInstance().document("ContestEndDate/contestDate")
                .set(Collections.<String, Object>singletonMap("date", "31-01-2027"));
        signIn("Ravi");
        Leaderboard board = Robolectric.setupActivity(Leaderboard.class);
        idle(0);
        assertEquals(View.VISIBLE, board.nodatatxt.getVisibility());
        assertEquals(0, board.adapter.getItemCount());
        assertEquals("", board.myrank.getText().toString());
    }
}
