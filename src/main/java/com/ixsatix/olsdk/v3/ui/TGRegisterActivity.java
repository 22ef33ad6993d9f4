/*
 * Registration screen shown as a dialog-themed activity. The register button checks its four
 * fields in a fixed order and, when every check passes, sends the credentials asynchronously as a
 * command to an account module. A static Handler drives navigation: message 1 switches to the
 * login activity, 2 shows the success dialog built from the static username and email, and 99
 * finishes the screen. Because the Handler and dialog callbacks read the static fields _selfAct,
 * username and email, onCreate must set _selfAct before any message is sent. A text watcher
 * enables the button only while username, password and confirmation are all non-blank, and finish
 * clears the register flag in the cache and reports the close.
 */
package com.ixsatix.olsdk.v3.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGLoadingUtil;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

/**
 * 注册界面
 */
public class TGRegisterActivity extends Activity {

	private static final TGLogUtil logUtil = new TGLogUtil(TGRegisterActivity.class);
	
	/**
	 * Held statically so the static Handler and the error dialogs can reach the live screen; it is
	 * assigned in onCreate before any listener can fire.
	 */
	static Activity _selfAct;

	/**
	 * Static because the static Handler reads it in message 2 to fill the success text.
	 */
	static String username;
	
	String password;
	
	String confirm;
	
	/**
	 * Static because message 2 uses it to choose between the success text with or without email.
	 */
	static String email;
	
	private TGClearableEditText usernameET;
	private TGClearableEditText passwordET;
	private TGClearableEditText confirmET;
	private TGClearableEditText emailET;
	
	private ImageButton registerIB;
	private ImageView registerBackground;
	
	/**
	 * Guards the outside-tap close in onTouchEvent so only the first touch outside the background
	 * sends message 1; onCreate sets it back to true.
	 */
	boolean closeFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the window is built with the dialog style.
		this.setTheme(R.style.Theme_dialog);
		
		super.onCreate(savedInstanceState);
		
		//设置全屏 隐藏标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		_selfAct = this;
		
		closeFlag = true;
		
		setContentView(R.layout.layout_tg_register);
		
		registerBackground = (ImageView) findViewById(R.id.registerBackground);
		
		// The view-result listener is optional; this open event pairs with the onViewClose sent
		// from finish.
		if(TGSDK.getInstance().getTGViewResult() != null){
			TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_REGISTER);
		}
		
		/***
		 * 跳转登录界面
		 */
		findViewById(R.id.loginTabBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The login tab and the close button both post message 1, so leaving this screen
				// always goes back to login through the Handler.
				mHandler.sendEmptyMessage(1);
			}
		});
		
		findViewById(R.id.closeImgBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mHandler.sendEmptyMessage(1);
			}
		});
		
		usernameET = (TGClearableEditText) findViewById(R.id.usernameET);
		usernameET.setFocusable(true);
		usernameET.setFocusableInTouchMode(true);
		passwordET = (TGClearableEditText) findViewById(R.id.passwordET);
		passwordET.setFocusable(true);
		passwordET.setFocusableInTouchMode(true);
		confirmET = (TGClearableEditText) findViewById(R.id.confirmET);
		confirmET.setFocusable(true);
		confirmET.setFocusableInTouchMode(true);
		emailET = (TGClearableEditText) findViewById(R.id.emailET);
		emailET.setFocusable(true);
		emailET.setFocusableInTouchMode(true);
		
		registerIB = (ImageButton) findViewById(R.id.registerBtn);
		
		// Starts disabled; only tWatcher turns it on once the three required fields hold text.
		registerIB.setEnabled(false);
		registerIB.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				
				// Values are trimmed before checking and sending, so "  bob " is validated and
				// registered as "bob".
				username = usernameET.getText().toString().trim();
				password = passwordET.getText().toString().trim();
				confirm = confirmET.getText().toString().trim();
				email = emailET.getText().toString().trim();
				
				// Each later check runs only while tipFlag is false, so one click shows at most
				// one dialog. That dialog is for the first failing rule, in this order: username
				// empty, length, pattern, then the same three for password and for confirmation,
				// then email format, and last the password and confirmation equality.
				boolean tipFlag = false;
				
				if(!tipFlag){
					if(TGStringUtil.isStrEmpty(username)){
						tipFlag = true;
						// The listener puts focus back on the field that failed once the user
						// confirms the dialog.
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_EMPTY), TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
					}
				}
				
				if(!tipFlag){
					if(!TGStringUtil.isStrMatchLen(username)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_LENGTH_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
					}
				}

				if(!tipFlag){
					if(!TGStringUtil.isStrMatchRegular(username)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
					}
				}
				
				if(!tipFlag){
					if(TGStringUtil.isStrEmpty(password)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_PASS_EMPTY), TGDialog.TGDialogType.CONFIRM_TIP, passwordListener).show();
					}
				}
				
				if(!tipFlag){
					if(!TGStringUtil.isStrMatchLen(password)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_PASS_LENGTH_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, passwordListener).show();
					}
				}
				
				if(!tipFlag){
					if(!TGStringUtil.isStrMatchRegular(password)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_PASS_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, passwordListener).show();
					}
				}
				
				if(!tipFlag){
					if(TGStringUtil.isStrEmpty(confirm)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_CONFIRM_EMPTY), TGDialog.TGDialogType.CONFIRM_TIP, confirmListener).show();
					}
				}
				
				if(!tipFlag){
					if(!TGStringUtil.isStrMatchLen(confirm)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_CONFIRM_LENGTH_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, confirmListener).show();
					}
				}
				
				if(!tipFlag){
					if(!TGStringUtil.isStrMatchRegular(confirm)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_CONFIRM_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, confirmListener).show();
					}
				}
				
				if(!tipFlag){
					// Email is optional: an empty value skips the format check entirely, and only
					// a non-empty value must match.
					if(!TGStringUtil.isStrEmpty(email) && !TGStringUtil.isStrMatchEmail(email)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.EMAIL_FORMAT_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, emailListener).show();
					}
				}
				
				if(!tipFlag){
					// Equality is checked last, so a mismatch is reported only after both strings
					// pass their own rules; focus then goes to the confirmation field.
					if(!password.equals(confirm)){
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.PASS_CONFIRM_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, confirmListener).show();
					}
				}
				
				if(!tipFlag){
				
					// The loading indicator opened here is closed in the result callback whatever
					// the result type.
					TGLoadingUtil.getInstance().show(_selfAct);
	
					//异步发送
					Command cmd = new Command("ITGAccountModule", "registerToTGame", username, password, confirm,email);
					cmd.addOnCommandResultListener(new Command.OnCommandResultListener() {

						@Override
						public void onCommandResult(CommandResult result) {

							switch(result.getResultType()){
								case Success:
									
									// On success the entered credentials are stored in the cache
									// as temporary values before message 2 shows the success
									// dialog.
									TGCache.getInstance().setTempUsername(username);
									TGCache.getInstance().setTempPassword(password);
									
									mHandler.sendEmptyMessage(2);
									break;
									
								case Failed:
									
									// Failed results are shown through the shared error tip; any
									// other result type only closes the loading indicator.
									TGErrorUtil.showErrorTip(_selfAct, result);
									break;
								default:
									break;
							}
							
							TGLoadingUtil.getInstance().cancel();
						}
						
					});
										
					CommandCenter.getInstance().sendCommandAsync(cmd); 
					
				}
			}
		});

        // Email gets no watcher because it is optional and does not affect whether the button is
        // enabled.
        usernameET.setMTextWatcher(tWatcher);
        passwordET.setMTextWatcher(tWatcher);
        confirmET.setMTextWatcher(tWatcher);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Any touch that reaches the activity itself first hides the soft keyboard from the
		// focused field.
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");   
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0); 
		}
		
        synchronized (event) {
			
        	// A touch outside the background image's hit rectangle counts as tapping outside the
        	// dialog and sends message 1. For example, with a rectangle of (40,100)-(680,900), a
        	// touch at (10,50) lies outside it. Clearing closeFlag keeps repeated touches from
        	// queuing more switches.
        	if(closeFlag && registerBackground != null ){
        		Rect registerBgRect = new Rect();
        		registerBackground.getHitRect(registerBgRect);
        		logUtil.dev("rect : " + registerBackground.toString()).show();
        		if (!registerBgRect.contains((int) event.getX(),
        				(int) event.getY())) {
        			mHandler.sendEmptyMessage(1);
        			closeFlag = false;
        		}
        	}
        	
        }
                
		return super.onTouchEvent(event);
	}
	
	@Override
	public void finish() {
		
		logUtil.dev(" finish ").show();
		
		// Clears the register flag in the cache and, if a listener exists, reports the close that
		// pairs with onViewOpen in onCreate.
		TGCache.getInstance().setAPIDoRegister(false);
		
		if(TGSDK.getInstance().getTGViewResult() != null){
			TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_REGISTER);
		}
		
		super.finish();
	}

	static Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1:

				// Switches from the current register screen to the login activity.
				TGActivityTransform.transformActivity(TGLoginActivity.class, _selfAct, null);

				break;
			case 2:
				
				String succStr = "";
				
				// An empty email selects the text without the email part; both variants take the
				// username as their format argument.
				if(TGStringUtil.isStrEmpty(email)){
					succStr = _selfAct.getString(TGErrorUtil.USER_REGISTER_SUCCESS_WITHOUT_EMAIL, username);
				}else{
					succStr = _selfAct.getString(TGErrorUtil.USER_REGISTER_SUCCESS, username);
				}
				
				new TGDialog(_selfAct, succStr, TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnTGDialogListener() {
					
					@Override
					public void confirm() {
						
						// Confirming the success dialog returns to login through the same message
						// 1 path.
						mHandler.sendEmptyMessage(1);
					}
				}).show();
				break;
			case 99:
				_selfAct.finish();
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Each of these four listeners returns focus to its own field when the matching error dialog
	 * is confirmed.
	 */
	TGDialog.OnTGDialogListener usernameListener = new TGDialog.OnTGDialogListener() {
		
		@Override
		public void confirm() {
			  usernameET.requestFocus();
		}
	};
	
	TGDialog.OnTGDialogListener passwordListener = new TGDialog.OnTGDialogListener() {
		
		@Override
		public void confirm() {
			  passwordET.requestFocus();
		}
	};
	
	TGDialog.OnTGDialogListener confirmListener = new TGDialog.OnTGDialogListener() {
		
		@Override
		public void confirm() {
			  confirmET.requestFocus();
		}
	};
	
	TGDialog.OnTGDialogListener emailListener = new TGDialog.OnTGDialogListener() {
		
		@Override
		public void confirm() {
			  emailET.requestFocus();
		}
	};

	private TextWatcher tWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            logUtil.dev("onTextChanged").show();
            
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            logUtil.dev("beforeTextChanged").show();
        }

        @Override
        public void afterTextChanged(Editable s) {
            logUtil.dev("afterTextChanged").show();
            
            // The flag starts true and any required field that is empty after trimming clears it.
            // For example, username "bob", password "  " and confirm "x" leave the password blank,
            // so the button is disabled and shows the tg_btn_1_1 background.
            boolean flag = true;

            if (usernameET.getText().toString() == null)
                flag = false;
            if (usernameET.getText().toString() != null && "".equals(usernameET.getText().toString().trim()))
                flag = false;
            

            if (passwordET.getText().toString() == null)
                flag = false;
            if (passwordET.getText().toString() != null && "".equals(passwordET.getText().toString().trim()))
                flag = false;

            if (confirmET.getText().toString() == null)
                flag = false;
            if (confirmET.getText().toString() != null && "".equals(confirmET.getText().toString().trim()))
                flag = false;

            if (flag) {
                registerIB.setEnabled(true);
                registerIB.setBackgroundResource(R.drawable.tg_btn_1);
            } else {
                registerIB.setEnabled(false);
                registerIB.setBackgroundResource(R.drawable.tg_btn_1_1);
            }
        }
    };
	
	
	public static void main(String[] args) {
		
	}
	
}
