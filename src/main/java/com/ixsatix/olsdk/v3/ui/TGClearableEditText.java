/*
 * EditText with a clear icon in the right compound-drawable slot. The icon shows only while the
 * field is focused and non-empty, and tapping it empties the text. The view registers itself as
 * its own focus listener and text watcher. It forwards all three text callbacks to an optional
 * watcher set through setMTextWatcher.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

/**
 * @类描述 带删除按钮的 EditText
 */
public class TGClearableEditText extends EditText implements View.OnFocusChangeListener, TextWatcher{
	private TGLogUtil logUtil = new TGLogUtil(TGClearableEditText.class);
	private Drawable mRDrawable;
	private TextWatcher mTextWatcher;
	private boolean hasFouce;

	public TGClearableEditText(Context context) {
		this(context, null);
	}
	
	public TGClearableEditText(Context context, AttributeSet attrs) {   
	    this(context, attrs, android.R.attr.editTextStyle);   
	}   
	
	public TGClearableEditText(Context context, AttributeSet attrs, int defStyle) {   
	    super(context, attrs, defStyle);   
	    initialize(context);   
	}   
	
	private void initialize(Context context) {	
		// Takes the right drawable from the layout if one exists, else tg_remove. Bounds must be
		// set because setCompoundDrawables draws nothing for a drawable without bounds.
		mRDrawable = getCompoundDrawables()[2];
	    if (mRDrawable == null) {   
	       mRDrawable = getResources().getDrawable(R.drawable.tg_remove);  
	    }   
	    mRDrawable.setBounds(0, 0, mRDrawable.getIntrinsicWidth(), mRDrawable.getIntrinsicHeight());   
	    setClearIconVisible(false);  
	    // Only one focus listener can be attached. A caller that sets its own replaces this one,
	    // and the icon then stops following focus.
	    setOnFocusChangeListener(this);
	    addTextChangedListener(this);
	}  
	
	@SuppressLint("ClickableViewAccessibility")
	@Override  
	public boolean onTouchEvent(MotionEvent event) {   
	    if (event.getAction() == MotionEvent.ACTION_UP) {   
		    Drawable drawable = getCompoundDrawables()[2];   
		    // Counts as a tap on the icon when released inside the band between the right total
		    // padding and the plain right padding. For example, with width 400, total right
		    // padding 60 and right padding 10, x from 341 to 389 clears the text. Vertical
		    // position is not checked.
		    boolean touchable = drawable != null && (event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < ((getWidth() - getPaddingRight())));   
		    if(touchable) {
		    	this.setText("");   
		    }
	    }
	    return super.onTouchEvent(event);   
	}  
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		hasFouce = hasFocus;
		if (hasFocus) {   
			setClearIconVisible(getText().length() > 0);   
		}else {   
			setClearIconVisible(false);   
		}
	}
	
	protected void setClearIconVisible(boolean visible) {   
	    Drawable rDrawable = visible ? mRDrawable : null; 
	    // Passes the other three drawables back unchanged so only the right slot toggles.
	    setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rDrawable, getCompoundDrawables()[3]);   
	} 
	
	/**
	 * Holds a single forwarded watcher; a later call replaces it, and null stops forwarding.
	 */
	public void setMTextWatcher(TextWatcher textWatcher) {
		mTextWatcher = textWatcher;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The icon is updated only while focused, so setText on an unfocused field leaves it
		// hidden.
		if(hasFouce) {
			setClearIconVisible(s.length() > 0);
		}
		if(mTextWatcher != null) {
			mTextWatcher.onTextChanged(s, start, before, count);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if(mTextWatcher != null) {
			mTextWatcher.beforeTextChanged(s, start,  count, after);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		logUtil.dev(" afterTextChanged").show();
		if(mTextWatcher != null) {
			mTextWatcher.afterTextChanged(s);
		}
	}
}
