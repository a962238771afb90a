/*
 * TextView subclass that adds no behaviour; its three constructors only forward to the matching
 * TextView ones, so it can be built in code or inflated from XML with attributes and a style.
 */
package com.evbetro.dio.tvPassword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImeDelFixedTextView extends TextView {

	public ImeDelFixedTextView(Context context)
    {
        super(context);
    }


    public ImeDelFixedTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public ImeDelFixedTextView(Context context, AttributeSet attrs, 
            int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
