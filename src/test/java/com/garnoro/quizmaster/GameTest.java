/*
 * Plays whole and partial games on Play_page and its Hindi subclass, moving the looper clock in
 * place of the page's delays: 2600 ms for a question to load, 2750 ms to reveal a right answer,
 * 3750 ms after a wrong one. Helpers find the option that holds correct_ans, answer right or
 * wrong, and close the end-of-game alert. The tests then read the contest record that was saved.
 */
package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FailingStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A game: questions, timer, answers, lifelines, sound, its end and the score it saves. */
public class GameTest extends AppTest {

    static <T extends Play_page> T play(Class<T> game, String player) {
        signIn(player);
        T page = Robolectric.setupActivity(game);
        // 2600 ms is enough for the first question to load.
        idle(2600);
        return page;
    }

    static Button[] options(Play_page page) {
        return new Button[]{page.option1, page.option2, page.option3, page.option4};
    }

    static int rightOption(Play_page page) {
        Button[] options = options(page);
        for (int i = 0; i < options.length; i++) {
            if (options[i].getText().toString().equals(page.correct_ans)) {
                return i;
            }
        }
        throw new AssertionError("no option holds the answer");
    }

    /**
     * Counts options blanked to a single space, as the fifty-fifty lifeline leaves them.
     */
    static int blanks(Play_page page) {
        int blank = 0;
        for (Button option : options(page)) {
            blank += option.getText().toString().equals(" ") ? 1 : 0;
        }
        return blank;
    }

    static void answer(Play_page page, boolean right) {
        // A wrong answer takes the next option round, wrapping from index 3 to 0, so it never hits
        // the right one.
        int option = (rightOption(page) + (right ? 0 : 1)) % 4;
        options(page)[option].performClick();
        page.lock.performClick();
        // A right answer needs 2750 ms for the reveal plus 2600 ms for the next question; a wrong
        // one needs 3750 ms for the end alert.
        idle(right ? 2750 + 2600 : 3750);
    }

    static AlertDialog endOfGame(String message) {
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(end).getMessage().toString().startsWith(message));
        // Clicks the positive button; the idle after it lets the score save run.
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return end;
    }

    @Test
    public void wholeGameScoresEveryLevelAndSavesTheScore() {
        Play_page page = play(Play_page.class, "Asha");
        assertEquals(document("Englishlevel1/0").getString("Question"), page.question.getText().toString());
        // Level n plays for n points, so fifteen right answers make 1+2+…+15 = 120.
        assertEquals("0/120", page.totalPoints_txt.getText().toString());
        for (int level = 1; level <= 15; level++) {
            assertEquals("Playing for " + level + " point", page.currentPointsTxt.getText().toString());
            answer(page, true);
        }
        assertEquals(View.VISIBLE, page.congratulation_img.getVisibility());
        // The end alert appears 2500 ms after the congratulation image.
        idle(2500);
        endOfGame("In order to update your score");

        DocumentSnapshot saved = document(CONTEST + "asha");
        assertEquals(120, saved.get("points"));
        // A first game gives this player playingCount 1.
        assertEquals(1, saved.get("playingCount"));
        assertEquals("Asha", saved.getString("name"));
        assertEquals(Home.class.getName(), started(page));
    }

    @Test
    public void hindiGameReadsHindiQuestions() {
        Play_page page = play(Play_Page_Hindi_Version.class, "Asha");
        assertEquals(document("Hindilevel1/0").getString("Question"), page.question.getText().toString());
        answer(page, true);
        assertEquals(document("Hindilevel2/0").getString("Question"), page.question.getText().toString());
        // One right answer moves to the level-2 collection and a total of 1/120.
        assertEquals("1/120", page.totalPoints_txt.getText().toString());
    }

    @Test
    public void wrongAnswerPastLevelSevenAddsToTheContestRecord() throws Exception {
        Play_page page = play(Play_page.class, "Ravi");
        for (int level = 1; level <= 7; level++) {
            answer(page, true);
        }
        answer(page, false);
        assertEquals(View.VISIBLE, page.findViewById(R.id.incorrectans_img).getVisibility());
        // A failed read of the contest is tried again.
        FailingStore.failNext(1);
        endOfGame("Your score will be updated");
        DocumentSnapshot saved = document(CONTEST + "ravi");
        // 28 is 1+2+…+7 from seven right answers, added to the 95 already in the record;
        // playingCount rises to 4.
        assertEquals(95 + 28, saved.get("points"));
        assertEquals(4, saved.get("playingCount"));
        assertEquals(Home.class.getName(), started(page));
    }

    @Test
    public void gameEndingByLevelSevenSavesNothing() {
        Play_page page = play(Play_page.class, "Asha");
        // A wrong answer at level 1 ends the game without saving.
        answer(page, false);
        endOfGame("Sorry, your score can't be added");
        assertFalse(document(CONTEST + "asha").exists());

        page = play(Play_page.class, "Asha");
        // The timer starts near 30 s and, after the 2600 ms load, reads 29 give or take 1.
        assertEquals(29, Integer.parseInt(page.timer_txt.getText().toString().replace(" sec", "")), 1);
        idle(30000);
        // With no answer for 30 s the time-up view shows, and 3 s later the end alert.
        assertEquals(View.VISIBLE, page.timeUp.getVisibility());
        idle(3000);
        endOfGame("Sorry, your score can't be added");
        assertFalse(document(CONTEST + "asha").exists());
    }

    @Test
    public void eachLifelineWorksOnce() {
        Play_page page = play(Play_page.class, "Asha");
        int right = rightOption(page);

        page.fifty_fifty.performClick();
        assertEquals(2, blanks(page));
        // Fifty-fifty blanks two options and always keeps the right one.
        assertEquals(page.correct_ans, options(page)[right].getText().toString());

        int[] letters = {R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d};
        for (ImageButton lifeline : new ImageButton[]{page.expert_advice, page.phoneafriend}) {
            lifeline.performClick();
            idle(100);
            // Each of these two lifelines shows the letter of the right option; after 6 s it is no
            // longer clickable.
            assertEquals(letters[right], shadowOf(lifeline.getDrawable()).getCreatedFromResId());
            idle(6000);
            assertFalse(lifeline.isClickable());
        }

        idle(10000);
        page.question_swap.performClick();
        // The swap clears the question and loads it again after 2600 ms, and the timer restarts
        // above 28 s although 10 s had passed.
        assertEquals("", page.question.getText().toString());
        idle(2600);
        assertEquals(document("Englishlevel1/0").getString("Question"), page.question.getText().toString());
        assertTrue(Integer.parseInt(page.timer_txt.getText().toString().replace(" sec", "")) >= 28);

        // Used lifelines stay used for the rest of the game.
        page.swap_questions(page.question_swap);
        page.fiftyfifty(page.fifty_fifty);
        assertEquals(document("Englishlevel1/0").getString("Question"), page.question.getText().toString());
        assertEquals(0, blanks(page));
    }

    @Test
    public void soundChoiceIsKept() {
        Play_page page = play(Play_page.class, "Asha");
        assertEquals(View.VISIBLE, page.volumeOn.getVisibility());
        // The choice is stored as isEnabled in "soundState", which defaults to true.
        page.volumeOn.performClick();
        assertEquals(View.VISIBLE, page.VolumeOff.getVisibility());
        assertFalse(page.getSharedPreferences("soundState", 0).getBoolean("isEnabled", true));

        Play_page next = play(Play_page.class, "Asha");
        // The next game reads the stored choice and starts muted.
        assertEquals(View.GONE, next.volumeOn.getVisibility());
        assertEquals(View.VISIBLE, next.VolumeOff.getVisibility());
        next.VolumeOff.performClick();
        assertTrue(next.getSharedPreferences("soundState", 0).getBoolean("isEnabled", false));
        assertEquals(View.VISIBLE, next.volumeOn.getVisibility());
    }

    @Test
    public void backAsksBeforeQuitting() {
        Play_page page = play(Play_page.class, "Asha");
        page.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm", shadowOf(quit).getTitle().toString());
        assertEquals("Are you sure you want to quit this game ?", shadowOf(quit).getMessage().toString());
        // The negative button closes the alert and starts nothing.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(quit.isShowing());
        assertNull(started(page));

        page.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Quitting leaves playing_level at 1 and returns to Home.
        assertEquals(1, page.playing_level);
        assertEquals(Home.class.getName(), started(page));
    }
}
