/*
 * Horizontal scroll view that never intercepts touches meant for its children, and that declines
 * to take on a gesture started on its own area when mScrollable is false.
 */
package animation.piano.Utills;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockedScrollView extends HorizontalScrollView
{	
	/**
	 * Starts true; disableScrolling sets it to false and nothing in this class sets it back.
	 */
	private boolean mScrollable = true;

	public LockedScrollView(Context context)
	{
		super(context);
	}
	
	public LockedScrollView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
       
    }

	public LockedScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}

	public void disableScrolling()
	{
		mScrollable = false;
	}
	
	public boolean isScrollable()
	{
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// if we can scroll pass the event to the superclass
				if (mScrollable)
					return super.onTouchEvent(ev);
				// only continue to handle the touch event if scrolling
				// enabled
				return mScrollable; // mScrollable is always false at this
									// point
			default:
				return super.onTouchEvent(ev);
		}
	}
	
	
	 /**
	  * Returning false leaves every touch to the child views, so the view scrolls only from
	  * touches the children do not consume.
	  */
	 @Override
     public boolean onInterceptTouchEvent(MotionEvent ev) {
     	return false;
     }
}
