/*
 * Non-cancelable loading dialog that plays a frame animation and offers a cancel button. Pressing
 * the button, only when a listener was set with setClickLinstener, posts message 2 to mHandler,
 * which cancels the dialog and then calls the listener's cancel. Message SHOW_CANCEL_BTN makes the
 * button and its label visible.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

public class TGLoadingDialog extends Dialog {
	private static final TGLogUtil logUtil = new TGLogUtil(TGLoadingDialog.class);

	/**
	 * show proceeds only when this context is non-null.
	 */
	private Context _con;
	private AnimationDrawable _anim;
	private ImageView _loadingView;
	private ImageView _cancelBtn;
	private TextView _cancelTV;
	
	private static final int SHOW_CANCEL_BTN = 1;
	
	public static interface OnClickListener{
        void cancel();
    }
	private OnClickListener _linster;
	
	@SuppressLint("HandlerLeak")
	private final  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                switch (msg.what) {
                        case SHOW_CANCEL_BTN:
                                _cancelBtn.setVisibility(View.VISIBLE);
                                _cancelTV.setVisibility(View.VISIBLE);
                                break;
                        case 2:
                                // The dialog closes before the listener hears about it. _linster
                                // is non-null here because the click handler posts this message
                                // only when a listener is set.
                                _selfDialog.cancel();
                                _linster.cancel();
                                break;
                default:
                        break;
                }
                super.handleMessage(msg);
        }
	};	
	/**
	 * Reference to the dialog for use inside the handler, where this means the handler.
	 */
	private TGLoadingDialog _selfDialog = this;
	
	public TGLoadingDialog(Context context) {
		super(context,R.style.Theme_dialog);
		_con = context;
		// The back key and outside taps do not close it; only the cancel path or the caller does.
		setCancelable(false);
		setContentView(R.layout.layout_tg_loading);
		
		_loadingView = (ImageView) findViewById(R.id.loadingEtc);
		_loadingView.setBackgroundResource(R.animator.tg_ani_loading);  
		_anim = (AnimationDrawable) _loadingView.getBackground();  
		
		_cancelBtn = (ImageView) findViewById(R.id.loadingCancelBtn);
		_cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                        if(_linster != null){
                                mHandler.sendEmptyMessage(2);
                        }
		
				
			}
		});
		_cancelTV = (TextView) findViewById(R.id.loadingCancelBtnTV);

	}
	public void setClickLinstener(TGLoadingDialog.OnClickListener onClickListener) {

        _linster = onClickListener;

	}

	@Override
	public void show() {
		if (_con != null) {
			logUtil.dev("Loading Start !!").show();
			super.show();
			// Stopping first makes a repeated show restart the animation from the first frame.
			_anim.stop();
			_anim.start();
		}
	}

	@Override
	public void cancel() {
		logUtil.dev("Loading Stop !!").show();
		super.cancel();
	}
	
	public static void main(String args[]) {
		
	}

}
