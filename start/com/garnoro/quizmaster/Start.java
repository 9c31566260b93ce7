/*
 * Follows the chain of started activities from the launch intent, creating and resuming each one
 * in turn. For each screen it prints every shown, non-empty text of its window, and of the latest
 * dialog while that dialog is showing. The walk stops at Home or when a screen starts nothing. A
 * login screen that is not already finishing is filled in and its sign-in button clicked before
 * its texts are read, so the next intent comes from the sign-in.
 */
package com.garnoro.quizmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a phone does, under Robolectric: the manifest's launcher activity, then each
 * activity it opens, until the menu. On the sign-in screen it types the name given by -Duser.
 * Run it with: mvn -q test -Dtest=Start [-Duser=Name] [-Dfirestore.data=file.json]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (next != null) {
            Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            // Runs the work posted to the main looper, such as store listener events, so the
            // screen shows its loaded data before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (screen instanceof login && !screen.isFinishing()) {
                ((EditText) screen.findViewById(R.id.userName)).setText(System.getProperty("user", "Player"));
                screen.findViewById(R.id.signIn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            StringBuilder texts = new StringBuilder();
            collect(screen.getWindow().getDecorView(), texts);
            // The latest dialog may come from any screen opened so far, so it is printed only
            // while it still shows.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                texts.append("\n  dialog:");
                collect(dialog.getWindow().getDecorView(), texts);
            }
            System.out.println("Screen " + screen.getClass().getSimpleName() + ":" + texts);
            // Home ends the walk even if it starts another activity.
            next = screen instanceof Home ? null : shadowOf(screen).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Walks the view tree depth first. EditText and Button are TextViews too, so typed text
        // and button labels are printed along with labels.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
