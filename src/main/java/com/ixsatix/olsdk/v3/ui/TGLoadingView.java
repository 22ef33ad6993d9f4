/*
 * Covers a region with a gray panel, a centered 150 dp icon and, just under it, a 100 x 30 dp
 * frame animation that starts at construction. The caller's layout params set its size and are
 * changed in place: a CENTER_IN_PARENT rule is added, and the same object becomes this view's
 * params. The panel and the view itself consume touches, so taps on the overlay do not reach what
 * lies under it while it is visible.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

@SuppressLint("ClickableViewAccessibility")
public class TGLoadingView extends RelativeLayout {
	public TGLoadingView(Context context, RelativeLayout.LayoutParams loadingRLLP) {
		super(context, null, 0);
		logUtil.dev("TGLoadingView").show();
		// With no params the overlay wraps its content, and the panel below copies those
		// WRAP_CONTENT values.
		if(null == loadingRLLP){
			loadingRLLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		loadingRLLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		setLayoutParams(loadingRLLP);
		setGravity(Gravity.CENTER);
		
		ImageView loadingBG = new ImageView(getContext());
		loadingBG.setBackgroundResource(R.color.tip_bg_gray);
		loadingBG.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                return true;
			}
		});
		RelativeLayout.LayoutParams loadingBGRLLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingBGRLLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The panel copies the size just set on this view, so it covers the whole region.
		loadingBGRLLP.width = this.getLayoutParams().width;
		loadingBGRLLP.height = this.getLayoutParams().height;
		loadingBG.setLayoutParams(loadingBGRLLP);
		addView(loadingBG);
		
		ImageView loadingIcon = new ImageView(getContext());
		loadingIcon.setBackgroundResource(R.drawable.tg_loading_icon);
		loadingIcon.setId(TG_LOADING_ID_LOADINGICON);
		RelativeLayout.LayoutParams loadingIconRLLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingIconRLLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		loadingIconRLLP.width = TGHelper.dp2Px(150);
		loadingIconRLLP.height = TGHelper.dp2Px(150);
		loadingIcon.setLayoutParams(loadingIconRLLP);
		addView(loadingIcon);
		
		ImageView loadingEtc = new ImageView(getContext());
		loadingEtc.setBackgroundResource(R.animator.tg_ani_loading);
		RelativeLayout.LayoutParams loadingEtcRLLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingEtcRLLP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Anchored by the icon's fixed id, then pulled up 10 dp by the negative top margin so it
		// overlaps the icon's bottom edge.
		loadingEtcRLLP.addRule(RelativeLayout.BELOW, TG_LOADING_ID_LOADINGICON);
		loadingEtcRLLP.width = TGHelper.dp2Px(100);
		loadingEtcRLLP.height = TGHelper.dp2Px(30);
		loadingEtcRLLP.setMargins(0, TGHelper.dp2Px(-10), 0, 0);
		loadingEtc.setLayoutParams(loadingEtcRLLP);
		// The background resource is an animation list, so getBackground yields the
		// AnimationDrawable started below.
		_anim = (AnimationDrawable) loadingEtc.getBackground();
		addView(loadingEtc);
		_anim.start();
		
		// Returning false lets onTouchEvent run, and that method returns true, consuming the
		// touch.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                return false;
			}
		});
		
	}

	/**
	 * Fixed view id for the icon, needed as the BELOW anchor for the animation.
	 */
	public static final int TG_LOADING_ID_LOADINGICON = 1001;
	private static final TGLogUtil logUtil = new TGLogUtil(TGLoadingView.class);

	private AnimationDrawable _anim;
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            return true;
    }
}
