/*
 * Robolectric tests that drive HomeActivity, the keyboard, with synthetic touches, button presses
 * and simulated main-looper time, then check the sounds on the shadow SoundPool, the drawable ids
 * stored in view tags, the track name, started activities and saved track files. setUp fixes the
 * static Options values and loads sounds before each activity start, and tests that change Options
 * call start() again. The helpers find a key by octave and id, send one event carrying several
 * pointers, advance the looper clock and draw frames so drawing and animation catch up. record()
 * makes a track holding C4 and then D4 about 1.2 s later, which the playback and save tests depend
 * on. The width assertions take the keyboard to be 320 px wide.
 */
package animation.piano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import animation.piano.Utills.Options;
import animation.piano.Utills.Sounds;
import animation.piano.Utills.TracksTools;
import animation.piano.Utills.LoadTrackItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static animation.piano.StartActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Kept so tests can pause and resume the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @Before
    public void setUp() {
        // Options fields are static and shared between tests, so each test restores 11 keys, no
        // labels and no full keyboard.
        Options.nOptionsKeysCount = 11;
        Options.bOptionsSubtitles = false;
        Options.bShowFullKeyboard = false;
        // Sounds are loaded before the activity starts, since a keyboard started without them
        // finishes and goes back to Start_Activity.
        Sounds.load(RuntimeEnvironment.getApplication());
        start();
    }

    private void start() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // Idling for 0 ms runs tasks already due without moving the clock.
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task that falls due within
     * that span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The scroll's first child holds one child per octave; octave 4 with piano_buttonC is the key
     * that plays key_c4.
     */
    private View key(int octave, int id) {
        ViewGroup octaves = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.piano_scroll)).getChildAt(0);
        return octaves.getChildAt(octave).findViewById(id);
    }

    /** One finger on each key, on its lower part or, for a black key over white ones, its upper part. */
    private void touch(int action, boolean upper, View... keys) {
        // Pointer ids run 0 to n-1 in the order of the keys; x is each key's horizontal centre,
        // and y is 5 px from the top (where black keys overlap white ones) or 5 px above the
        // bottom (white key only).
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[keys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[keys.length];
        for (int i = 0; i < keys.length; i++) {
            int[] location = new int[2];
            keys[i].getLocationOnScreen(location);
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = location[0] + keys[i].getWidth() / 2f;
            coords[i].y = upper ? 5 : keys[i].getHeight() - 5;
        }
        // All pointers go in one event, so an action such as ACTION_POINTER_DOWN with an index in
        // its high bits names which pointer changed.
        activity.findViewById(R.id.piano_scroll).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                action, keys.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * About one second of 16 ms frames, each drawing the whole window, so states that settle only
     * after drawing and animation time (drawer, label visibility) are reached before the asserts.
     */
    private void frames() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            idle(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Drags one finger from x 1, at the left edge, to x 160 at y 300, 10 ms between events, which
     * is how a DrawerLayout edge swipe opens the side menu.
     */
    private void swipeOpen() {
        long start = SystemClock.uptimeMillis();
        int[] xs = {1, 10, 40, 80, 120, 160};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, xs[i], 300, 0));
            idle(10);
        }
        frames();
    }

    private void tap(View key, boolean upper) {
        touch(MotionEvent.ACTION_DOWN, upper, key);
        touch(MotionEvent.ACTION_UP, upper, key);
    }

    /**
     * Sends a down and an up at (1, 1) straight to the view instead of a click.
     */
    private void press(int id) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * Tests read key and button states from this tag, which holds a drawable resource id.
     */
    private static Object state(View view) {
        return view.getTag(R.string.tag_id);
    }

    private String trackName() {
        return ((TextView) activity.findViewById(R.id.piano_trackname)).getText().toString();
    }

    /**
     * Starts recording, taps C4 100 ms in, D4 1200 ms after that, and stops 1000 ms later, giving
     * about 2.3 s with the notes 1.2 s apart.
     */
    private void record() {
        press(R.id.piano_record);
        idle(100);
        tap(key(4, R.id.piano_buttonC), false);
        idle(1200);
        tap(key(4, R.id.piano_buttonD), false);
        idle(1000);
        press(R.id.piano_record);
    }

    @Test
    public void keysPlayTheirOwnSoundAndLightWhileHeld() {
        ShadowSoundPool pool = Sounds.pool();
        View c4 = key(4, R.id.piano_buttonC);
        touch(MotionEvent.ACTION_DOWN, false, c4);
        assertTrue(pool.wasResourcePlayed(R.raw.key_c4));
        assertEquals(R.drawable.piano_button_on, state(c4));
        touch(MotionEvent.ACTION_UP, false, c4);
        assertEquals(R.drawable.piano_button_off, state(c4));

        // The black key lies over the top of C4 and D4: it is hit, not the white key under it.
        pool.clearPlayed();
        View cSharp4 = key(4, R.id.piano_buttonCx);
        // upper is true so the finger lands on the black key's area above the white keys.
        touch(MotionEvent.ACTION_DOWN, true, cSharp4);
        assertTrue(pool.wasResourcePlayed(R.raw.key_cs4));
        assertFalse(pool.wasResourcePlayed(R.raw.key_c4));
        assertFalse(pool.wasResourcePlayed(R.raw.key_d4));
        assertEquals(R.drawable.piano_smallbutton_on, state(cSharp4));
        touch(MotionEvent.ACTION_UP, true, cSharp4);
        assertEquals(R.drawable.piano_smallbutton_off, state(cSharp4));
    }

    @Test
    public void slidingMovesToTheNextKeyAndSeveralFingersPlayTogether() {
        View c4 = key(4, R.id.piano_buttonC);
        View d4 = key(4, R.id.piano_buttonD);
        View g4 = key(4, R.id.piano_buttonG);
        touch(MotionEvent.ACTION_DOWN, false, c4);
        // Moving pointer 0 from C4 onto D4 releases C4 and plays D4 without lifting the finger.
        touch(MotionEvent.ACTION_MOVE, false, d4);
        assertTrue(Sounds.pool().wasResourcePlayed(R.raw.key_d4));
        assertEquals(R.drawable.piano_button_off, state(c4));
        assertEquals(R.drawable.piano_button_on, state(d4));

        // ACTION_POINTER_INDEX_SHIFT is 8, so 1 << 8 marks pointer index 1 (the finger on G4) as
        // the one going down while pointer 0 stays on D4.
        int secondFinger = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(MotionEvent.ACTION_POINTER_DOWN | secondFinger, false, d4, g4);
        assertTrue(Sounds.pool().wasResourcePlayed(R.raw.key_g4));
        assertEquals(R.drawable.piano_button_on, state(d4));
        assertEquals(R.drawable.piano_button_on, state(g4));
        touch(MotionEvent.ACTION_POINTER_UP | secondFinger, false, d4, g4);
        // Lifting the second finger releases G4 only; D4 stays lit.
        assertEquals(R.drawable.piano_button_on, state(d4));
        assertEquals(R.drawable.piano_button_off, state(g4));
    }

    @Test
    public void arrowsAndTheMiniPianoMoveTheKeyboardAndItsShadows() {
        View scroll = activity.findViewById(R.id.piano_scroll);
        View left = activity.findViewById(R.id.piano_minipiano_shadow_left);
        View right = activity.findViewById(R.id.piano_minipiano_shadow_right);
        int keyWidth = key(4, R.id.piano_buttonC).getWidth();
        int scrollX = scroll.getScrollX();
        int leftWidth = left.getLayoutParams().width;
        // right8 then left1 moves the keyboard a net 7 white-key widths; the left shadow widens as
        // the view moves right.
        press(R.id.piano_minipiano_right8);
        assertEquals(scrollX + 8 * keyWidth, scroll.getScrollX());
        assertTrue(left.getLayoutParams().width > leftWidth);
        press(R.id.piano_minipiano_left1);
        assertEquals(scrollX + 7 * keyWidth, scroll.getScrollX());

        View miniPiano = activity.findViewById(R.id.piano_minipiano);
        // Touching the mini piano at x 0 jumps to the start, where the left shadow has no width.
        miniPiano.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        assertEquals(0, scroll.getScrollX());
        assertEquals(0, left.getLayoutParams().width);
        miniPiano.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, miniPiano.getWidth(), 10, 0));
        // Dragging to the mini piano's right edge scrolls to the end: with 11 keys a key is 320 /
        // 11 = 29 px, so 52 * 29 - 320 = 1188.
        assertEquals(52 * keyWidth - 320, scroll.getScrollX());
        assertEquals(0, right.getLayoutParams().width);
    }

    @Test
    public void recordingNamesTheTrackByItsDuration() {
        press(R.id.piano_record);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.piano_timer).getVisibility());
        idle(250);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.piano_recorder).getVisibility());
        idle(2050);
        press(R.id.piano_record);
        assertEquals("New track (00:02)", trackName());
        assertEquals(R.drawable.piano_record_off, state(activity.findViewById(R.id.piano_record)));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.piano_timer).getVisibility());
    }

    @Test
    public void playBackSoundsTheRecordedKeysInTime() {
        record();
        ShadowSoundPool pool = Sounds.pool();
        pool.clearPlayed();
        // Moves C4 out of view first, so the test can see playback scroll back to the first note.
        press(R.id.piano_minipiano_right8);
        press(R.id.piano_play);
        View play = activity.findViewById(R.id.piano_play);
        assertEquals(R.drawable.piano_pause_off, state(play));
        idle(150);
        // The keyboard has followed the first note back into view.
        int[] location = new int[2];
        key(4, R.id.piano_buttonC).getLocationOnScreen(location);
        assertTrue(location[0] >= 0 && location[0] < 320);
        // By 150 ms only C4 has sounded; D4 is due about 1.2 s after it, within the next 1200 ms,
        // and by about 2.45 s playback has ended and the play icon is back.
        assertTrue(pool.wasResourcePlayed(R.raw.key_c4));
        assertFalse(pool.wasResourcePlayed(R.raw.key_d4));
        idle(1200);
        assertTrue(pool.wasResourcePlayed(R.raw.key_d4));
        idle(1100);
        assertEquals(R.drawable.piano_play_off, state(play));
    }

    @Test
    public void pauseStopsPlayBackAndPlayStartsItAgain() {
        record();
        View play = activity.findViewById(R.id.piano_play);
        press(R.id.piano_play);
        idle(150);
        Sounds.pool().clearPlayed();
        // Pauses after C4; the paused run's D4 would fall due during the following waits, so D4
        // sounding only about 1.4 s after the restart shows pause cancelled it.
        press(R.id.piano_play);
        assertEquals(R.drawable.piano_play_off, state(play));
        // Played again before the paused playback's next note was due: only the new one sounds.
        idle(500);
        press(R.id.piano_play);
        idle(1000);
        assertTrue(Sounds.pool().wasResourcePlayed(R.raw.key_c4));
        assertFalse(Sounds.pool().wasResourcePlayed(R.raw.key_d4));
        idle(400);
        assertTrue(Sounds.pool().wasResourcePlayed(R.raw.key_d4));
        assertEquals(R.drawable.piano_pause_off, state(play));
        idle(1000);
        assertEquals(R.drawable.piano_play_off, state(play));
    }

    @Test
    public void playWithoutATrackOpensTheListAndWhileRecordingAsksToStop() {
        // With no track loaded, play opens the track list; during a recording it shows a toast
        // instead.
        press(R.id.piano_play);
        assertStarted(animation.piano.Utills.LoadTrack.class, shadowOf(activity).getNextStartedActivity());
        press(R.id.piano_record);
        press(R.id.piano_play);
        assertEquals(activity.getString(R.string.msg_cannotduringrecord), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheSideMenuThenLeaves() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        swipeOpen();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer; the second one finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sideMenuItemsDoWhatTheySay() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView menu = activity.findViewById(R.id.left_drawer);
        // Six menu entries: 5 closes the drawer, 0 shows a toast, 1 opens a store search, 3 opens
        // Options, 4 opens a share chooser and 2 finishes, so 2 is clicked last.
        assertEquals(6, menu.getCount());
        swipeOpen();
        menu.performItemClick(null, 5, 5);
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        menu.performItemClick(null, 0, 0);
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
        menu.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("store/search"));
        menu.performItemClick(null, 3, 3);
        assertStarted(Options.class, shadowOf(activity).getNextStartedActivity());
        menu.performItemClick(null, 4, 4);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        Intent share = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=animation.piano"));
        activity.findViewById(R.id.drumsAdsLogo).performClick();
        assertEquals("hellooooo", ShadowToast.getTextOfLatestToast());
        menu.performItemClick(null, 2, 2);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAreAskedForWithoutOneShown() {
        // No interstitial ad is loaded, so settings goes straight to Options and nothing else is
        // started.
        assertFalse(activity.mInterstitialAdMob.isLoaded());
        press(R.id.piano_settings);
        assertStarted(Options.class, shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuKeyOpensOptions() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertStarted(Options.class, shadowOf(activity).getNextStartedActivity());
    }

    private void saveAs(String name) throws InterruptedException {
        // Track files are named by the time of their save in milliseconds.
        Thread.sleep(2);
        press(R.id.piano_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted by the dialog's confirm button before the caller checks the result.
        idle(0);
    }

    private List<String> savedNames() {
        List<String> names = new ArrayList<String>();
        for (LoadTrackItem item : new TracksTools(activity).LoadTracksList())
            names.add(item.name);
        return names;
    }

    @Test
    public void saveWritesTheTrackUnderAFreeName() throws Exception {
        record();
        press(R.id.piano_save);
        EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The proposed name is the current date and time, in the form dd-dd-dddd dd:dd.
        assertTrue(name.getText().toString().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        name.setText("A name longer than twenty-five characters");
        // The name field keeps only 25 of the 41 typed characters.
        assertEquals(25, name.getText().length());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);

        saveAs("Song");
        assertEquals(activity.getString(R.string.msg_successsave), ShadowToast.getTextOfLatestToast());
        // After a successful save the loaded track is cleared, so a later save only shows
        // notrackloaded.
        assertEquals("", trackName());
        record();
        saveAs("Song");
        List<String> names = savedNames();
        assertEquals(2, names.size());
        // The cancelled dialog wrote nothing: two saves give two files, and the taken name "Song"
        // becomes "Song (1)".
        assertTrue(names.contains("Song") && names.contains("Song (1)"));

        press(R.id.piano_save);
        assertEquals(activity.getString(R.string.notrackloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStopsTheRecordingAndTheRecordButtonThenStartsANewOne() throws Exception {
        View recordButton = activity.findViewById(R.id.piano_record);
        press(R.id.piano_record);
        idle(1000);
        press(R.id.piano_save);
        // Pressing save during a recording stops it first.
        assertEquals(R.drawable.piano_record_off, state(recordButton));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        // After the cancelled save, record starts a fresh recording with an empty track name.
        press(R.id.piano_record);
        assertEquals(R.drawable.piano_record_on, state(recordButton));
        assertEquals("", trackName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.piano_timer).getVisibility());

        idle(1000);
        saveAs("Song");
        press(R.id.piano_record);
        assertEquals(R.drawable.piano_record_on, state(recordButton));
        idle(1000);
        press(R.id.piano_record);
        // A recording started after a save is timed from its own start: 1 s gives 00:01.
        assertEquals("New track (00:01)", trackName());
    }

    @Test
    public void leavingTheKeyboardEndsARecordingThatCanBeSaved() throws Exception {
        press(R.id.piano_record);
        idle(1000);
        press(R.id.piano_settings);
        // Leaving the keyboard ends the running recording; on resume it is named by its 1 s and
        // can be saved with duration 00:01.
        controller.pause();
        idle(500);
        controller.resume();
        assertEquals("New track (00:01)", trackName());
        assertEquals(R.drawable.piano_record_off, state(activity.findViewById(R.id.piano_record)));
        saveAs("Song");
        LoadTrackItem saved = new TracksTools(activity).LoadTracksList().get(0);
        assertEquals("00:01", saved.duration);
    }

    private TextView optionsRow(Options options, int row) {
        ListView list = options.findViewById(R.id.listview_list);
        // Builds the row view from the adapter directly, so no layout pass is needed to read its
        // secondary text.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.options_item_secondary);
    }

    /**
     * Clicks the row, picks an item in its dialog, then builds the new Options instance from the
     * intent it starts while finishing, so the list shows the new value.
     */
    private Options pick(Options options, int row, int item) {
        ListView list = options.findViewById(R.id.listview_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        assertTrue(options.isFinishing());
        return Robolectric.buildActivity(Options.class, shadowOf(options).getNextStartedActivity()).setup().get();
    }

    @Test
    public void optionsChangesShowInTheListAndReachTheKeyboard() {
        press(R.id.piano_settings);
        Options options = Robolectric.buildActivity(Options.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Keys: 11", optionsRow(options, 0).getText().toString());
        options = pick(options, 0, 4);
        assertEquals("Keys: 12", optionsRow(options, 0).getText().toString());
        options = pick(options, 1, 0);
        assertEquals("Enabled", optionsRow(options, 1).getText().toString());
        options = pick(options, 2, 0);
        assertEquals("Enabled", optionsRow(options, 2).getText().toString());

        // Pausing and resuming the keyboard applies the new options: 12 keys give 320 / 12 = 26 px
        // each, and labels show.
        controller.pause().resume();
        idle(0);
        assertEquals(320 / 12, key(4, R.id.piano_buttonC).getWidth());
        assertEquals(View.VISIBLE, key(4, R.id.piano_buttonC_text).getVisibility());
    }

    @Test
    public void keyLabelsShowAndNarrowOnesHideThemselves() {
        Options.bOptionsSubtitles = true;
        start();
        TextView label = (TextView) key(4, R.id.piano_buttonC_text);
        assertEquals("C4", label.getText().toString());
        frames();
        assertEquals(View.VISIBLE, label.getVisibility());

        // With 21 keys each is 320 / 21 = 15 px, and after some frames the labels hide.
        Options.nOptionsKeysCount = 21;
        start();
        frames();
        assertEquals(View.INVISIBLE, key(4, R.id.piano_buttonC_text).getVisibility());
    }

    @Test
    public void fullKeyboardShowsAllKeysDuringPlayBackOnly() {
        Options.bShowFullKeyboard = true;
        start();
        record();
        press(R.id.piano_play);
        idle(0);
        // During playback all 52 white keys fit, 320 / 52 = 6 px each; after the 2.3 s track ends
        // the 11-key width of 29 px returns.
        assertEquals(320 / 52, key(4, R.id.piano_buttonC).getWidth());
        idle(3000);
        assertEquals(320 / 11, key(4, R.id.piano_buttonC).getWidth());
    }
}
