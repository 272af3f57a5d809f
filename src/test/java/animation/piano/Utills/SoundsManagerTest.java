/*
 * Checks SoundsManager against Robolectric's SoundPool shadow: progress and completion as sounds
 * report in, an immediate finish once loaded, and a distinct sound for each of 88 keys.
 */
package animation.piano.Utills;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SoundsManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void finishesOnlyOnceEverySoundLoadedAndAtOnceAfterThat() {
        // Drops any manager left loaded by another test, so loading starts from nothing.
        Sounds.reset();
        final List<String> events = new ArrayList<String>();
        SoundsManager.LoadSoundsListener listener = new SoundsManager.LoadSoundsListener() {
            @Override
            public void onLoadProgress(String str) {
                events.add(str);
            }

            @Override
            public void onFinishLoading() {
                events.add("finished");
            }
        };
        SoundsManager manager = SoundsManager.getInstance();
        manager.loadSounds(context, listener);
        // Reports 87 of 88 sounds; each report adds one progress string, so index 86 reads
        // "87/88".
        for (int i = 0; i < 87; i++)
            Sounds.pool().notifyResourceLoaded(SoundsManager.SOUNDS[i], true);
        assertFalse(manager.isLoaded());
        assertEquals(87, events.size());
        assertEquals("87/88", events.get(86));

        // Only the last report brings "88/88" and then onFinishLoading.
        Sounds.pool().notifyResourceLoaded(SoundsManager.SOUNDS[87], true);
        assertTrue(manager.isLoaded());
        assertEquals(Arrays.asList("88/88", "finished"), events.subList(87, 89));

        events.clear();
        // On an already loaded manager, loadSounds reports finished at once, with no progress.
        manager.loadSounds(context, listener);
        assertEquals(Arrays.asList("finished"), events);
    }

    @Test
    public void eachKeyPlaysItsOwnSound() {
        Sounds.load(context);
        // Pressing every key once must give each resource exactly one playback, so no two keys
        // share a sound.
        for (int i = 0; i < 88; i++)
            SoundsManager.getInstance().playSound(context, i);
        for (int resId : SoundsManager.SOUNDS)
            assertEquals(1, Sounds.pool().getResourcePlaybacks(resId).size());
    }
}
