/*
 * Holds shared integer codes and timings: key drawing states, recorder states, menu ids, and
 * timing and key-count values. As interface fields they are all implicitly public, static and
 * final, GOOGLE included.
 */
package animation.piano.Utills;

public interface Const {
	static boolean GOOGLE = true;
	static final String TAG = "pianoapp";

	static final int SCALED_BUTTON_OFF = 0;			// Stan klawisza fortepianu
	static final int SCALED_BUTTON_ON = 1;			// Stan klawisza fortepianu
	static final int SCALED_SMALLBUTTON_OFF = 2;
	static final int SCALED_SMALLBUTTON_ON = 3;
	static final int SCALED_BUTTON_WRONG = 4;
	static final int SCALED_SMALLBUTTON_WRONG = 5;

	static final int IDLE = 0;						// Status recordera
	static final int RECORDING = 1;
	static final int PLAYING = 2;
	
	static final int MENU_SETTINGS = 1;
	static final int MENU_OUR_APPLICATIONS = 2;
	static final int MENU_ABOUT = 3;
	static final int MENU_EXIT = 4;

	static final int RECORDER_BLINKINGTIME = 250;  // recorder 
	/**
	 * LoadTrackArray passes this to postDelayed, so it is a delay of 80 milliseconds.
	 */
	static final int PLAYER_KEYSFADINGTIME = 80;
	/**
	 * Together with the black keys this gives 52 + 36 = 88 keys.
	 */
	static final int PIANOWHITEKEYSCOUNT = 52;		// The number of white keys
	static final int PIANOBLACKKEYSCOUNT = 36;		// The number of black keys
}
