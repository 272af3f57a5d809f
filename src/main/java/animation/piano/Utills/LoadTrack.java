/*
 * Lists saved tracks, read through TracksTools, in a ListView and hands the tapped track to
 * HomeActivity through the static fields fTrack and bFileLoading. The list is built once in
 * onCreate. LoadTrackArray relaunches this activity after a rename or delete, so the list is read
 * again.
 */
package animation.piano.Utills;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import animation.piano.HomeActivity;
import animation.piano.R;

import java.io.File;
import java.util.Vector;

public class LoadTrack extends Activity implements AdapterView.OnItemClickListener
{
	private Context m_Context;
	/**
	 * Static so the chosen file stays reachable after this activity hands over to HomeActivity.
	 */
	public static File fTrack = null;
	public static boolean bFileLoading = false;
	private Vector<LoadTrackItem> m_Tracks;
    ImageView back;


	@Override
	protected void onCreate(Bundle icicle)
	{
		
		
		super.onCreate(icicle);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		m_Context = LoadTrack.this;
		
		SetListView();
	}
	
	@Override
	public void onBackPressed()
	{
     
		super.onBackPressed();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void SetListView()
	{
		setContentView(R.layout.listview_main);
		back = findViewById(R.id.back1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TracksTools tt = new TracksTools(m_Context);
		m_Tracks = tt.LoadTracksList();
		
		// Copies the Vector into an array in iteration order, so list positions match the m_Tracks
		// indices used in onItemClick.
		LoadTrackItem[] elements = new LoadTrackItem[m_Tracks.size()];
	    int count = 0;
	    
	    for(LoadTrackItem item : m_Tracks)
	    	elements[count++] = item;
	    
		LoadTrackArray adapter = new LoadTrackArray(m_Context, elements);
		Log.e("size",""+ elements.length);
		final ListView listview = findViewById(R.id.listview_list);
		// With no tracks the list is hidden, but the listener and the empty adapter are still
		// attached.
		if(elements.length==0)
		{
			listview.setVisibility(View.GONE);
		}
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Both statics are set before startActivity, so they already hold the selection when
		// HomeActivity is created.
		LoadTrack.bFileLoading = true;
		fTrack = new File(m_Tracks.elementAt(position).path);
		startActivity(new Intent(LoadTrack.this, HomeActivity.class));
	}
}
