/*
 * Lays a greeting bar over the activity's content, plays an entry animation, and removes the bar
 * when the animation ends. The static confirmFinishFlag links the change button to the end of the
 * animation. Tapping change sets the flag to false and clears the animation, which fires
 * onAnimationEnd, so defaultDo is skipped and changeUser runs instead. The flag is then reset to
 * true for the next bar. The removal is posted to a Handler so the view is not detached from
 * inside its own animation callback.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;

public class TGTipView {

	public static void main(String[] args) {
	}

	/**
	 * The flag is true unless the change button was tapped during the current animation, and it is
	 * reset to true after each end.
	 */
	static boolean confirmFinishFlag = true;
	
	//显示问候
	@SuppressLint("InflateParams")
	public static void showHelloBar(Activity act, final HelloTipListener helloTipListener){
		// android.R.id.content is the activity's content frame, so the bar overlays whatever the
		// activity has shown.
		final ViewGroup rootView = (ViewGroup)act.findViewById(android.R.id.content);
		LayoutInflater inflater = LayoutInflater.from(act);
        final View helloView = inflater.inflate(R.layout.layout_tg_hello, null);
        TextView textView = (TextView) helloView.findViewById(R.id.helloTV);
        // The greeting is "Hello." followed directly by the SDK's user name, with no space
        // between.
        textView.setText("Hello." + TGSDK.getInstance().getTGUserName());

        Animation animation = AnimationUtils.loadAnimation(act, R.animator.tg_ani_showhello);
        animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    	// The click listener is removed once the bar is finishing, so a late tap
                    	// cannot call changeUser after defaultDo.
                    	helloView.findViewById(R.id.changeBtn).setOnClickListener(null);
                        //隐藏后销毁view 防止TGTipView的事件拦截；
                        if(confirmFinishFlag && helloTipListener != null)
                        	helloTipListener.defaultDo();
                        confirmFinishFlag = true;
                        
                        new Handler().post(new Runnable() {
							@Override
							public void run() {
								rootView.removeView(helloView);
							}
						});
                    }
           });
        helloView.startAnimation(animation);
        rootView.addView(helloView);
        // A clickable root consumes touches, so taps on the bar do not fall through to the views
        // beneath it.
        helloView.setClickable(true);
        helloView.findViewById(R.id.changeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	confirmFinishFlag = false;
            	//结束动画
            	helloView.clearAnimation();
            	if(helloTipListener != null)
            		helloTipListener.changeUser();
            }
        });
	}
	
	//确认弹窗
	public static interface ConfirmTipListener{
		public void confirm();
	}
	
	//hello
	public static interface HelloTipListener{
		public void defaultDo();
		public void changeUser();
	}
}
