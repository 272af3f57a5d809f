/*
 * Binds OptionsItem titles and subtitles to options_item rows for the Options list, caching each
 * row's two TextViews in an OptionsHolder tag so recycled rows skip repeated lookups. The context
 * must be an Activity, because its inflater is taken through a cast.
 */
package animation.piano.Utills;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import animation.piano.R;

class OptionsArray extends ArrayAdapter<OptionsItem> 
{
	private final int m_nLayoutID;
	private final Context m_Context;
	private OptionsItem[] m_Elements = null;
	
	public OptionsArray(Context context, OptionsItem[] elements) 
	{
		super(context, R.layout.options_item, elements);
		
		m_nLayoutID = R.layout.options_item;
		m_Context = context;
		m_Elements = elements;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View row = convertView;
		OptionsHolder holder;
		
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)m_Context).getLayoutInflater();
			row = inflater.inflate(m_nLayoutID, parent, false);
			
			holder = new OptionsHolder();
			holder.primary = row.findViewById(R.id.options_item_primary);
			holder.secondary = row.findViewById(R.id.options_item_secondary);
		
			row.setTag(holder);
		}
		else
			holder = (OptionsHolder)row.getTag();
		
		// Both texts are set on every bind, so a recycled row never keeps another item's subtitle.
		OptionsItem ci = m_Elements[position];
		
		holder.primary.setText(ci.primary);		
		holder.secondary.setText(ci.secondary);
		
		
		return row;
	}
	static class OptionsHolder
	{
		TextView primary;
		TextView secondary;
	}
}
