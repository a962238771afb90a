/*
 * A ScrollView that reports its vertical scroll offset to a listener during touches and after the
 * finger lifts. After release it polls every 5 ms until the offset stops changing, so fling motion
 * is reported as well.
 */
package com.evbetro.dio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListViewScrollView extends ScrollView {

	private int lastScrollY;  
	private OnScrollListener onScrollListener;  
	
	public ListViewScrollView(Context context){  
        this(context, null);  
    } 
		
    public ListViewScrollView(Context context, AttributeSet attrs){  
        this(context, attrs, 0);  
    }  
	   
	public ListViewScrollView(Context context, AttributeSet attrs, int defStyle){  
        super(context, attrs, defStyle);  
    }  
	
	/**
	 * Each message compares getScrollY with lastScrollY and reposts itself 5 ms later while the
	 * value still changes. Once two reads match, polling ends after one last report.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int scrollY = ListViewScrollView.this.getScrollY();  

			if(lastScrollY != scrollY){  
				lastScrollY = scrollY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);   
			}

			if(onScrollListener != null){  
				onScrollListener.onScroll(scrollY);  
			}
		};
	};

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}
	
	@Override  
    public boolean onTouchEvent(MotionEvent ev) {  
		if(onScrollListener != null){  
			lastScrollY = getScrollY();

			onScrollListener.onScroll(lastScrollY);  
		}
		
		switch(ev.getAction()){  
	       case MotionEvent.ACTION_UP:  
	    	   // Polling starts on release because a fling keeps scrolling after the last touch
	    	   // event.
	    	   handler.sendMessageDelayed(handler.obtainMessage(), 5);   
	           break;  
		}  
	       
		return super.onTouchEvent(ev);  
	}

	public interface OnScrollListener{
		
		public void onScroll(int scrollY);
	}
	
}
