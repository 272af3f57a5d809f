/*
 * Shows three settings (visible key count, subtitles, full keyboard) in a list, lets each be
 * changed through a pick-list dialog, and stores the result in public static fields that other
 * classes such as TextViewEx read. Every change also sets bConfigurationChanged and relaunches
 * this activity, because the list text is built only once, from the statics, in SetListView.
 */
package animation.piano.Utills;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import animation.piano.R;

import java.util.Locale;

public class Options extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Set to true by every change and never cleared in this class.
	 */
	public static boolean bConfigurationChanged = false;
	/**
	 * The default of 11 lies inside the 8 to 21 range that SetKeysCount offers.
	 */
	public static int nOptionsKeysCount = 11;
	/**
	 * TextViewEx.onDraw reads this to decide whether narrow labels are hidden.
	 */
	public static boolean bOptionsSubtitles = false;
	public static boolean bShowFullKeyboard = false;
	
	private Context m_Context;
	ImageView back;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Kept for the dialog callbacks and RestartActivity, which need this activity as a context
		// and cast it back to Activity.
		m_Context = Options.this;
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
		// Shares the listview_main layout with LoadTrack, including the back image with id back1.
		setContentView(R.layout.listview_main);
		back = findViewById(R.id.back1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Labels are built from the current statics, so after RestartActivity the list shows the
		// new values.
		String strKeys = getString(R.string.options_keyscount_text) + " " + nOptionsKeysCount;
		String strSubtitles = "", strFullKeyboard;
		
		if(bOptionsSubtitles)
			strSubtitles = getString(R.string.enabled);
		else
			strSubtitles = getString(R.string.disabled);
		
		if(bShowFullKeyboard)
			strFullKeyboard = getString(R.string.enabled);
		else
			strFullKeyboard = getString(R.string.disabled);
		
		// The item order here fixes the positions handled in onItemClick: 0 is key count, 1 is
		// subtitles, 2 is full keyboard.
		ListAdapter adapter = new OptionsArray(this, new OptionsItem[] 
				{	
					new OptionsItem(getString(R.string.options_keyscount), strKeys), 
					new OptionsItem(getString(R.string.options_subtitles), strSubtitles),
					new OptionsItem(getString(R.string.options_fullkey), strFullKeyboard)
				});
		
		ListView listview = findViewById(R.id.listview_list);
		listview.setOnItemClickListener(this);
		listview.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A null view is ignored, and positions beyond 2 match no case.
		if(view != null)
		{
			switch(position)
			{
				case 0:			
					SetKeysCount(); 
					break;

				case 1:			
					SetSubtitles(); 
					break;
					
				case 2:			
					SetFullKeyboard(); 
					break;
			}
		}
	}
	
	private void SetLanguage()
	{
        
        AlertDialog.Builder alert = new AlertDialog.Builder(Options.this);   
        alert.setTitle(getString(R.string.options_lang));  
        
        String[] langs = new String[]
        {
        	getString(R.string.options_lang_english),
        	getString(R.string.options_lang_polish),
        	getString(R.string.options_lang_japanese),
        	getString(R.string.options_lang_korean),
        	getString(R.string.options_lang_chinese)
        };
        
        alert.setItems(langs, new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{		
				Configuration cfg = new Configuration();
				
				switch(which)
				{
					case 0:
						Locale.setDefault(new Locale("en"));
						cfg.locale = Locale.getDefault();
						m_Context.getResources().updateConfiguration(cfg, null);
						bConfigurationChanged = true;
						RestartActivity();
						break;
						
					case 1:
						Locale.setDefault(new Locale("pl"));
						cfg.locale = Locale.getDefault();
						m_Context.getResources().updateConfiguration(cfg, null);
						bConfigurationChanged = true;
						RestartActivity();
						break;
						
					case 2:
						Locale.setDefault(new Locale("ja"));
						cfg.locale = Locale.getDefault();
						m_Context.getResources().updateConfiguration(cfg, null);
						bConfigurationChanged = true;
						RestartActivity();
						break;
						
					case 3:
						Locale.setDefault(new Locale("ko"));
						cfg.locale = Locale.getDefault();
						m_Context.getResources().updateConfiguration(cfg, null);
						bConfigurationChanged = true;
						RestartActivity();
						break;
						
					case 4:
						Locale.setDefault(new Locale("zh"));
						cfg.locale = Locale.getDefault();
						m_Context.getResources().updateConfiguration(cfg, null);
						bConfigurationChanged = true;
						RestartActivity();
						break;
				}
			}
        });
        
        alert.create().show();
	}
	
	private void SetKeysCount()
	{
        AlertDialog.Builder alert = new AlertDialog.Builder(Options.this);   
        alert.setTitle(getString(R.string.options_alertkeys_title));  
        
        // The labels run consecutively from 8, so the picked index maps back to a count by adding
        // 8.
        String[] count = new String[]
        {
        	"8", "9", "10", "11", "12", "13", 
        	"14", "15", "16", "17", "18", "19", "20", "21"
        };
        
        alert.setItems(count, new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Example: the fourth entry has which 3, giving 8 + 3 = 11; the last entry, which
				// 13, gives 21.
				nOptionsKeysCount = 8 + which;
				bConfigurationChanged = true;
				RestartActivity();
			}
        });
        
        alert.create().show();
	}
	
	private void SetSubtitles()
	{
        AlertDialog.Builder alert = new AlertDialog.Builder(Options.this);   
        alert.setTitle(getString(R.string.options_subtitles));  
        
        // Index 0 means enabled and index 1 means disabled; the switch below relies on this order.
        String[] choosing = new String[]
        {
        	getString(R.string.enabled),
        	getString(R.string.disabled)
        };
        
        alert.setItems(choosing, new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{		
				switch(which)
				{
					case 0:
						bOptionsSubtitles = true;
						break;
						
					case 1:
						bOptionsSubtitles = false;
						break;
						
					// Any other index leaves the setting and the flag unchanged and skips the
					// restart.
					default: 
						return;
				}
				
				bConfigurationChanged = true;
				RestartActivity();
			}
        });
        
        alert.create().show();
	}
	
	private void SetFullKeyboard()
	{
        AlertDialog.Builder alert = new AlertDialog.Builder(Options.this);   
        alert.setTitle(getString(R.string.options_fullkey));  
        
        // Same enabled/disabled order as in SetSubtitles, matched by the cases below.
        String[] choosing = new String[]
        {
        	getString(R.string.enabled),
        	getString(R.string.disabled)
        };
        
        alert.setItems(choosing, new DialogInterface.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{		
				switch(which)
				{
					case 0:
						bShowFullKeyboard = true;
						break;
						
					case 1:
						bShowFullKeyboard = false;
						break;
						
					default: 
						return;
				}
				
				// The flag and restart run only after a real choice, because the default case
				// returns first.
				bConfigurationChanged = true;
				RestartActivity();
			}
        });
        
        alert.create().show();
	}
	
	//-------------------------------------------------------------------------
	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	private void RestartActivity()
	{
        // Starts a new Options and finishes this one with no transition animation, so the list
        // appears to refresh in place with the updated labels.
        Intent intent = new Intent(m_Context, Options.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        m_Context.startActivity(intent);
        ((Activity) m_Context).overridePendingTransition(0, 0);       
        ((Activity)m_Context).finish();
	}
}
