/*
 * Text view that, while Options.bOptionsSubtitles is true, hides itself after each draw if it is
 * narrower than 18 pixels and shows itself otherwise.
 */
package animation.piano.Utills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewEx extends TextView
{
	public TextViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TextViewEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewEx(Context context)
	{
		super(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("WrongConstant")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// With subtitles off the visibility is left as it is, so a view hidden earlier stays
		// hidden.
		if(Options.bOptionsSubtitles)
		{
			int iWidth = getWidth();
			
			if(iWidth < 18)
				setVisibility(android.view.View.INVISIBLE);
			else
				setVisibility(android.view.View.VISIBLE);
		}
	}

}
