/*
 * Shows a start screen whose button opens a non-cancelable loading dialog and queues sound loading
 * on the main-thread Handler. SoundsManager is given this activity as its listener, and when it
 * reports onFinishLoading any queued load task is dropped, HomeActivity is started and the dialog
 * is dismissed.
 */
package animation.piano;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import animation.piano.Utills.SoundsManager;

public class Start_Activity extends AppCompatActivity implements SoundsManager.LoadSoundsListener {
    ImageView start;
    Handler handler = new Handler();
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog = new ProgressDialog(this);
        bindview();
    }

    private void bindview() {
        start = findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posting instead of calling initPiano directly lets this click handler return and
                // the dialog be shown first; the runnable then runs on the main thread, where this
                // activity created handler.
                handler.post(runnable);
                progressDialog.setMessage("Loading Music...");
                progressDialog.setCancelable(false);
                progressDialog.show();

            }
        });
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initPiano();
        }
    };

    private void initPiano() {
        SoundsManager sndManager = SoundsManager.getInstance();
        sndManager.loadSounds(Start_Activity.this, this);
    }

    @Override
    public void onLoadProgress(String str) {

    }

    @Override
    public void onFinishLoading() {
        // Drops the load task if it is still queued, so a finished load cannot be followed by a
        // second one.
        handler.removeCallbacks(runnable);
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        progressDialog.dismiss();
    }
}
