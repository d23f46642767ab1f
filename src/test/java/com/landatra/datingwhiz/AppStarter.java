package com.landatra.datingwhiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would: the backend stand-in runs, Index is launched, each screen that
 * hands over to the next is followed, and the screen that shows is printed with its visible texts.
 * Surefire leaves it out of the test run; README's "Start" section names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter extends JobTestBase {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(Index.class).setup().get();
        Intent next;
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null)
            screen = Robolectric.buildActivity(screenClass(next), next).setup().get();
        advance(500);

        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        printTexts(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void printTexts(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append("  ").append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), out);
    }
}
