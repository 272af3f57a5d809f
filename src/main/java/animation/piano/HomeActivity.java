/*
 * Runs a piano keyboard screen that plays notes on touch, records timed key presses, saves or
 * loads them as tracks, and replays them with animated keys. Nine inflated octave layouts sit side
 * by side in a horizontally scrolled view. onResume rebuilds them, numbers the keys 0 to 87 (white
 * keys first, then black) and scales the key bitmaps to the chosen number of visible white keys.
 * Touches on the scroll view are forwarded to onTouchEvent, which hit-tests cached screen
 * rectangles; setClick then swaps the key bitmap, stores the key in a per-pointer slot and plays
 * its sound. currentState moves between IDLE, RECORDING and PLAYING: recording appends RecordItem
 * entries timed from recordStartTime, and playback chains delayed PlaybackRunnable posts through
 * the same setClick path. A mini-piano strip with two shadow overlays mirrors and drives the
 * scroll position, and the screen also loads two interstitial ads and an options drawer.
 */
package animation.piano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import animation.piano.Utills.Const;
import animation.piano.Utills.LoadTrack;
import animation.piano.Utills.LockedScrollView;
import animation.piano.Utills.Options;
import animation.piano.Utills.RecordItem;
import animation.piano.Utills.SoundsManager;
import animation.piano.Utills.TracksTools;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

/**
 * Implements View.OnTouchListener for the ten control buttons (settings, play, record, save, load,
 * the four mini-piano arrows and the mini piano itself). It implements Const for the state,
 * key-count, menu and bitmap-index constants used unqualified throughout.
 */
public class HomeActivity extends AppCompatActivity implements View.OnTouchListener, Const {
    /**
     * Holds one of IDLE, RECORDING or PLAYING. Only setPlay, setRecord, stopPlay and stopRecord
     * assign it, and every button action branches on it.
     */
    private int currentState;
    /**
     * Holds six scaled key bitmaps indexed by the SCALED_* constants. setScaledBitmaps rebuilds it
     * whenever the visible key count changes, and every on, off or wrong image swap on a key reads
     * from here.
     */
    private Bitmap[] buttonsBitmaps;
    private LockedScrollView lockedScrollView;
    /**
     * Key views indexed by white position. A combined key index at or above PIANOWHITEKEYSCOUNT
     * refers to blackButtons[index - PIANOWHITEKEYSCOUNT].
     */
    private ImageView[] whiteButtons;
    private ImageView[] blackButtons;
    /**
     * Holds the control buttons in imageButtonIds order, so index 1 is the play/pause button and
     * index 2 the record button; setPlay, stopPlay and stopRecord address those two directly.
     */
    private View[] controlViews;
    /**
     * Ten slots, each holding the key index pressed through that slot, or -1 when empty. Touch
     * pointers use their pointer index as the slot, and playback cycles through slots 5 to 9 via
     * nPlayerKey. A release called with value -1 looks up its key here.
     */
    private int[] lastClickedArray;
    /**
     * The current track as RecordItem entries (key id, milliseconds since record start), closed by
     * an id -1 marker from stopRecord. When it is null there is no track: play opens the loader
     * and save shows a toast.
     */
    private Vector<RecordItem> recordsItemVector;
    /**
     * elapsedRealtime at record start. Each recorded item's time and the end marker's time are
     * offsets from this value.
     */
    private long recordStartTime;
    private TextView trackNameTextView;
    private String trackName;
    private String trackDuration;
    private int tick;
    /**
     * Scroll offset in pixels that turnFullKeyboard saves before switching to the full keyboard
     * and scrolls back to afterwards.
     */
    private int pianoPosition;
    private Context context;
    /**
     * Number of white keys the current bitmaps are scaled to fit across the screen. It equals
     * PIANOWHITEKEYSCOUNT only while the full keyboard is shown; visibleKeysCountOld is the count
     * turnFullKeyboard returns to.
     */
    private int visibleKeysCount;
    private int visibleKeysCountOld;
    /**
     * Playback cursor: the time of the item just played and the index of the next one. stopPlay
     * and stopRecord reset both to 0, and setPlay only starts a run when the index is 0.
     */
    private long currentPlayTime;
    private int currentPlayPosition;
    /**
     * Key id handed from playback to PositionChangeRunnable. That runnable rewrites it in place
     * for black keys.
     */
    private int positionToChange;
    /**
     * Slot for the next played key. PlaybackRunnable advances it before use, so it runs 6, 7, 8,
     * 9, then wraps to 5.
     */
    private int nPlayerKey;
    /**
     * Key indices currently drawn with a wrong bitmap. unClickAll and the last-finger release
     * reset these keys to off and drop them from the list.
     */
    private ArrayList<Integer> lastClickedWrongList;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set once the first Back press has called exit; later Back presses go to the default key
     * handling.
     */
    private boolean shouldBeClosed;


    /**
     * Scaled white key width in pixels, the unit for every scroll amount here. maxKeysPerScreen is
     * how many unscaled white keys fit across the screen.
     */
    private int whiteKeyWidth, maxKeysPerScreen;
    private int whiteKeyHeight;
    private int blackKeyHeight;

    /**
     * Ratios taken from the unscaled drawables: white width over black width, and height over
     * width for each key type. setScaledBitmaps uses them to keep the proportions when it shrinks
     * keys.
     */
    private double whiteKeysHeightScalar;
    private double blackKeysHeightScalar;
    private double keysWidthScalar;


    /**
     * Unscaled key images decoded once per loadBitmaps. setScaledBitmaps always scales from these,
     * never from earlier scaled copies, so repeated resizes don't lose quality.
     */
    private Bitmap bitmapButtonOff;
    private Bitmap bitmapButtonOn;
    private Bitmap bitmapButtonWrong;
    private Bitmap bitmapSmallButtonOff;
    private Bitmap bitmapSmallButtonOn;
    private Bitmap bitmapSmallButtonWrong;
    /**
     * Per-key hit rectangles and visibility flags for all 88 key indices. They are rebuilt by
     * calculateTouchArea, which setMiniPiano calls after each scroll change; a null array makes
     * onTouchEvent rebuild them before hit-testing.
     */
    private Rect[] keysTouchRect;
    private boolean isKeyVisibleArray[];
    public SoundsManager soundsManager;
    /**
     * Shared runnable instances. blinkRecorder reposts itself, and changePianoPosition reads
     * positionToChange when it runs, not when it is posted.
     */
    private final Runnable blinkRecorder = new RecorderBlinkRunnable();
    private final Runnable changePianoPosition = new PositionChangeRunnable();

    private DrawerLayout drawerMenuLayout;
    private ListView drawerMenuList;
    private LinearLayout mainPianoLayout;
    /**
     * Height reserved for the ads layout. measureScreen subtracts it from the usable height, and
     * initScreen sizes adsLayout to it.
     */
    private int bannerHeightPixels;
    private Activity activity;
    private PopupWindow mPopupWindow;
    private final AdapterView.OnItemClickListener drawerMenuClickListener = new DrawerItemClickListener();
    private Fragment viewPagerFragment;
    /**
     * Only startPlaying is posted through this handler, so stopPlay can cancel the pending
     * playback tick with a single removeCallbacks call.
     */
    Handler handler = new Handler();
    private FragmentTransaction fragmentTransaction;
    /**
     * True between onStart and onPause. closeViewPagerFragment commits only while it is set,
     * because committing a transaction after the state is saved throws IllegalStateException.
     */
    private boolean canCommitFragments;
    InterstitialAd interstitialAd;

    com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    private final Runnable startPlaying = new PlaybackRunnable();
    /**
     * Nine inflated octave layouts. Index 0 holds A0, B0 and one black key, indices 1 to 7 hold a
     * full octave each, and index 8 holds only C8.
     */
    private RelativeLayout[] octavesRelativeLayouts;

    /**
     * Switches to fullscreen and routes the volume keys to the music stream. The keyboard itself
     * is built in onResume, not here, and both interstitials start loading at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        super.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundsManager = SoundsManager.getInstance();

        // The keyboard needs sounds that are already loaded. Without them, the app goes back to
        // Start_Activity.
        if (!soundsManager.isLoaded()) {
            this.finish();
            Intent intent = new Intent(this, Start_Activity.class);
            this.startActivity(intent);
        }
        activity = this;
        LoadFBInterstitial();
        mInterstitialAdMob = createAdmobInterstitial();
        loadAdmobAd();
    }

    /**
     * Creates the com.facebook.ads interstitial with the unit id from resources and shows it as
     * soon as it has loaded. Errors and the other callbacks are ignored.
     */
    private void LoadFBInterstitial() {
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_fb));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Returns true when there is an active network that is connected or connecting, and false when
     * there is no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * The usable height is the display height minus bannerHeightPixels and 2 more pixels.
     * initScreen, setScaledBitmaps, the mini-piano math and the scroll centring all read these two
     * fields.
     */
    private void measureScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels - bannerHeightPixels - 2;
    }

    /**
     * Sizes layout pieces from the measured screen: the keyboard scroll view gets half the usable
     * height, and the mini piano gets 45% of the width and a sixth of the height, with both shadow
     * overlays matched to that height. It needs mainPianoLayout and lockedScrollView from
     * initBackground, so onResume runs it later.
     */
    private void initScreen() {

        RelativeLayout adsLayout = mainPianoLayout.findViewById(R.id.adsLayout);
        trackNameTextView = mainPianoLayout
                .findViewById(R.id.piano_trackname);

        LinearLayout.LayoutParams adsLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHeightPixels);


        adsLayout.setGravity(Gravity.TOP);

        adsLayout.setLayoutParams(adsLayoutParam);
        RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) lockedScrollView.getLayoutParams();


        paramsText.height = (screenHeight / 2);

        lockedScrollView.setLayoutParams(paramsText);

        int[] miniPianoShadowIds = {R.id.piano_minipiano_shadow_left,
                R.id.piano_minipiano_shadow_right};



        // drumsAdsLogo gets a width of half the screen minus 4 * h1 and a height of a third of the
        // screen. For example, screenHeight 1000 gives h1 of about 134.56; on a 1080-wide screen
        // that leaves (int)(540 - 538.2) = 1 px.
        float h1 = screenHeight * 0.80733943F / 6.0F;


        ((ImageView) findViewById(R.id.drumsAdsLogo)).setLayoutParams(new RelativeLayout.LayoutParams((int) ((screenWidth / 2) - 4.0F * h1), screenHeight / 3));


        ImageView imageView = findViewById(R.id.piano_minipiano);
        RelativeLayout.LayoutParams miniPianoParams = (RelativeLayout.LayoutParams) imageView
                .getLayoutParams();
        miniPianoParams.width = (int) (0.45F * screenWidth);
        miniPianoParams.height = screenHeight / 6;
        imageView.setLayoutParams(miniPianoParams);

        for (int id : miniPianoShadowIds) {
            ImageView shadow = findViewById(id);
            RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) shadow
                    .getLayoutParams();
            shadowParams.height = (int) (screenHeight / 6f);
            shadow.setLayoutParams(shadowParams);
        }

        setMiniPiano();

        // Posted rather than run inline, so the initial scroll and the mini-piano shadows are
        // applied on a later pass of the UI thread, after this setup has finished.
        lockedScrollView.post(new InitScrollRunnable());
    }


    public void buttonClick(View v) {
        v.getId();
    }


    /**
     * Stops playback when the screen is left so the delayed playback chain doesn't keep firing,
     * and blocks fragment commits until onStart sets the flag again.
     */
    @Override
    protected void onPause() {
        if (currentState == PLAYING) {
            stopPlay();
        }
        canCommitFragments = false;
        super.onPause();
    }

    /**
     * Retitles four menu items by their Const ids each time the menu is shown; the MENU_ABOUT item
     * gets the share text.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(MENU_SETTINGS).setTitle(getString(R.string.menu_settings));
        menu.findItem(MENU_OUR_APPLICATIONS).setTitle(getString(R.string.menu_our_applications));
        menu.findItem(MENU_ABOUT).setTitle(getString(R.string.share));
        menu.findItem(MENU_EXIT).setTitle(getString(R.string.menu_exit));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates a fresh piano layout, wires the control buttons and the keyboard, and then calls
     * setContentView, so each onResume replaces the whole view tree. Each control button's tag_id
     * starts as its off drawable, and onTouch reads that tag as the button's current state.
     */
    @SuppressLint("WrongConstant")
    private void initBackground() {
        int[] imageButtonIds = new int[]{
                R.id.piano_settings, R.id.piano_play, R.id.piano_record,
                R.id.piano_save, R.id.piano_load, R.id.piano_minipiano_left1,
                R.id.piano_minipiano_left8, R.id.piano_minipiano_right1,
                R.id.piano_minipiano_right8, R.id.piano_minipiano};
        int[] imageButtonResources = new int[]{
                R.drawable.piano_settings_off, R.drawable.piano_play_off,
                R.drawable.piano_record_off, R.drawable.piano_save_off,
                R.drawable.piano_load_off, R.drawable.piano_minipiano_left1_off,
                R.drawable.piano_minipiano_left8_off,
                R.drawable.piano_minipiano_right1_off,
                R.drawable.piano_minipiano_right8_off, R.drawable.piano_minipiano};


        int[] octavesRes = new int[]{R.layout.piano_octave0,
                R.layout.piano_octave1, R.layout.piano_octave2,
                R.layout.piano_octave3, R.layout.piano_octave4,
                R.layout.piano_octave5, R.layout.piano_octave6,
                R.layout.piano_octave7, R.layout.piano_octave8};

        View mainPianoView = this.getLayoutInflater().inflate(R.layout.piano, null);


        mainPianoLayout = mainPianoView.findViewById(R.id.mainPianoLayout);

        controlViews = new View[imageButtonIds.length];

        int buttonPosition = 0;
        // imageButtonIds and imageButtonResources are parallel arrays. The tag set here is the
        // value onTouch switches on.
        for (int id : imageButtonIds) {
            controlViews[buttonPosition] = mainPianoLayout.findViewById(id);
            controlViews[buttonPosition].setOnTouchListener(this);
            controlViews[buttonPosition].setTag(R.string.tag_id,
                    imageButtonResources[buttonPosition]);
            buttonPosition++;

        }

        // Set Track name text view
        if (trackNameTextView != null) {
            trackNameTextView.setText(trackName);
            trackNameTextView.setTextColor(Color.GRAY);
        }

        Chronometer chronometer = mainPianoLayout
                .findViewById(R.id.piano_timer);
        if (chronometer != null) {
            chronometer.setTextColor(Color.GRAY);
            chronometer.setVisibility(View.INVISIBLE);
        }

        // Recorder dot
        View mRecorderView = mainPianoLayout.findViewById(R.id.piano_recorder);
        if (mRecorderView != null)
            mRecorderView.setVisibility(View.INVISIBLE);

        lockedScrollView = mainPianoLayout
                .findViewById(R.id.piano_scroll);
        lockedScrollView.disableScrolling();

        // The nine octave layouts are added in order to one LinearLayout, whose default
        // orientation is horizontal, so the octaves run left to right as a single keyboard row
        // inside the scroll view.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(Gravity.TOP);
        octavesRelativeLayouts = new RelativeLayout[octavesRes.length];
        int i = 0;

        for (int res : octavesRes) {
            octavesRelativeLayouts[i] = (RelativeLayout) this
                    .getLayoutInflater().inflate(res, null);
            linearLayout.addView(octavesRelativeLayouts[i]);
            i++;
        }

        lockedScrollView.addView(linearLayout);

        // All touches on the keyboard go to onTouchEvent, where keys are hit-tested against screen
        // rectangles instead of having per-key listeners.
        lockedScrollView.setOnTouchListener(new KeyboardTouchListener());

        // Set main layout as view
        setContentView(mainPianoView);
    }

    /**
     * Builds the combined key index used everywhere. White keys get 0 to 51 in keyTags order (A0
     * to C8), and black keys follow as PIANOWHITEKEYSCOUNT plus their left-to-right black index.
     * The index is stored as tag_sound and passed to playSound, so it is also the sound number.
     * Each key's tag_id starts as its off drawable, which the touch handlers check before
     * pressing.
     */
    private void initPianoButtons() {
        String[] keyTags = new String[]{"A0", "B0", "C1", "D1", "E1", "F1",
                "G1", "A1", "B1", "C2", "D2", "E2", "F2", "G2", "A2", "B2",
                "C3", "D3", "E3", "F3", "G3", "A3", "B3", "C4", "D4", "E4",
                "F4", "G4", "A4", "B4", "C5", "D5", "E5", "F5", "G5", "A5",
                "B5", "C6", "D6", "E6", "F6", "G6", "A6", "B6", "C7", "D7",
                "E7", "F7", "G7", "A7", "B7", "C8"};

        whiteButtons = new ImageView[PIANOWHITEKEYSCOUNT];
        blackButtons = new ImageView[PIANOBLACKKEYSCOUNT];

        // Init first octave
        int buttonIndex = 0;
        // The lowest layout has only the A and H keys, labelled A0 and B0 by keyTags, plus one
        // black key. It is set up apart from the full octaves, and its ids array can be indexed by
        // buttonIndex because that is still 0 or 1.
        int[] ids = new int[]{R.id.piano_buttonA_text,
                R.id.piano_buttonH_text};
        int[] buttonIds = new int[]{R.id.piano_buttonA, R.id.piano_buttonH};
        for (int id : buttonIds) {
            whiteButtons[buttonIndex] = octavesRelativeLayouts[0]
                    .findViewById(id);
            whiteButtons[buttonIndex].setTag(R.string.tag_id,
                    R.drawable.piano_button_off);
            whiteButtons[buttonIndex].setTag(R.string.tag_sound, buttonIndex);
            ((TextView) octavesRelativeLayouts[0].findViewById(ids[buttonIndex]))
                    .setText(keyTags[buttonIndex]);
            buttonIndex++;
        }
        blackButtons[0] = octavesRelativeLayouts[0]
                .findViewById(R.id.piano_buttonAx);
        blackButtons[0].setTag(R.string.tag_id, R.drawable.piano_smallbutton_off);
        // The lowest black key gets sound index PIANOWHITEKEYSCOUNT + 0, right after the last
        // white index.
        blackButtons[0].setTag(R.string.tag_sound, PIANOWHITEKEYSCOUNT);
        int blackButtonIndex = 1;
        buttonIds = new int[]{R.id.piano_buttonC, R.id.piano_buttonD,
                R.id.piano_buttonE, R.id.piano_buttonF, R.id.piano_buttonG,
                R.id.piano_buttonA, R.id.piano_buttonH};
        int[] blackButtonIds = new int[]{R.id.piano_buttonCx,
                R.id.piano_buttonDx, R.id.piano_buttonFx, R.id.piano_buttonGx,
                R.id.piano_buttonAx};
        ids = new int[]{R.id.piano_buttonC_text, R.id.piano_buttonD_text,
                R.id.piano_buttonE_text, R.id.piano_buttonF_text,
                R.id.piano_buttonG_text, R.id.piano_buttonA_text,
                R.id.piano_buttonH_text};

        // Octave layouts 1 to 7 each add seven white and five black keys, so after the loop
        // buttonIndex is 51 and blackButtonIndex is 36. For example, octave 1's C gets white index
        // 2 (C1), and its first black key gets index PIANOWHITEKEYSCOUNT + 1.
        for (int octaveIndex = 1; octaveIndex < 8; octaveIndex++) {
            int j = 0;
            for (int id : buttonIds) {
                whiteButtons[buttonIndex] = octavesRelativeLayouts[octaveIndex]
                        .findViewById(id);
                whiteButtons[buttonIndex].setTag(R.string.tag_id,
                        R.drawable.piano_button_off);
                whiteButtons[buttonIndex].setTag(R.string.tag_sound, buttonIndex);
                ((TextView) octavesRelativeLayouts[octaveIndex]
                        .findViewById(ids[j])).setText(keyTags[buttonIndex]);
                buttonIndex++;
                j++;
            }
            for (int id : blackButtonIds) {
                blackButtons[blackButtonIndex] = octavesRelativeLayouts[octaveIndex]
                        .findViewById(id);
                blackButtons[blackButtonIndex].setTag(R.string.tag_id,
                        R.drawable.piano_smallbutton_off);
                blackButtons[blackButtonIndex].setTag(R.string.tag_sound,
                        blackButtonIndex + PIANOWHITEKEYSCOUNT);
                blackButtonIndex++;
            }
        }

        // Init eight octave
        whiteButtons[buttonIndex] = octavesRelativeLayouts[8]
                .findViewById(R.id.piano_buttonC);

        whiteButtons[buttonIndex].setTag(R.string.tag_id,
                R.drawable.piano_button_off);
        whiteButtons[buttonIndex].setTag(R.string.tag_sound, buttonIndex);
        ((TextView) octavesRelativeLayouts[8]
                .findViewById(R.id.piano_buttonC_text))
                .setText(keyTags[buttonIndex]);
    }

    /**
     * Order matters here. loadBitmaps needs the key views from initPianoButtons and screenWidth
     * from measureScreen. setScaledBitmaps needs the ratios and maxKeysPerScreen from loadBitmaps,
     * and setNewPianoSize needs the bitmaps setScaledBitmaps builds.
     */
    private void initConfiguration() {
        SetKeySubtitles(Options.bOptionsSubtitles);

        loadBitmaps();
        setScaledBitmaps(Options.nOptionsKeysCount);

        setMiniPiano();

        setNewPianoSize();

        // Posted so the start position of 23 white-key widths is applied after the resized keys
        // are in the layout, not before.
        lockedScrollView.post(new ConfigScrollRunnable());

        lastClickedArray = new int[10];

        // Init click array
        for (int i = 0; i < lastClickedArray.length; i++)
            lastClickedArray[i] = -1;

        lastClickedWrongList = new ArrayList<Integer>();

        // Playback advances nPlayerKey before each key, so the first played key uses slot 6. Slots
        // below 5 are never used by playback.
        nPlayerKey = 5;
    }

    @Override
    protected void onStart() {
        super.onStart();
        canCommitFragments = true;
    }

    /**
     * The Menu key opens the options screen through showHideDrawerMenu. Keys other than Menu and
     * Back get the default handling, and its return value is passed on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        switch (keyCode) {
            default:
                isHandled = super.onKeyDown(keyCode, event);
                break;
            case KeyEvent.KEYCODE_MENU:
                showHideDrawerMenu();
                break;
            // The first Back closes the drawer or fragment if one is open, otherwise it calls
            // exit and arms shouldBeClosed. Later presses go to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (isDrawerMenuOpen()) {
                    closeDrawerMenu();
                } else {
                    if (shouldBeClosed) {
                        isHandled = super.onKeyDown(keyCode, event);
                    } else {
                        if (isViewPagerOpened()) {
                            closeViewPagerFragment();
                        } else {
                            exit();
                            shouldBeClosed = true;
                        }
                    }
                }
                break;
        }
        return isHandled;
    }

    /**
     * Runs the control buttons as a small state machine on their tag_id. ACTION_DOWN switches an
     * off image to its on image, and ACTION_UP switches it back and performs the action, so most
     * actions fire on release. Record is the exception: it starts on DOWN, and a DOWN on the
     * already-on record button stops it. The mini piano reacts on both DOWN and MOVE, so dragging
     * scrolls continuously. Views without a tag_id return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isHandled = false;

        Object objectId = v.getTag(R.string.tag_id);
        if (objectId != null) {
            int tagId = (Integer) objectId;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    switch (tagId) {

                        case R.drawable.piano_record_off:
                            setItemResource(v, R.drawable.piano_record_on);
                            setRecord();

                            break;
                        case R.drawable.piano_load_off:
                            setItemResource(v, R.drawable.piano_load_on);
                            break;
                        case R.drawable.piano_save_off:
                            setItemResource(v, R.drawable.piano_save_on);
                            break;
                        case R.drawable.piano_settings_off:
                            setItemResource(v, R.drawable.piano_settings_on);
                            break;
                        case R.drawable.piano_play_off:
                            setItemResource(v, R.drawable.piano_play_on);
                            break;
                        case R.drawable.piano_pause_off:
                            setItemResource(v, R.drawable.piano_pause_on);
                            break;
                        case R.drawable.piano_minipiano_left1_off:
                            setItemResource(v, R.drawable.piano_minipiano_left1_on);
                            break;
                        case R.drawable.piano_minipiano_left8_off:
                            setItemResource(v, R.drawable.piano_minipiano_left8_on);
                            break;
                        case R.drawable.piano_minipiano_right1_off:
                            setItemResource(v, R.drawable.piano_minipiano_right1_on);
                            break;
                        case R.drawable.piano_minipiano_right8_off:
                            setItemResource(v,
                                    R.drawable.piano_minipiano_right8_on);
                            break;
                        case R.drawable.piano_minipiano:
                            onTouchMiniPiano(event);
                            break;

                        case R.drawable.piano_record_on:
                            setItemResource(v, R.drawable.piano_record_off);
                            stopRecord();
                            break;
                        default:
                            break;
                    }
                    isHandled = true;
                    break;

                case MotionEvent.ACTION_UP:
                    switch (tagId) {
                        case R.drawable.piano_load_on:
                            setItemResource(v, R.drawable.piano_load_off);
                            setLoad();

                            break;
                        case R.drawable.piano_save_on:
                            setItemResource(v, R.drawable.piano_save_off);
                            setSave();
                            break;
                        case R.drawable.piano_settings_on:
                            setItemResource(v, R.drawable.piano_settings_off);
                            showHideDrawerMenu();
                            break;
                        case R.drawable.piano_play_on:
                            setItemResource(v, R.drawable.piano_play_off);
                            setPlay();
                            break;
                        // Releasing the record button keeps it drawn as on while recording
                        // continues; the next DOWN on it is what stops the recording.
                        case R.drawable.piano_record_on:
                            setItemResource(v, R.drawable.piano_record_on);
                            break;
                        // During playback the play button carries the pause drawable. Releasing it
                        // calls setPlay, which stops playback in the PLAYING state.
                        case R.drawable.piano_pause_on:
                            setItemResource(v, R.drawable.piano_pause_off);
                            setPlay();

                            break;
                        case R.drawable.piano_minipiano_left1_on:
                            setItemResource(v, R.drawable.piano_minipiano_left1_off);
                            // The arrow buttons scroll by one or eight white-key widths.
                            // setMiniPiano then redraws the shadows and recomputes the touch
                            // rectangles for the new offset.
                            lockedScrollView.scrollBy(-whiteKeyWidth, 0);
                            setMiniPiano();
                            break;
                        case R.drawable.piano_minipiano_left8_on:
                            setItemResource(v, R.drawable.piano_minipiano_left8_off);
                            lockedScrollView.scrollBy(-whiteKeyWidth * 8, 0);
                            setMiniPiano();
                            break;
                        case R.drawable.piano_minipiano_right1_on:
                            setItemResource(v,
                                    R.drawable.piano_minipiano_right1_off);
                            lockedScrollView.scrollBy(whiteKeyWidth, 0);
                            setMiniPiano();
                            break;
                        case R.drawable.piano_minipiano_right8_on:
                            setItemResource(v,
                                    R.drawable.piano_minipiano_right8_off);
                            lockedScrollView.scrollBy(whiteKeyWidth * 8, 0);
                            setMiniPiano();
                            break;
                        default:
                            break;
                    }
                    isHandled = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    switch (tagId) {
                        case R.drawable.piano_minipiano:
                            onTouchMiniPiano(event);
                            break;
                        default:
                            break;
                    }
                    isHandled = true;
                    break;

                default:
                    break;
            }

        }

        return isHandled;
    }

    /**
     * Scrolls so the keyboard point under the finger lands in the middle of the screen. With
     * whiteKeyWidth 135, 52 white keys and a 1080-wide screen, the ratio is 7020 / 486 ≈ 14.44. A
     * touch 243 px into the mini piano maps to 3510, minus the 540 half screen gives a target
     * offset of 2970, and scrollBy moves by that minus the current scrollX.
     */
    private void onTouchMiniPiano(MotionEvent event) {
        ImageView miniPiano = mainPianoLayout
                .findViewById(R.id.piano_minipiano);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) miniPiano
                .getLayoutParams();
        double keyboardToMiniRatio = whiteKeyWidth * PIANOWHITEKEYSCOUNT * 1.0
                / (int) (0.45f * screenWidth);
        double touchOffset = (int) event.getX(event.getActionIndex())
                - params.leftMargin;

        lockedScrollView.scrollBy((int) (touchOffset * keyboardToMiniRatio) - screenWidth / 2
                - lockedScrollView.getScrollX(), 0);
        setMiniPiano();
    }

    /**
     * Handles keyboard touches forwarded from the scroll view. Hits are looked up with lookForHit,
     * and each pointer's pressed key is kept in the lastClickedArray slot of that pointer index.
     * DOWN and POINTER_DOWN press, UP releases everything, POINTER_UP releases one slot, and MOVE
     * slides each pointer from key to key. Other actions go to the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = true;
        int buttonIndex = -1;

        int actionMasked = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        int x = (int) event.getX(actionIndex);
        int y = (int) event.getY(actionIndex);

        // The rectangles are built lazily here when onResume has cleared them and no scroll has
        // rebuilt them yet.
        if (keysTouchRect == null)
            calculateTouchArea();

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                buttonIndex = lookForHit(x, y);
                if (buttonIndex > -1)
                    onTouchButtonsDown(buttonIndex, 0);

                break;
            case MotionEvent.ACTION_UP:
                buttonIndex = lookForHit(x, y);
                if (buttonIndex > -1)
                    onTouchButtonsUp(buttonIndex);

                break;
            // Pointer 0 is handled first. The loop then walks pointers 1 to count-1 (i - 1 for i
            // from 2 to count), so every finger can glide across keys independently.
            case MotionEvent.ACTION_MOVE:
                buttonIndex = lookForHit(x, y);
                if (buttonIndex > -1) {
                    onTouchButtonsMove(buttonIndex, 0);

                    // ACTION_MOVE handling for multi-touch
                    int pointerCount = event.getPointerCount();
                    if (pointerCount > 1) {
                        for (int i = 2; i < (pointerCount + 1); i++) {
                            x = (int) event.getX(i - 1);
                            y = (int) event.getY(i - 1);
                            buttonIndex = lookForHit(x, y);
                            if (buttonIndex > -1)
                                onTouchButtonsMove(buttonIndex, (i - 1));
                        }
                    }
                } else {
                    // The primary pointer is off every key, so its slot is released. Each other
                    // pointer's slot is released only if that pointer is also off every key.
                    setClick(-1, 0, false);
                    // ACTION_MOVE handling for multi-touch
                    int pointerCount = event.getPointerCount();
                    if (pointerCount > 1) {
                        for (int i = 2; i < (pointerCount + 1); i++) {
                            x = (int) event.getX(i - 1);
                            y = (int) event.getY(i - 1);
                            buttonIndex = lookForHit(x, y);
                            if (buttonIndex == -1) {
                                setClick(-1, (i - 1), false);
                            }
                        }
                    }

                }
                break;
            // A new finger is pressed through the slot of its own action index, so it doesn't
            // disturb keys held by other fingers.
            case MotionEvent.ACTION_POINTER_DOWN:
                buttonIndex = lookForHit(x, y);
                if (buttonIndex > -1)
                    onTouchButtonsDown(buttonIndex, actionIndex);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                buttonIndex = lookForHit(x, y);
                if (buttonIndex > -1) {
                    onTouchButtonsUp(buttonIndex, actionIndex);
                }
                break;

            default:
                isHandled = super.onTouchEvent(event);
                break;
        }
        return isHandled;
    }

    /**
     * Presses a key only if its tag shows it is off. A key already held by another pointer or lit
     * by playback is not retriggered.
     */
    private void onTouchButtonsDown(int buttonIndex, int pointerIndex) {
        int tag = -1;

        if (buttonIndex < PIANOWHITEKEYSCOUNT)
            tag = (Integer) whiteButtons[buttonIndex].getTag(R.string.tag_id);
        else
            tag = (Integer) blackButtons[buttonIndex - PIANOWHITEKEYSCOUNT].getTag(R.string.tag_id);

        if (((buttonIndex < PIANOWHITEKEYSCOUNT) && (tag == R.drawable.piano_button_off))
                || ((buttonIndex >= PIANOWHITEKEYSCOUNT) && (tag == R.drawable.piano_smallbutton_off))) {
            setClick(buttonIndex, pointerIndex, true);
        }
    }

    /**
     * Acts only when the pointer has reached a key that is off: it releases whatever this pointer
     * held and presses the new key. While the finger stays on its lit key, nothing happens, so
     * repeated move events don't replay the note.
     */
    private void onTouchButtonsMove(int buttonIndex, int pointerIndex) {
        int tag = -1;

        if (buttonIndex < PIANOWHITEKEYSCOUNT)
            tag = (Integer) whiteButtons[buttonIndex].getTag(R.string.tag_id);
        else
            tag = (Integer) blackButtons[buttonIndex - PIANOWHITEKEYSCOUNT].getTag(R.string.tag_id);

        if (((buttonIndex < PIANOWHITEKEYSCOUNT) && (tag == R.drawable.piano_button_off))
                || ((buttonIndex >= PIANOWHITEKEYSCOUNT) && (tag == R.drawable.piano_smallbutton_off))) {
            setClick(-1, pointerIndex, false);
            setClick(buttonIndex, pointerIndex, true);
        }
    }

    /**
     * Turns the key under the lifted pointer off and clears that pointer's slot, but only when the
     * slot holds a press.
     */
    private void onTouchButtonsUp(int buttonIndex, int pointerIndex) {
        // Release clicked area
        if (lastClickedArray[pointerIndex] != -1)
            setClick(buttonIndex, pointerIndex, false);
    }

    /**
     * Last finger lifted. unClickAll turns every lit key off immediately and schedules a release
     * of all slots; then slot 0 is cleared and any wrong-marked keys are reset.
     */
    private void onTouchButtonsUp(int buttonIndex) {
        // Release all clicked areas
        unClickAll();
        onTouchButtonsUp(buttonIndex, 0);

        // Release wrong clicked areas
        for (int i = 0; i < lastClickedWrongList.size(); i++) {
            int index = lastClickedWrongList.get(i);
            if (index < PIANOWHITEKEYSCOUNT) {
                whiteButtons[index].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
                whiteButtons[index].setTag(R.string.tag_id,
                        R.drawable.piano_button_off);
            } else {
                index = index - PIANOWHITEKEYSCOUNT;
                blackButtons[index].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
                blackButtons[index].setTag(R.string.tag_id,
                        R.drawable.piano_smallbutton_off);
            }

            lastClickedWrongList.remove(i);
        }
    }

    /**
     * While recording, each played key is stored with its offset from recordStartTime; a key 1500
     * ms after start becomes RecordItem(id, 1500). Exceptions from sound playback are printed and
     * dropped, so a failing sound doesn't interrupt touch handling.
     */
    private void playSound(int keyIndex) {
        // Add sound to record list
        if (currentState == RECORDING) {
            recordsItemVector.add(new RecordItem(keyIndex,
                    SystemClock.elapsedRealtime() - recordStartTime));
        }

        try {
            soundsManager.playSound(this, keyIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The play button's action. IDLE with no track opens the loader; IDLE with a track starts
     * playback from the first item. RECORDING only shows a message, and PLAYING stops playback.
     */
    @SuppressLint("WrongConstant")
    private void setPlay() {
        switch (currentState) {
            case IDLE:
                // Not recording or playing - Enable player mode
                if (recordsItemVector == null) {
                    Intent intent = new Intent(this, LoadTrack.class);
                    this.startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Playback only starts from position 0, which stopPlay and stopRecord both
                    // reset to.
                    if (currentPlayPosition == 0) {
                        // stopPlay runs first to reset the cursor, timer and keyboard mode. It
                        // sets currentState to IDLE, so PLAYING has to be assigned after the call.
                        stopPlay();
                        currentState = PLAYING;
                        // Full keyboard
                        turnFullKeyboard(true);

                        ImageView playImageView = ((ImageView) controlViews[1]);
                        playImageView
                                .setImageResource(R.drawable.piano_pause_off);
                        controlViews[1].setTag(R.string.tag_id,
                                R.drawable.piano_pause_off);

                        // Start timer
                        Chronometer chronometer = mainPianoLayout
                                .findViewById(R.id.piano_timer);
                        if (chronometer != null) {
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.setTextColor(Color.GRAY);
                            chronometer.setVisibility(View.VISIBLE);
                            chronometer.start();
                        }

                        // Start play
                        handler.postDelayed(startPlaying,
                                recordsItemVector.elementAt(currentPlayPosition).time);

                        // Set position to change for the first note
                        positionToChange = recordsItemVector
                                .elementAt(currentPlayPosition).id;
                        // Scrolls the keyboard toward the first note almost at once, before that
                        // note sounds.
                        new Handler().postDelayed(changePianoPosition, 1);
                    }
                }

                break;

            case RECORDING:
                // Recording - Show message (must stop recording first)
                Toast.makeText(this, getString(R.string.msg_cannotduringrecord),
                        Toast.LENGTH_LONG).show();

                break;

            case PLAYING:
                // Playing - Stop play
                stopPlay();

                break;

            default:
                break;
        }
    }

    /**
     * The record button's action. IDLE starts a new recording with an empty vector and a running
     * red timer; RECORDING stops it. PLAYING stops playback and calls itself again, which then
     * takes the IDLE branch.
     */
    @SuppressLint("WrongConstant")
    private void setRecord() {
        switch (currentState) {
            case IDLE:
                // Not recording or playing - Enable recorder mode
                currentState = RECORDING;

                // Set empty name
                trackName = "";
                TextView textView = mainPianoLayout
                        .findViewById(R.id.piano_trackname);
                if (textView != null) {
                    textView.setText(trackName);
                    textView.invalidate();
                }

                // Init vector
                recordsItemVector = new Vector<RecordItem>();
                recordStartTime = SystemClock.elapsedRealtime();

                // Init the timer first time
                Chronometer chronometer = mainPianoLayout
                        .findViewById(R.id.piano_timer);
                if (chronometer != null) {
                    chronometer.setTextColor(Color.RED);
                    chronometer.setVisibility(View.VISIBLE);
                    chronometer.setBase(recordStartTime);
                    chronometer.start();
                }

                // Start blinking dot, show the dot every 250msec for ever until not recording
                new Handler().postDelayed(blinkRecorder, RECORDER_BLINKINGTIME);

                break;
            case RECORDING:
                // Recording - Stop record and ask for save
                stopRecord();

                if (trackName.length() > 0)
                    Toast.makeText(this, getString(R.string.tracksaved),
                            Toast.LENGTH_SHORT).show();

                break;
            case PLAYING:
                // Playing - Stop play and start record
                stopPlay();
                setRecord();
                break;

            default:
                break;
        }
    }

    /**
     * RECORDING and PLAYING first return to IDLE and then call setSave again, which takes the IDLE
     * branch. stopRecord leaves a non-null vector, so a recording in progress goes straight to the
     * save dialog.
     */
    @SuppressLint("WrongConstant")
    private void setSave() {
        switch (currentState) {
            case IDLE:
                // Not recording or playing
                if (recordsItemVector == null) {
                    // No record available
                    Toast.makeText(this, getString(R.string.notrackloaded),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Record available - Save dialog
                    saveDialog();
                }

                break;
            case RECORDING:
                // Recording - Stop record and save
                stopRecord();
                setSave();

                break;
            case PLAYING:
                // Playing - Stop play and save
                stopPlay();
                setSave();

                break;

            default:
                break;
        }
    }

    /**
     * Opens the track list. The chosen track is picked up when this screen resumes: onResume
     * checks LoadTrack.bFileLoading and calls setTrack. Recording or playback is stopped first,
     * and the method calls itself again in IDLE.
     */
    private void setLoad() {
        switch (currentState) {
            case IDLE:
                // Not recording or playing - Show load dialog
                Intent intent = new Intent(this, LoadTrack.class);
                this.startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case RECORDING:
                // Recording - Stop record and load
                stopRecord();
                setLoad();

                break;
            case PLAYING:
                // Playing - Stop play and load
                stopPlay();
                setLoad();

                break;

            default:
                break;
        }
    }

    /**
     * Resets playback to the start and returns to IDLE. It is called from every state, so each
     * step works when nothing is playing: removeCallbacks with nothing pending does nothing, the
     * play icon is reset only when PLAYING, and turnFullKeyboard(false) changes nothing unless the
     * full keyboard is showing. Key releases and scroll updates already posted on other handlers
     * still run.
     */
    @SuppressLint("WrongConstant")
    private void stopPlay() {
        handler.removeCallbacks(startPlaying);
        currentPlayTime = 0;
        currentPlayPosition = 0;

        // Stop timer
        Chronometer chronometer = mainPianoLayout
                .findViewById(R.id.piano_timer);
        if (chronometer != null) {
            chronometer.stop();
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.setVisibility(View.INVISIBLE);
        }

        if (currentState == PLAYING)
            setItemResource(controlViews[1], R.drawable.piano_play_off);

        // Full keyboard
        turnFullKeyboard(false);

        currentState = IDLE;
    }

    /**
     * Appends an id -1 end marker timed at the stop moment, so trailing silence is kept and
     * playback ends when it reaches the marker. Then it derives trackDuration and an automatic
     * name (the newtrack string with the duration in parentheses), hides the timer and dot, resets
     * the record button and clears the cursor. It needs the vector created by setRecord.
     */
    @SuppressLint("WrongConstant")
    private void stopRecord() {
        RecordItem endMarker = new RecordItem(-1,
                SystemClock.elapsedRealtime() - recordStartTime);
        recordsItemVector.add(endMarker);

        // For 125000 ms totalSeconds is 125, which gives
        // minutes 2 and seconds 5, formatted as "02:05". Minutes are not capped at 59.
        long totalSeconds = endMarker.time / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        String minuteText = (minutes < 10) ? "0" + String.valueOf(minutes)
                : String.valueOf(minutes);
        String secondText = (seconds < 10) ? "0" + String.valueOf(seconds)
                : String.valueOf(seconds);
        trackDuration = minuteText + ":" + secondText;

        // Set auto name
        if (recordsItemVector.size() > 0) {
            trackName = getString(R.string.newtrack) + " (" + trackDuration
                    + ")";

            TextView textView = mainPianoLayout
                    .findViewById(R.id.piano_trackname);
            if (textView != null) {
                textView.setText(trackName);
                textView.setVisibility(View.VISIBLE);
            }
        }

        // Stop timer
        Chronometer chronometer = mainPianoLayout
                .findViewById(R.id.piano_timer);
        if (chronometer != null) {
            chronometer.setVisibility(View.INVISIBLE);
            chronometer.stop();
        }

        // Hide recorder dot
        View recorderView = mainPianoLayout.findViewById(R.id.piano_recorder);
        if (recorderView != null) {
            recorderView.setVisibility(View.INVISIBLE);
        }

        setItemResource(controlViews[2], R.drawable.piano_record_off);
        currentState = IDLE;
        currentPlayTime = 0;
        currentPlayPosition = 0;
    }

    /**
     * Asks for a track name, prefilled with the current date and time. On save, TracksTools writes
     * trackName, trackDuration and the recorded items, and a toast reports the result. Cancel
     * leaves everything unchanged.
     */
    private void saveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.save_title));
        dialog.setMessage(getString(R.string.save_message));

        final EditText editText = new EditText(this);
        editText.setText(getCurrentTime());
        // Names are capped at 25 characters as they are typed.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});

        dialog.setView(editText);

        dialog.setPositiveButton(getString(R.string.save),
                new DialogInterface.OnClickListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackName = editText.getText().toString();
                        // Newlines are removed so the name stays on one line.
                        trackName = trackName.replaceAll("\\n", "");

                        TracksTools tracksTool = new TracksTools(context);
                        boolean bSave = tracksTool.SaveTrackToFile(trackName,
                                trackDuration, recordsItemVector);

                        // Show tone
                        Toast.makeText(
                                context,
                                bSave ? getString(R.string.msg_successsave)
                                        : getString(R.string.msg_errorsave),
                                Toast.LENGTH_SHORT).show();

                        // Reset current data
                        trackName = "";
                        // Dropping the vector after saving means the next play press opens the
                        // loader instead of replaying this recording.
                        recordsItemVector = null;

                        if (trackNameTextView != null) {
                            trackNameTextView.setText("");
                            trackNameTextView.invalidate();
                        }

                        // Brings the screen back to IDLE with a reset timer and play button.
                        stopPlay();
                    }
                });

        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.create().show();
    }

    // Show/hide full piano keyboard during playing
    private void turnFullKeyboard(boolean bFull) {
        // Does nothing unless the full-keyboard option is on.
        if (!Options.bShowFullKeyboard)
            return;

        // Entering full mode is skipped when all white keys are already visible, so a second call
        // can't overwrite the saved position and count.
        if ((visibleKeysCount != PIANOWHITEKEYSCOUNT) && bFull) {
            pianoPosition = lockedScrollView.getScrollX();
            visibleKeysCountOld = visibleKeysCount;
            if (Options.bOptionsSubtitles)
                SetKeySubtitles(false);

            // Scrolling by the negated offset returns to 0; the class resets scroll this way
            // before any absolute positioning.
            lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);

            setScaledBitmaps(PIANOWHITEKEYSCOUNT);
            setNewPianoSize();

            setMiniPiano();

        } else {
            if ((visibleKeysCount == PIANOWHITEKEYSCOUNT) && !bFull) {
                if (Options.bOptionsSubtitles)
                    SetKeySubtitles(true);

                setScaledBitmaps(visibleKeysCountOld);
                setNewPianoSize();

                // Restoring the scroll is posted, so it runs after this call has returned and the
                // keys carry their restored widths; the saved offset is in pixels of that same
                // width.
                lockedScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        lockedScrollView.scrollBy(
                                -lockedScrollView.getScrollX(), 0);
                        lockedScrollView.scrollBy(pianoPosition, 0);
                        setMiniPiano();
                    }
                });
            }
        }
    }

    // Show or hide key subtitles
    private void SetKeySubtitles(boolean turnOn) {
        int visibility = View.INVISIBLE;
        if (turnOn)
            visibility = View.VISIBLE;

        // First octave
        int[] ids = new int[]{R.id.piano_buttonA_sub, R.id.piano_buttonH_sub,
                R.id.piano_buttonA_text, R.id.piano_buttonH_text};

        for (int id : ids)
            octavesRelativeLayouts[0].findViewById(id).setVisibility(visibility);

        // Next octaves
        ids = new int[]{R.id.piano_buttonC_sub, R.id.piano_buttonD_sub,
                R.id.piano_buttonE_sub, R.id.piano_buttonF_sub,
                R.id.piano_buttonG_sub, R.id.piano_buttonA_sub,
                R.id.piano_buttonH_sub, R.id.piano_buttonC_text,
                R.id.piano_buttonD_text, R.id.piano_buttonE_text,
                R.id.piano_buttonF_text, R.id.piano_buttonG_text,
                R.id.piano_buttonA_text, R.id.piano_buttonH_text};

        for (int octaveIndex = 1; octaveIndex < 8; octaveIndex++) {
            for (int id : ids)
                octavesRelativeLayouts[octaveIndex].findViewById(id)
                        .setVisibility(visibility);
        }

        // Last octave
        ids = new int[]{R.id.piano_buttonC_sub, R.id.piano_buttonC_text};

        for (int id : ids)
            octavesRelativeLayouts[8].findViewById(id).setVisibility(visibility);
    }

    /**
     * Reads the native sizes from the drawables already on the first white and black key views,
     * then decodes the six unscaled images. For example, a 120x600 white bitmap, an 80x380 black
     * one and a 1080-wide screen give keysWidthScalar 1.5, height ratios 5.0 and 4.75, and
     * maxKeysPerScreen 9.
     */
    private void loadBitmaps() {
        Bitmap buttonOffBitmap = ((BitmapDrawable) whiteButtons[0]
                .getDrawable()).getBitmap();

        whiteKeyHeight = buttonOffBitmap.getHeight();
        int whiteButtonWidth = buttonOffBitmap.getWidth();

        buttonOffBitmap = ((BitmapDrawable) blackButtons[0].getDrawable())
                .getBitmap();
        blackKeyHeight = buttonOffBitmap.getHeight();
        int blackKeyWidth = buttonOffBitmap.getWidth();

        keysWidthScalar = 1.0 * whiteButtonWidth / blackKeyWidth;
        whiteKeysHeightScalar = 1.0 * whiteKeyHeight / whiteButtonWidth;
        blackKeysHeightScalar = 1.0 * blackKeyHeight / blackKeyWidth;

        bitmapButtonOff = BitmapFactory.decodeResource(getResources(),
                R.drawable.piano_button_off);
        bitmapButtonOn = BitmapFactory.decodeResource(getResources(),
                R.drawable.piano_button_on);
        bitmapButtonWrong = BitmapFactory.decodeResource(getResources(),
                R.drawable.piano_button_wrong);
        bitmapSmallButtonWrong = BitmapFactory.decodeResource(getResources(),
                R.drawable.piano_smallbutton_wrong);
        bitmapSmallButtonOff = BitmapFactory.decodeResource(getResources(),
                R.drawable.piano_smallbutton_off);
        bitmapSmallButtonOn = BitmapFactory.decodeResource(getResources(),
                R.drawable.piano_smallbutton_on);

        maxKeysPerScreen = screenWidth / whiteButtonWidth;
    }

    /**
     * Scales all six key images so KeysCount white keys fill the screen width. Using the example
     * numbers from loadBitmaps, 12 keys exceeds the 9 that fit, so width 90 and black width 60 get
     * heights 450 and 285 to keep the shape; 8 keys give width 135 but keep the native heights 600
     * and 380. A KeysCount of 0 throws ArithmeticException, which finishes the activity.
     */
    private void setScaledBitmaps(int KeysCount) {
        try {
            int whiteKeyWidthT = screenWidth / KeysCount;
            int blackKeyWidthT = (int) (whiteKeyWidthT / keysWidthScalar);

            int whiteKeyHeightT = whiteKeyHeight;
            int blackKeyHeightT = blackKeyHeight;

            if (KeysCount > maxKeysPerScreen) {
                whiteKeyHeightT = (int) (whiteKeyWidthT * whiteKeysHeightScalar);
                blackKeyHeightT = (int) (blackKeyWidthT * blackKeysHeightScalar);
            }

            // Scale buttons and keep size
            buttonsBitmaps = new Bitmap[6];
            buttonsBitmaps[SCALED_BUTTON_OFF] = Bitmap.createScaledBitmap(bitmapButtonOff,
                    whiteKeyWidthT, whiteKeyHeightT, true);
            buttonsBitmaps[SCALED_BUTTON_ON] = Bitmap.createScaledBitmap(bitmapButtonOn,
                    whiteKeyWidthT, whiteKeyHeightT, true);
            buttonsBitmaps[SCALED_BUTTON_WRONG] = Bitmap.createScaledBitmap(bitmapButtonWrong,
                    whiteKeyWidthT, whiteKeyHeightT, true);
            buttonsBitmaps[SCALED_SMALLBUTTON_WRONG] = Bitmap.createScaledBitmap(bitmapSmallButtonWrong,
                    blackKeyWidthT, blackKeyHeightT, true);
            buttonsBitmaps[SCALED_SMALLBUTTON_OFF] = Bitmap.createScaledBitmap(bitmapSmallButtonOff,
                    blackKeyWidthT, blackKeyHeightT, true);
            buttonsBitmaps[SCALED_SMALLBUTTON_ON] = Bitmap.createScaledBitmap(bitmapSmallButtonOn,
                    blackKeyWidthT, blackKeyHeightT, true);

            // whiteKeyWidth and visibleKeysCount change only after all six bitmaps are built, so
            // on an exception they keep their old values.
            whiteKeyWidth = whiteKeyWidthT;
            visibleKeysCount = KeysCount;
        } catch (Exception e) {
            this.finish();
        }
    }

    // Set piano new size
    private void setNewPianoSize() {
        for (int i = 0; i < PIANOWHITEKEYSCOUNT; i++) {
            whiteButtons[i].setAdjustViewBounds(false);
            whiteButtons[i].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) whiteButtons[i]
                    .getLayoutParams();
            params.width = (((BitmapDrawable) whiteButtons[i].getDrawable()).getBitmap()
                    .getWidth());
            whiteButtons[i].setLayoutParams(params);
        }

        for (int i = 0; i < PIANOBLACKKEYSCOUNT; i++) {
            blackButtons[i].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
        }
    }

    /**
     * Sizes the two shadows to cover the parts of the mini piano that are scrolled out of view.
     * With a 7020 px keyboard on a 486 px mini piano (ratio 14.44) and scrollX 3105 on a 1080
     * screen, the left shadow is 3105 / 14.44 = 214 px and the right one is 486 - (4185 / 14.44 =
     * 289) = 197 px. Before layout the mini piano width is 0, the double ratio becomes Infinity
     * and both widths come out 0.
     */
    private void setMiniPiano() {
        ImageView piano = mainPianoLayout
                .findViewById(R.id.piano_minipiano);
        int miniPianoWidth = piano.getWidth();
        int miniPianoHeight = piano.getHeight();

        double keyboardToMiniRatio = whiteKeyWidth * PIANOWHITEKEYSCOUNT * 1.0 / miniPianoWidth;

        ImageView shadow = mainPianoLayout
                .findViewById(R.id.piano_minipiano_shadow_left);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shadow
                .getLayoutParams();
        params.height = miniPianoHeight;

        if (visibleKeysCount == PIANOWHITEKEYSCOUNT)
            params.width = 0;
        else
            params.width = (int) (lockedScrollView.getScrollX() / keyboardToMiniRatio);
        shadow.setLayoutParams(params);

        shadow = mainPianoLayout
                .findViewById(R.id.piano_minipiano_shadow_right);
        params = (RelativeLayout.LayoutParams) shadow.getLayoutParams();
        params.height = miniPianoHeight;

        if (visibleKeysCount == PIANOWHITEKEYSCOUNT) {
            params.width = 0;
        } else {
            params.width = miniPianoWidth
                    - (int) ((lockedScrollView.getScrollX() + screenWidth) / keyboardToMiniRatio);
        }
        shadow.setLayoutParams(params);

        // Runs after every scroll change made through this class, so hit rectangles always follow
        // what is on screen.
        calculateTouchArea();
    }

    /**
     * Builds the default save name as day-month-year hour:minute in local time. Day, month, hour
     * and minute are zero-padded to two digits, and Calendar.MONTH is zero-based, hence the +1.
     */
    @SuppressLint("WrongConstant")
    private String getCurrentTime() {
        String currentTimeText = "";
        Calendar calendar = Calendar.getInstance();

        // Date
        if (calendar.get(Calendar.DATE) < 10)
            currentTimeText += "0"
                    + Integer.toString(calendar.get(Calendar.DATE));
        else
            currentTimeText += Integer.toString(calendar.get(Calendar.DATE));
        currentTimeText += "-";
        if (calendar.get(Calendar.MONTH) + 1 < 10)
            currentTimeText += "0"
                    + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        else
            currentTimeText += Integer.toString(calendar.get(Calendar.MONTH) + 1);
        currentTimeText += "-" + Integer.toString(calendar.get(Calendar.YEAR))
                + " "; // dd-mm-yyyy

        // Hour
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
            currentTimeText += "0"
                    + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        else
            currentTimeText += Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        currentTimeText += ":";
        if (calendar.get(Calendar.MINUTE) < 10)
            currentTimeText += "0"
                    + Integer.toString(calendar.get(Calendar.MINUTE));
        else
            currentTimeText += Integer.toString(calendar.get(Calendar.MINUTE));

        return currentTimeText;
    }

    /**
     * Loads the track chosen in the loader into recordsItemVector, trackName and trackDuration,
     * shows the name with its duration, and starts playback. The flag is cleared first, so a
     * failed load is not retried on the next resume.
     */
    @SuppressLint("WrongConstant")
    private void setTrack() {
        LoadTrack.bFileLoading = false;

        trackName = "";
        TracksTools tracksTool = new TracksTools(this);
        if (tracksTool.LoadTrack()) {
            trackName = tracksTool.g_loadedTrackName;
            recordsItemVector = tracksTool.g_loadedTrackData;
            trackDuration = tracksTool.g_loadedTrackDuration;

            String caption = tracksTool.g_loadedTrackName;
            if (trackDuration != null)
                caption = caption + " (" + trackDuration + ")";

            TextView textView = mainPianoLayout
                    .findViewById(R.id.piano_trackname);
            if (textView != null)
                textView.setText(caption);

            // onResume has just run stopPlay, so the state is IDLE with the cursor at 0 and
            // setPlay starts playing at once.
            setPlay();
        } else {
            Toast.makeText(context, getString(R.string.msg_errorload),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the image and tag_id together; onTouch reads the tag, not the image, to decide the
     * button's state.
     */
    private void setItemResource(View view, int resource) {
        ((ImageView) view).setImageResource(resource);
        view.setTag(R.string.tag_id, resource);
    }

    /**
     * Rebuilds the hit rectangles for all 88 key indices from each view's on-screen x position.
     * Rectangles run from y 0 down to the key's height, and keys with no size or no edge on screen
     * are flagged invisible.
     */
    private void calculateTouchArea() {
        keysTouchRect = new Rect[88];
        isKeyVisibleArray = new boolean[88];
        int screenTop = 0;

        // Only the x range matters in the visibility test: both checks use y 0, which lies inside
        // screenRect only when whiteButtons[0] has a non-zero height.
        Rect screenRect = new Rect(0, 0, screenWidth,
                whiteButtons[0].getHeight());

        // White buttons
        for (int whiteBtnIndex = 0; whiteBtnIndex < PIANOWHITEKEYSCOUNT; whiteBtnIndex++) {
            int[] onScreenLocation = new int[2];
            whiteButtons[whiteBtnIndex].getLocationOnScreen(onScreenLocation);
            int width = whiteButtons[whiteBtnIndex].getWidth();
            int height = whiteButtons[whiteBtnIndex].getHeight();

            // Check if view is visible on screen
            if (((width != 0) || (height != 0))
                    && (screenRect.contains(onScreenLocation[0], screenTop) || screenRect
                    .contains(onScreenLocation[0] + width, screenTop))) {
                // If visible - Create a touch rect
                isKeyVisibleArray[whiteBtnIndex] = true;
                keysTouchRect[whiteBtnIndex] = new Rect();
                keysTouchRect[whiteBtnIndex].left = onScreenLocation[0];
                keysTouchRect[whiteBtnIndex].right = onScreenLocation[0] + width;
                keysTouchRect[whiteBtnIndex].top = screenTop;
                keysTouchRect[whiteBtnIndex].bottom = height;
            } else {
                // If not visible - Set array value to false
                isKeyVisibleArray[whiteBtnIndex] = false;
            }
        }

        // Black buttons
        for (int blackBtnIndex = PIANOWHITEKEYSCOUNT; blackBtnIndex < 88; blackBtnIndex++) {
            int[] onScreenLocation = new int[2];
            blackButtons[blackBtnIndex - PIANOWHITEKEYSCOUNT]
                    .getLocationOnScreen(onScreenLocation);
            int width = blackButtons[blackBtnIndex - PIANOWHITEKEYSCOUNT].getWidth();
            int height = blackButtons[blackBtnIndex - PIANOWHITEKEYSCOUNT].getHeight();

            // Check if view is visible on screen
            if (((width != 0) || (height != 0))
                    && (screenRect.contains(onScreenLocation[0], screenTop) || screenRect
                    .contains(onScreenLocation[0] + width, screenTop))) {
                // If visible - Create a touch rect
                isKeyVisibleArray[blackBtnIndex] = true;
                keysTouchRect[blackBtnIndex] = new Rect();
                keysTouchRect[blackBtnIndex].left = onScreenLocation[0];
                keysTouchRect[blackBtnIndex].right = onScreenLocation[0] + width;
                keysTouchRect[blackBtnIndex].top = screenTop;
                keysTouchRect[blackBtnIndex].bottom = height;
            } else {
                // If not visible - Set array value to false
                isKeyVisibleArray[blackBtnIndex] = false;
            }
        }
    }

    /**
     * Returns the combined key index under the point, or -1. Black keys are tested before white
     * ones, so a touch on a black key also inside a white key's rectangle picks the black key.
     */
    private int lookForHit(int x, int y) {
        // Check touches for black buttons first (upper on the screen)
        for (int buttonIndex = PIANOWHITEKEYSCOUNT; buttonIndex < 88; buttonIndex++) {
            if (isKeyVisibleArray[buttonIndex] && keysTouchRect[buttonIndex].contains(x, y)) {
                return buttonIndex;
            }
        }

        // Check touches for white buttons
        for (int buttonIndex = 0; buttonIndex < PIANOWHITEKEYSCOUNT; buttonIndex++) {
            if (isKeyVisibleArray[buttonIndex] && keysTouchRect[buttonIndex].contains(x, y)) {
                return buttonIndex;
            }
        }

        return -1;
    }

    // Check for done clicks - True if down clicked, false if up clicked
    private void setClick(int value, int pointerIndex, boolean isDown) {
        // A press stores the key in the slot, lights it, and plays its tag_sound number, which
        // equals the combined key index set in initPianoButtons.
        if (isDown) {
            lastClickedArray[pointerIndex] = value;
            if (value < PIANOWHITEKEYSCOUNT) {
                whiteButtons[value].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_ON]);
                whiteButtons[value].setTag(R.string.tag_id,
                        R.drawable.piano_button_on);

                value = (Integer) whiteButtons[value].getTag(R.string.tag_sound);
            } else {
                value = value - PIANOWHITEKEYSCOUNT;
                blackButtons[value].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_ON]);
                blackButtons[value].setTag(R.string.tag_id,
                        R.drawable.piano_smallbutton_on);

                value = (Integer) blackButtons[value].getTag(R.string.tag_sound);
            }
            playSound(value);
        } else {
            // If -1 was sent then set from pointer array
            if (value == -1) {
                value = lastClickedArray[pointerIndex];
                if (value == -1)
                    return;
            }
            // The slot is cleared before the image is reset, so a later release of the same slot
            // with -1 finds it empty and returns.
            lastClickedArray[pointerIndex] = -1;
            if (value < PIANOWHITEKEYSCOUNT) {
                whiteButtons[value].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
                whiteButtons[value].setTag(R.string.tag_id,
                        R.drawable.piano_button_off);
            } else {
                value = value - PIANOWHITEKEYSCOUNT;
                blackButtons[value].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
                blackButtons[value].setTag(R.string.tag_id,
                        R.drawable.piano_smallbutton_off);
            }
        }
    }

    /**
     * Turns off every lit key and every wrong-marked key at once, and also posts a delayed pass
     * that clears each non-empty slot. Because slots are only cleared in that delayed pass, a key
     * held in a slot stays recorded until PLAYER_KEYSFADINGTIME has elapsed.
     */
    private void unClickAll() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < lastClickedArray.length; i++) {
                    if (lastClickedArray[i] != -1)
                        setClick(-1, i, false);
                }
            }
        }, PLAYER_KEYSFADINGTIME);

        for (int i = 0; i < lastClickedWrongList.size(); i++) {
            int index = lastClickedWrongList.get(i);
            if (index < PIANOWHITEKEYSCOUNT) {
                whiteButtons[index].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
                whiteButtons[index].setTag(R.string.tag_id,
                        R.drawable.piano_button_off);
            } else {
                index = index - PIANOWHITEKEYSCOUNT;
                blackButtons[index].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
                blackButtons[index].setTag(R.string.tag_id,
                        R.drawable.piano_smallbutton_off);
            }

            lastClickedWrongList.remove(i);
        }

        for (int i = 0; i < PIANOWHITEKEYSCOUNT; i++) {
            int tag = (Integer) whiteButtons[i].getTag(R.string.tag_id);
            if (tag == R.drawable.piano_button_on) {
                whiteButtons[i].setImageBitmap(buttonsBitmaps[SCALED_BUTTON_OFF]);
                whiteButtons[i].setTag(R.string.tag_id,
                        R.drawable.piano_button_off);
            }
        }
        for (int i = PIANOWHITEKEYSCOUNT; i < 88; i++) {
            int tag = (Integer) blackButtons[i - PIANOWHITEKEYSCOUNT]
                    .getTag(R.string.tag_id);
            if (tag == R.drawable.piano_smallbutton_on) {
                blackButtons[i - PIANOWHITEKEYSCOUNT].setImageBitmap(buttonsBitmaps[SCALED_SMALLBUTTON_OFF]);
                blackButtons[i - PIANOWHITEKEYSCOUNT].setTag(R.string.tag_id,
                        R.drawable.piano_smallbutton_off);
            }
        }
    }

    /**
     * Fills the drawer list from the leftMenuItemsArray resource and makes it half the screen
     * wide. The click handling is in DrawerItemClickListener.
     */
    private void initDrawerMenu() {
        String[] drawerMenuArray = getResources().getStringArray(
                R.array.leftMenuItemsArray);
        drawerMenuList = findViewById(R.id.left_drawer);
        drawerMenuLayout = findViewById(R.id.drawer_layout);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) drawerMenuList
                .getLayoutParams();
        params.width = (screenWidth / 2);
        drawerMenuList.setLayoutParams(params);

        drawerMenuLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerStateChanged(int i) {
            }

            // Keeps the sliding drawer drawn above the keyboard while it moves.
            public void onDrawerSlide(View view, float v) {
                drawerMenuLayout.bringChildToFront(view);
                drawerMenuLayout.requestLayout();
                drawerMenuLayout.invalidate();
            }

            // Opening or closing the drawer releases all keys, so a key held as the drawer moves
            // over it does not stay lit.
            public void onDrawerOpened(View view) {
                unClickAll();
            }

            public void onDrawerClosed(View view) {
                unClickAll();
            }
        });

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                R.layout.drawer_list_item, drawerMenuArray);
        drawerMenuList.setAdapter(arrayAdapter);
        drawerMenuList.setOnItemClickListener(drawerMenuClickListener);
        ImageView adsOptionIcon = findViewById(R.id.drumsAdsLogo);
        adsOptionIcon.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "hellooooo", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the Options activity and shows the Google Mobile Ads interstitial if one has finished
     * loading.
     */
    private void showHideDrawerMenu() {
        this.startActivity(new Intent(this, Options.class));
        ShowGoogleInterstitial();
    }

    /**
     * Scrolls to an absolute offset of 23 white-key widths, putting key 23 (labelled C4 in
     * keyTags) at the left edge; with whiteKeyWidth 135 that is 3105 px.
     */
    class ConfigScrollRunnable implements Runnable {
        @Override
        public void run() {
            lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);
            lockedScrollView.scrollBy(whiteKeyWidth * 23, 0);
            setMiniPiano();
        }
    }

    /**
     * Toggles the recorder dot on each run and reposts itself only while recording, so the chain
     * ends on its own once currentState changes. tick holds the dot's last state and is reset to 0
     * in onResume.
     */
    class RecorderBlinkRunnable implements Runnable {
        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            View recorderView = mainPianoLayout.findViewById(R.id.piano_recorder);
            if ((recorderView != null) && (currentState == RECORDING)) {
                if (tick == 1) {
                    tick = 0;
                    recorderView.setVisibility(View.INVISIBLE);
                } else {
                    tick = 1;
                    recorderView.setVisibility(View.VISIBLE);
                }

                // Start blinking dot, show the dot every 250msec for ever until not recording
                new Handler().postDelayed(blinkRecorder, RECORDER_BLINKINGTIME);
            }
        }
    }

    /**
     * Scrolls so the key about to play is in view, unless the full keyboard is shown. For white
     * key 30 with width 135, scrollX 2700 and 8 visible keys, the visible range is 20 to 27. Key
     * 30 is outside it, so the view scrolls by 4050 - 540 - 2700 = 810, which puts the key's left
     * edge at the screen centre. The end marker (-1) is ignored.
     */
    class PositionChangeRunnable implements Runnable {
        @Override
        public void run() {
            if (positionToChange >= 0 && positionToChange <= 88) {
                // Black key ids (above 51) are offset down by the white count and multiplied by
                // 1.44 to get a white-key position for the range test; with 52 white keys, id 60
                // becomes 8 and then (int) 11.52 = 11.
                if (positionToChange > 51) {
                    positionToChange -= PIANOWHITEKEYSCOUNT;
                    positionToChange = (int) (1.44 * positionToChange);
                }

                LockedScrollView locked = mainPianoLayout
                        .findViewById(R.id.piano_scroll);
                // Index of the leftmost visible white key, in whole white-key widths.
                int currentPlayerScreenPosition = (locked.getScrollX() / whiteKeyWidth);

                // Scroll only if the key is outside the visible area
                if (!Options.bShowFullKeyboard
                        && (positionToChange < currentPlayerScreenPosition
                        || positionToChange > currentPlayerScreenPosition
                        + visibleKeysCount - 1)) {
                    // Move the key towards the screen center
                    locked.scrollBy(
                            positionToChange * whiteKeyWidth - screenWidth / 2
                                    - locked.getScrollX(), 0);

                    // Update mini piano
                    setMiniPiano();
                }
            }
        }
    }

    /**
     * Forwards every touch on the keyboard scroll view to onTouchEvent and always reports it as
     * consumed.
     */
    class KeyboardTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            onTouchEvent(event);
            return true;
        }
    }

    /**
     * Plays one recorded item, then reposts itself with the gap to the next item's timestamp. The
     * chain continues only while currentState is PLAYING, and stopPlay removes its pending tick.
     */
    class PlaybackRunnable implements Runnable {
        /**
         * Captures nPlayerKey when the release is created, not when it runs, so it still releases
         * the right slot after later notes have advanced the counter.
         */
        class ReleaseKeyRunnable implements Runnable {
            private final int slot = nPlayerKey;

            @Override
            public void run() {
                setClick(-1, slot, false);
            }
        }

        @Override
        public void run() { // Play sounds
            if (currentState == PLAYING) {
                // This stays false unless a following item exists. False after the key is
                // played means this was the last item, and playback is stopped.
                boolean hasMore = false;
                // Get next item after playing
                currentPlayTime = recordsItemVector.elementAt(
                        currentPlayPosition).time;
                currentPlayPosition++;

                // Check for more items
                if (currentPlayPosition < recordsItemVector.size()) {

                    // Postpone next item to get played
                    handler.postDelayed(
                            startPlaying,
                            recordsItemVector.elementAt(currentPlayPosition).time
                                    - currentPlayTime);
                    // Set next visual key
                    Handler changeHandler = new Handler();
                    // The scroll toward the next note is posted after a delay picked from the gap:
                    // over 1000 ms waits 100 ms, over 100 waits 40, over 40 waits 20, and
                    // otherwise 1. Each delay is shorter than its gap except for gaps of 0 or 1
                    // ms, so the keyboard moves before the next note sounds; a 300 ms gap, for
                    // example, scrolls after 40 ms.
                    int gap = (int) (recordsItemVector
                            .elementAt(currentPlayPosition).time - currentPlayTime);
                    int delay = 0;
                    if (gap > 1000)
                        delay = 100;
                    else if (gap > 100)
                        delay = 40;
                    else if (gap > 40)
                        delay = 20;
                    else
                        delay = 1;

                    // Set position to change since next note is played
                    positionToChange = recordsItemVector
                            .elementAt(currentPlayPosition).id;
                    changeHandler.postDelayed(changePianoPosition, delay);

                    hasMore = true;
                }

                // Check for valid key
                int value = recordsItemVector
                        .elementAt(currentPlayPosition - 1).id;
                // The end marker (id -1) and any id outside 0 to 87 play no key; they still
                // advance the cursor.
                if (value > -1 && value < 88) {
                    // Animate visually keys
                    nPlayerKey++;
                    // After slot 9 the counter wraps to 5, and unClickAll clears every lit key at
                    // that moment.
                    if (nPlayerKey == 10) {
                        nPlayerKey = 5;
                        unClickAll();
                    }

                    setClick(value, nPlayerKey, true);

                    // Each played key is released 80 ms later through the slot it was pressed in.
                    new Handler().postDelayed(new ReleaseKeyRunnable(), PLAYER_KEYSFADINGTIME);
                }

                // hasMore stays false only for the last item, normally the end marker, so playback
                // stops right after it.
                if (!hasMore) {
                    stopPlay();
                }
            }
        }
    }

    /**
     * Applies the same start offset as ConfigScrollRunnable, 23 white-key widths, after initScreen
     * has sized the layout.
     */
    class InitScrollRunnable implements Runnable {
        @Override
        public void run() {
            lockedScrollView.scrollBy(-lockedScrollView.getScrollX(), 0);
            lockedScrollView.scrollBy(whiteKeyWidth * 23, 0);
            setMiniPiano();
        }
    }

    /**
     * Maps drawer rows to actions by position: 0 shows a message, 1 opens a store search through
     * ACTION_VIEW, 2 finishes the activity, 3 opens Options, 4 shares the app's store page, and
     * anything else only closes the drawer. The row texts come from leftMenuItemsArray, so their
     * order must match these cases.
     */
    class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            switch (position) {
                case 0:
                    goToRateUs();
                    closeDrawerMenu();

                    break;
                case 1:
                    startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("https://play.google.com/store/search?q=com.exampledev&c=apps&hl=en")));
                    closeDrawerMenu();
                    break;

                case 2:
                    exit();
                    closeDrawerMenu();
                    break;
                case 3:
                    startActivity(new Intent(HomeActivity.this, Options.class));
                    closeDrawerMenu();

                    break;

                case 4:
                    // Shares plain text made of the app name and a store link built from this
                    // package name, through the system chooser.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT,
                            getString(R.string.app_name) + "Try it Now : " + "https://play.google.com/store/apps/details?id="
                                    + getPackageName());
                    startActivity(Intent.createChooser(share,
                            getResources().getString(R.string.share)));
                    closeDrawerMenu();
                    break;
                case 5:
                    closeDrawerMenu();
                    break;
                default:
                    closeDrawerMenu();
                    break;
            }
        }
    }

    /**
     * Builds the Google Mobile Ads interstitial and requests a fresh ad each time one is closed,
     * so another can be ready for the next options visit.
     */
    private com.google.android.gms.ads.InterstitialAd createAdmobInterstitial() {
        com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only if it has finished loading; otherwise nothing is shown and the
     * load continues.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }

    private void openDrawerMenu() {
        drawerMenuLayout.openDrawer(drawerMenuList);
    }

    private boolean isDrawerMenuOpen() {
        return drawerMenuLayout.isDrawerOpen(drawerMenuList);
    }


    /**
     * Reports whether a fragment is tracked in viewPagerFragment; onKeyDown uses this to let Back
     * close it before exiting.
     */
    private boolean isViewPagerOpened() {
        return viewPagerFragment != null;
    }

    private void exit() {
        finish();
    }


    private void goToRateUs() {
        Toast.makeText(this, "Coming Soon", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the tracked fragment and forgets it, but only while commits are allowed; otherwise
     * the call does nothing and the fragment stays tracked.
     */
    private void closeViewPagerFragment() {
        if (viewPagerFragment != null && canCommitFragments) {
            fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(viewPagerFragment);
            fragmentTransaction.commit();
            viewPagerFragment = null;
        }
    }

    private void closeDrawerMenu() {
        drawerMenuLayout.closeDrawer(drawerMenuList);
    }

    /**
     * The whole keyboard is rebuilt on every resume so that changed options take effect. The order
     * matters: screen size comes first, then views, then buttons, then bitmaps, then a recording is
     * ended, and stopPlay runs before a pending track load starts playing it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tick = 0;
        measureScreen();
        initBackground();
        initPianoButtons();
        initConfiguration();
        // A recording still running when the screen was left is closed with its end marker here,
        // so its data stays available to save.
        if (currentState == RECORDING)
            stopRecord();
        stopPlay();
        // Reset configuration change bool since we already apply that
        Options.bConfigurationChanged = false;
        // Reset keys touch rectangle
        keysTouchRect = null;
        // Check for loaded track
        if (LoadTrack.bFileLoading)
            setTrack();
        // Runs after setTrack and the resets above; its posted scroll and mini-piano update
        // rebuild the touch rectangles that were cleared just before.
        initScreen();
        initDrawerMenu();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
