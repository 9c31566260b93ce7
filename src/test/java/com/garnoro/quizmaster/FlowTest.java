package com.garnoro.quizmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    @Test
    public void launcherSignsInAndOpensHome() {
        Check_Connection check = Robolectric.setupActivity(Check_Connection.class);
        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(login.class.getName(), next.getComponent().getClassName());
        login l = Robolectric.buildActivity(login.class, next).setup().get();
        ((EditText) l.findViewById(R.id.userName)).setText("Asha");
        l.findViewById(R.id.signIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Home.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
