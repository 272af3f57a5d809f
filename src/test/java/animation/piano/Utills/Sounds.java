/*
 * Gives tests a fresh, fully loaded SoundsManager: reset drops the shared instance, pool reaches
 * the Robolectric shadow of its SoundPool, and reportLoaded marks each sound in SOUNDS as loaded.
 */
package animation.piano.Utills;

import android.content.Context;

import org.robolectric.shadows.ShadowSoundPool;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a fresh SoundsManager per test, and the device's report that its sounds loaded.
 */
public class Sounds {
    public static void reset() {
        SoundsManager.instance = null;
    }

    public static ShadowSoundPool pool() {
        return shadowOf(SoundsManager.getInstance().soundPool);
    }

    public static void reportLoaded() {
        for (int resId : SoundsManager.SOUNDS)
            pool().notifyResourceLoaded(resId, true);
    }

    public static void load(Context context) {
        reset();
        SoundsManager.getInstance().loadSounds(context, new SoundsManager.LoadSoundsListener() {
            @Override
            public void onLoadProgress(String str) {
            }

            @Override
            public void onFinishLoading() {
            }
        });
        // Reports come after loadSounds, so the pool is told about sounds it was already asked to
        // load.
        reportLoaded();
    }
}
