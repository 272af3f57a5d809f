/*
 * Loads one sound per piano key into a SoundPool and plays them by key index: 0..51 the white
 * keys A0..C8, 52..87 the black keys A#0, then C#, D#, F#, G#, A# of octaves 1 to 7.
 */
package animation.piano.Utills;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import animation.piano.R;

/**
 * Singleton that owns the one SoundPool and the sample id of each key sound; loadSounds must
 * finish before playSound, which uses soundPool without a null check.
 */
public class SoundsManager
{
	/**
	 * onLoadProgress is called once per sample that loads successfully, with text such as "3/88";
	 * onFinishLoading is called once all 88 have loaded, or at once when they already were.
	 */
	public interface LoadSoundsListener
	{
		void onLoadProgress(String str);

		void onFinishLoading();
	}

	/**
	 * An entry's position is the key index that playSound takes, so reordering entries changes
	 * which sound each key plays; 52 white plus 36 black entries make 88.
	 */
	static final int[] SOUNDS = new int[]
	{
		R.raw.key_a0, R.raw.key_b0, R.raw.key_c1, R.raw.key_d1, R.raw.key_e1, R.raw.key_f1, R.raw.key_g1, R.raw.key_a1,
		R.raw.key_b1, R.raw.key_c2, R.raw.key_d2, R.raw.key_e2, R.raw.key_f2, R.raw.key_g2, R.raw.key_a2, R.raw.key_b2,
		R.raw.key_c3, R.raw.key_d3, R.raw.key_e3, R.raw.key_f3, R.raw.key_g3, R.raw.key_a3, R.raw.key_b3, R.raw.key_c4,
		R.raw.key_d4, R.raw.key_e4, R.raw.key_f4, R.raw.key_g4, R.raw.key_a4, R.raw.key_b4, R.raw.key_c5, R.raw.key_d5,
		R.raw.key_e5, R.raw.key_f5, R.raw.key_g5, R.raw.key_a5, R.raw.key_b5, R.raw.key_c6, R.raw.key_d6, R.raw.key_e6,
		R.raw.key_f6, R.raw.key_g6, R.raw.key_a6, R.raw.key_b6, R.raw.key_c7, R.raw.key_d7, R.raw.key_e7, R.raw.key_f7,
		R.raw.key_g7, R.raw.key_a7, R.raw.key_b7, R.raw.key_c8, R.raw.key_as0, R.raw.key_cs1, R.raw.key_ds1, R.raw.key_fs1,
		R.raw.key_gs1, R.raw.key_as1, R.raw.key_cs2, R.raw.key_ds2, R.raw.key_fs2, R.raw.key_gs2, R.raw.key_as2, R.raw.key_cs3,
		R.raw.key_ds3, R.raw.key_fs3, R.raw.key_gs3, R.raw.key_as3, R.raw.key_cs4, R.raw.key_ds4, R.raw.key_fs4, R.raw.key_gs4,
		R.raw.key_as4, R.raw.key_cs5, R.raw.key_ds5, R.raw.key_fs5, R.raw.key_gs5, R.raw.key_as5, R.raw.key_cs6, R.raw.key_ds6,
		R.raw.key_fs6, R.raw.key_gs6, R.raw.key_as6, R.raw.key_cs7, R.raw.key_ds7, R.raw.key_fs7, R.raw.key_gs7, R.raw.key_as7
	};

	static SoundsManager instance;
	SoundPool soundPool;
	/**
	 * soundIds[i] is the id SoundPool.load returned for SOUNDS[i], so both arrays share the key
	 * index.
	 */
	private final int[] soundIds = new int[SOUNDS.length];
	/**
	 * Counts successful load callbacks from the current pool only; isLoaded compares it with 88.
	 */
	private int loadedCount;

	/**
	 * Synchronized so two threads that call this at the same time cannot each create an instance.
	 */
	public static synchronized SoundsManager getInstance()
	{
		if(instance == null)
			instance = new SoundsManager();
		return instance;
	}

	public boolean isLoaded()
	{
		return loadedCount == SOUNDS.length;
	}

	/**
	 * Finishes at once when every sound is already loaded; otherwise once the pool has reported
	 * each of them loaded.
	 */
	@SuppressWarnings("deprecation")
	public void loadSounds(Context context, final LoadSoundsListener listener)
	{
		// A second call after a full load reuses the pool instead of loading every file again.
		if(isLoaded())
		{
			listener.onFinishLoading();
			return;
		}

		// A pool left from an earlier, unfinished load is released and its count restarted, so
		// loading begins again from zero.
		if(soundPool != null)
			soundPool.release();
		loadedCount = 0;
		// Up to 10 sounds play at once; this constructor is deprecated, hence the warning
		// suppression.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool pool, int sampleId, int status)
			{
				// A nonzero status is a failed load and is not counted, so one failed file keeps
				// isLoaded false and onFinishLoading is never called; callbacks from any other
				// pool are ignored too.
				if(status != 0 || pool != soundPool)
					return;
				loadedCount++;
				listener.onLoadProgress(loadedCount + "/" + SOUNDS.length);
				if(isLoaded())
					listener.onFinishLoading();
			}
		});

		// load returns an id at once, but the sample loads in the background and its completion
		// arrives through the listener above.
		for(int i = 0; i < SOUNDS.length; i++)
			soundIds[i] = soundPool.load(context, SOUNDS[i], 1);
	}

	public void playSound(Context context, int index)
	{
		// Full volume on both channels, priority 1, loop 0 (play once), normal rate; index must be
		// 0 to 87.
		soundPool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
	}
}
