/*
 * Binds track items to rows that show the name, an optional duration and two image buttons for
 * renaming and deleting. Each button shows its pressed image for Const.PLAYER_KEYSFADINGTIME, then
 * opens a confirmation dialog. A confirmed rename is saved through TracksTools and a confirmed
 * delete removes the file, and both end in RestartActivity, which relaunches LoadTrack so the list
 * is read again. The context must be an Activity, because it is cast for the inflater, the
 * transitions and finish.
 */
package animation.piano.Utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import animation.piano.R;

import java.io.File;

class LoadTrackArray extends ArrayAdapter<LoadTrackItem> 
{
	private final int m_nLayoutID;
	private final Context m_Context;
	/**
	 * Same array as the one given to the super constructor; getView indexes it by position.
	 */
	private LoadTrackItem[] m_Data = null;
	
	public LoadTrackArray(Context context, LoadTrackItem[] data) 
	{
		super(context, R.layout.loadtrack_item, data);
		
		m_nLayoutID = R.layout.loadtrack_item;
		m_Context = context;
		m_Data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		LoadTrackContainer container;
		
		// A new row is inflated and its child views are cached in a LoadTrackContainer tag; a
		// recycled row reuses the cached views instead of repeating the findViewById lookups.
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)m_Context).getLayoutInflater();
			row = inflater.inflate(m_nLayoutID, parent, false);
			
			container = new LoadTrackContainer();
			container.primary = row.findViewById(R.id.loadtrack_item_primary);
			container.secondary = row.findViewById(R.id.loadtrack_item_secondary);
			container.removeBar = row.findViewById(R.id.loadtrack_item_removebar);
			container.changeBar = row.findViewById(R.id.loadtrack_item_changebar);
			
			row.setTag(container);
		}
		else
			container = (LoadTrackContainer)row.getTag();
		
		final LoadTrackItem track = m_Data[position];
		container.primary.setText(track.name);
		
		// A recycled row may still show an older track's duration, so the text is always reset, to
		// empty when duration is null.
		if(track.duration != null)
		{
			String text = m_Context.getResources().getString(R.string.duration);
			container.secondary.setText(text + " " + track.duration);
		}
		else
			container.secondary.setText("");
		
		// Listeners are replaced on every bind, so a recycled row acts on the track now at this
		// position and not on the one it was first made for.
		container.changeBar.setOnClickListener(new OnChangeTrackName(track));
		container.removeBar.setOnClickListener(new OnRemoveTrack(track));
		
		return row;
	}
	
	private static class LoadTrackContainer
	{
		public TextView primary;
		public TextView secondary;
		public ImageView changeBar;
		public ImageView removeBar;
	}
	
	/**
	 * Starts a fresh LoadTrack and finishes this one with transitions turned off, so the reload
	 * looks like an in-place refresh.
	 */
	private void RestartActivity()
	{
        Intent intent = new Intent(m_Context, LoadTrack.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        m_Context.startActivity(intent);
        ((Activity) m_Context).overridePendingTransition(0, 0);
        ((Activity)m_Context).finish();
	}
	
	private class OnChangeTrackName implements View.OnClickListener
	{
		private final LoadTrackItem track;

		public OnChangeTrackName(LoadTrackItem track)
		{
			this.track = track;
		}
		
		@Override
		public void onClick(final View view)
		{
			((ImageView)view).setImageResource(R.drawable.loadtracks_changeon);
			// The Handler is created on the UI thread inside the click, so the image swaps back
			// there 80 ms later, while the dialog below is already open.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					((ImageView)view).setImageResource(R.drawable.loadtracks_changeoff);
				}
			}, Const.PLAYER_KEYSFADINGTIME);
			ChangeName(track);
		}
	}
	
	private void ChangeName(final LoadTrackItem loadTrackItem)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);

		alert.setTitle(m_Context.getString(R.string.msg_edittitle));
		alert.setMessage(m_Context.getString(R.string.msg_edit));

		// Set an EditText view to get user input 
		final EditText editText = new EditText(m_Context);
		editText.setText(loadTrackItem.name);
		alert.setView(editText);

		alert.setPositiveButton(m_Context.getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The item's name changes in memory before TracksTools stores it; Cancel leaves it
				// untouched.
				loadTrackItem.name = editText.getText().toString();
				TracksTools tt = new TracksTools(m_Context);
				tt.ChangeTrackName(loadTrackItem);
				RestartActivity();
			}
		});

		alert.setNegativeButton(m_Context.getString(R.string.cancel), null);

		alert.create().show();
	}
	
	private class OnRemoveTrack implements View.OnClickListener
	{
		private final LoadTrackItem track;

		public OnRemoveTrack(LoadTrackItem track)
		{
			this.track = track;
		}
		
		@Override
		public void onClick(final View view)
		{
			((ImageView)view).setImageResource(R.drawable.loadtracks_removeon);
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					((ImageView)view).setImageResource(R.drawable.loadtracks_removeoff);
				}
			}, Const.PLAYER_KEYSFADINGTIME);
			RemoveTrack(track);
		}
	}
	
	private void RemoveTrack(final LoadTrackItem loadTrackItem)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);

		alert.setTitle(m_Context.getString(R.string.msg_deletetitle));
		alert.setMessage(m_Context.getString(R.string.msg_delete));

		alert.setPositiveButton(m_Context.getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Only the file at path is deleted here; the relaunch then rebuilds the list
				// through TracksTools.
				new File(loadTrackItem.path).delete();
				RestartActivity();
			}
		});

		alert.setNegativeButton(m_Context.getString(R.string.cancel), null);

		alert.create().show();
	}
}
