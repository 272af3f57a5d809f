/*
 * Checks the start screen and the guard between it and the keyboard: a click shows a
 * non-cancelable loading dialog, and the keyboard opens only after Sounds reports loading
 * finished. Later clicks go straight to the keyboard, and a keyboard created without loaded sounds
 * finishes and returns to the start screen. assertStarted is shared by the other test classes to
 * check which activity an intent starts.
 */
package animation.piano;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import animation.piano.Utills.Sounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void startLoadsTheSoundsThenOpensTheKeyboardAndAgainLater() {
        // Sounds begin unloaded, so the click must show the loading dialog.
        Sounds.reset();
        Start_Activity activity = Robolectric.setupActivity(Start_Activity.class);
        activity.findViewById(R.id.start).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Loading Music...", shadowOf(dialog).getMessage().toString());

        // Idling the looper alone opens nothing; only reportLoaded leads on to HomeActivity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Sounds.reportLoaded();
        assertStarted(HomeActivity.class, shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());

        // With sounds already loaded, a second click opens the keyboard without waiting.
        activity.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(HomeActivity.class, shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keyboardWithoutLoadedSoundsGoesBackToStart() {
        Sounds.reset();
        // Only created: the activity finishes during creation and starts Start_Activity.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertStarted(Start_Activity.class, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Compares class names because the intent carries its component as a name.
     */
    public static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }
}
