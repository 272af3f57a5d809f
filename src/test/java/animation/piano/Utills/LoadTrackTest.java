/*
 * Tests the saved-track list and the track file format through TracksTools and LoadTrack: each
 * test saves tracks holding the same four notes, then lists, opens, renames, deletes, reads back
 * or cuts them. Opening a track starts HomeActivity, which plays it. The static LoadTrack.fTrack
 * chooses which file TracksTools.LoadTrack reads, so tests set it before each read. Saves wait 2
 * ms so files saved in one test do not collide.
 */
package animation.piano.Utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import animation.piano.HomeActivity;
import animation.piano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Vector;

import static animation.piano.StartActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadTrackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * RecordItem holds a key index and a time in ms; 23 and 68 are the positions of key_c4 and
     * key_cs4 in the sound order, the sounds the playback test expects.
     */
    private static Vector<RecordItem> notes() {
        Vector<RecordItem> notes = new Vector<RecordItem>();
        notes.add(new RecordItem(23, 100));
        notes.add(new RecordItem(68, 400));
        // Past 65535 ms, a time needs more than one char.
        notes.add(new RecordItem(30, 70000));
        // Id -1 marks the end of the track.
        notes.add(new RecordItem(-1, 71300));
        return notes;
    }

    private void save(String name) throws InterruptedException {
        // Every save writes duration "00:01", which the list row and the read-back check.
        assertTrue(new TracksTools(context).SaveTrackToFile(name, "00:01", notes()));
        // Track files are named by the time of their save in milliseconds.
        Thread.sleep(2);
    }

    private static View row(LoadTrack activity, int position) {
        ListView list = activity.findViewById(R.id.listview_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the rename or remove bar of a row, types text when there is any, confirms and runs
     * the posted work.
     */
    private static AlertDialog confirm(View row, int bar, String text) {
        row.findViewById(bar).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null)
            ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * After a change the list activity finishes and starts itself again; the new instance is built
     * from that intent.
     */
    private static LoadTrack relaunched(LoadTrack activity) {
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LoadTrack.class, intent).setup().get();
    }

    /** Reads the only track file back through TracksTools, as HomeActivity loads it. */
    private void assertStoredAs(String name) {
        TracksTools tools = new TracksTools(context);
        // Index 0 is the only file, since each caller saved just one track.
        LoadTrack.fTrack = new File(tools.LoadTracksList().get(0).path);
        assertTrue(tools.LoadTrack());
        assertEquals(name, tools.g_loadedTrackName);
        assertEquals("00:01", tools.g_loadedTrackDuration);
        Vector<RecordItem> expected = notes();
        assertEquals(expected.size(), tools.g_loadedTrackData.size());
        // Notes come back in their saved order with the same times, including 70000, which needs
        // more than one char.
        for (int i = 0; i < expected.size(); i++) {
            // The end marker -1 is stored as one char, so it reads back as 0xFFFF.
            assertEquals(expected.get(i).id & 0xFFFF, tools.g_loadedTrackData.get(i).id);
            assertEquals(expected.get(i).time, tools.g_loadedTrackData.get(i).time);
        }
    }

    @Test
    public void aListedTrackOpensInTheKeyboardWhichPlaysIt() throws Exception {
        save("Song");
        LoadTrack activity = Robolectric.setupActivity(LoadTrack.class);
        View row = row(activity, 0);
        assertEquals("Song", text(row, R.id.loadtrack_item_primary));
        assertEquals("Duration: 00:01", text(row, R.id.loadtrack_item_secondary));

        ((ListView) activity.findViewById(R.id.listview_list)).performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertStarted(HomeActivity.class, intent);
        // Sounds must be loaded, or HomeActivity goes back to the start screen instead of playing.
        Sounds.load(context);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertEquals("Song (00:01)", ((TextView) home.findViewById(R.id.piano_trackname)).getText().toString());
        // After 500 ms the notes at 100 and 400 ms have sounded; the one at 70000 ms has not yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Sounds.pool().wasResourcePlayed(R.raw.key_c4));
        assertTrue(Sounds.pool().wasResourcePlayed(R.raw.key_cs4));

        // back1 closes the list.
        activity.findViewById(R.id.back1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renameRewritesTheFileAndKeepsItsNotes() throws Exception {
        save("Song");
        LoadTrack activity = Robolectric.setupActivity(LoadTrack.class);
        AlertDialog dialog = confirm(row(activity, 0), R.id.loadtrack_item_changebar, "Tune");
        assertFalse(dialog.isShowing());
        activity = relaunched(activity);
        assertEquals("Tune", text(row(activity, 0), R.id.loadtrack_item_primary));
        assertStoredAs("Tune");

        // A file that is gone when the rename is confirmed is not written again.
        View row = row(activity, 0);
        // assertStoredAs left fTrack on the renamed file, which is deleted before a second rename
        // is confirmed.
        File file = LoadTrack.fTrack;
        file.delete();
        confirm(row, R.id.loadtrack_item_changebar, "Other");
        assertFalse(file.exists());
    }

    @Test
    public void deleteRemovesTheFileAndEmptyListIsHidden() throws Exception {
        save("Song");
        LoadTrack activity = Robolectric.setupActivity(LoadTrack.class);
        String path = new TracksTools(context).LoadTracksList().get(0).path;
        confirm(row(activity, 0), R.id.loadtrack_item_removebar, null);
        assertFalse(new File(path).exists());
        activity = relaunched(activity);
        // With no tracks left, the list view is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.listview_list).getVisibility());
    }

    @Test
    public void trackFileKeepsEveryNoteAndEndsWithTheMarker() throws Exception {
        save("Song");
        assertStoredAs("Song");

        char[] content = new char[100];
        int length = new FileReader(LoadTrack.fTrack).read(content);
        // The -1 end marker is written as one char, so the file's last char is 0xFFFF.
        assertEquals((char) -1, content[length - 1]);
    }

    @Test
    public void cutOrEmptyTrackFilesFailToLoad() throws Exception {
        save("Song");
        File file = new File(new TracksTools(context).LoadTracksList().get(0).path);
        BufferedReader reader = new BufferedReader(new FileReader(file));
        // Keeps only the first three lines, so the file has no notes left and loading it shows
        // msg_errorload.
        String header = reader.readLine() + "\n" + reader.readLine() + "\n" + reader.readLine() + "\n";
        reader.close();
        FileWriter writer = new FileWriter(file);
        writer.write(header);
        writer.close();
        LoadTrack activity = Robolectric.setupActivity(LoadTrack.class);
        ((ListView) activity.findViewById(R.id.listview_list)).performItemClick(row(activity, 0), 0, 0);
        Sounds.load(context);
        Robolectric.buildActivity(HomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        assertEquals(context.getString(R.string.msg_errorload), ShadowToast.getTextOfLatestToast());

        // An empty file also fails to load.
        new FileWriter(file).close();
        LoadTrack.fTrack = file;
        assertFalse(new TracksTools(context).LoadTrack());
    }

    @Test
    public void untaggedOrEmptyFilesAreLeftOutAndTakenNamesCountUp() throws Exception {
        File directory = new File(context.getFilesDir(), "tracks");
        directory.mkdirs();
        // other.txt, whose content is not a saved track's, and the empty file are both left out,
        // so only the three saves are listed.
        FileWriter other = new FileWriter(new File(directory, "other.txt"));
        other.write("not a track\nSong\n");
        other.close();
        new File(directory, "empty").createNewFile();
        save("Song");
        save("Song");
        save("Song");
        Vector<String> names = new Vector<String>();
        for (LoadTrackItem item : new TracksTools(context).LoadTracksList())
            names.add(item.name);
        assertEquals(3, names.size());
        // Each save of a taken name gets the next free number: Song, Song (1), Song (2).
        assertTrue(names.containsAll(java.util.Arrays.asList("Song", "Song (1)", "Song (2)")));
    }
}
