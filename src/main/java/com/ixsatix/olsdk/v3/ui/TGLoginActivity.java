/*
 * Presents the SDK's login screen as a full-screen activity and routes the outcomes of account,
 * guest and Facebook login. Button clicks either validate the typed credentials and send an
 * asynchronous "loginByTGame" command, send "loginByGuest", or post message codes to the static
 * mHandler. That handler finishes the activity, switches to the register or forgot screens, or
 * forwards a message to TGSDK.mHandler. A drop-down built from accounts saved in shared
 * preferences lets the user pick or delete an earlier account, and the overridden finish resets
 * cache and Facebook state on the way out.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGLoadingUtil;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGSecurityUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * _selfAct is static and is overwritten in each onCreate, so the static handler and the shared
 * listeners always act on whichever instance was created last.
 */
public class TGLoginActivity extends Activity {
	private static final TGLogUtil logUtil = new TGLogUtil(TGLoginActivity.class);
	private static Activity _selfAct;
	private TGClearableEditText usernameET;
	private TGClearableEditText passwordET;
	private ImageButton loginIB;
	private ImageButton pwStatusImgBtn;
	private ImageView moreBG;
	private ImageView loginBackground;
	private RelativeLayout accountsLayout;
	private View accountsView;
	private LinearLayout accountsLL;
	
	/**
	 * Tracks whether the password is shown as plain text; only the eye button flips it, and
	 * onCreate resets it to false.
	 */
	boolean isPwShow;
	/**
	 * True while the saved-accounts drop-down is open or opening; updateAccountsUI flips it at the
	 * start of each toggle, before the animation has finished.
	 */
	private boolean isAccountsOpen;
	/**
	 * Guards the tap-outside close in onTouchEvent so that path calls finish at most once;
	 * onCreate sets it to true and the first outside tap clears it.
	 */
	boolean closeFlag;

	/***************************************************************************************************************
	 ****************************************************事件字段 LIST*****************************************************
	 ***************************************************************************************************************/

	private TextWatcher tWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			logUtil.dev("onTextChanged :"+s.length()).show();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			logUtil.dev("beforeTextChanged :"+s.length()).show();
		}
		@Override
		public void afterTextChanged(Editable s) {
			logUtil.dev("afterTextChanged :"+s.length()).show();
			// Recomputes the login button's state after each edit of either field. The button is
			// enabled only when both fields hold at least one non-whitespace character, so a
			// username of "  " with a password of "abc" leaves it disabled with the tg_btn_2_1
			// background.
			boolean flag = true;
			if (usernameET.getText().toString() == null){
				flag = false;
			}
			if (usernameET.getText().toString() != null
					&& "".equals(usernameET.getText().toString().trim())){
				flag = false;
			}
			if (passwordET.getText().toString() == null){
				flag = false;
			}
			if (passwordET.getText().toString() != null
					&& "".equals(passwordET.getText().toString().trim())){
				flag = false;
			}
			if (flag){
				loginIB.setEnabled(true);
				loginIB.setBackgroundResource(R.drawable.tg_btn_2);
			}else{
				loginIB.setEnabled(false);
				loginIB.setBackgroundResource(R.drawable.tg_btn_2_1);
			}
		}
	};

	/**
	 * Message codes: 1 forwards message 5 to TGSDK.mHandler, 2 reopens this activity, 3 and 4 open
	 * the register and forgot screens from _selfAct, and 99 finishes _selfAct. Posting messages
	 * defers each step to the handler's thread instead of running it inside the calling listener.
	 */
	static Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				TGSDK.mHandler.sendEmptyMessage(5);
				break;
			case 2:
				TGActivityTransform.transformActivity(TGLoginActivity.class);
				break;
			case 3:
				TGActivityTransform.transformActivity(TGRegisterActivity.class, _selfAct, null);
				break;
			case 4:
				TGActivityTransform.transformActivity(TGForgotActivity.class, _selfAct, null);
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
	 * Given to the username validation dialogs so that confirming one moves focus back to that
	 * field; passwordListener does the same for the password.
	 */
	TGDialog.OnTGDialogListener usernameListener = new TGDialog.OnTGDialogListener(){
		@Override
		public void confirm() {
			usernameET.requestFocus();
		}
	};

	TGDialog.OnTGDialogListener passwordListener = new TGDialog.OnTGDialogListener(){
		@Override
		public void confirm() {
			passwordET.requestFocus();
		}
	};

	/**
	 * Handles the guest login result. On success the tip dialog is shown on the SDK's activity
	 * rather than on this one, because message 99 queued right after finishes this screen. Message
	 * 1 reaches the SDK only when the user confirms that dialog. On failure an error tip is shown
	 * and the screen stays open.
	 */
	Command.OnCommandResultListener guestResultListener = new Command.OnCommandResultListener(){
		@Override
		public void onCommandResult(CommandResult commandResult) {
			switch (commandResult.getResultType()) {
			case Success:
				TGSDK.getInstance().getAct().runOnUiThread(new Runnable(){
					public void run() {
						new TGDialog(TGSDK.getInstance().getAct(), TGSDK.getInstance().getAct().getString(TGErrorUtil.USER_GUEST_TIP), TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnTGDialogListener(){
							@Override
							public void confirm() {
								mHandler.sendEmptyMessage(1);
							}
						}).show();
					}
				});

				mHandler.sendEmptyMessage(99);
				TGLoadingUtil.getInstance().cancel();
				break;
			case Failed:
				TGErrorUtil.showErrorTip(_selfAct, commandResult);
				break;
			default:
				break;
			}
			TGLoadingUtil.getInstance().cancel();
		}
	};

	/**
	 * Handles an account or Facebook login result. On success 99 is queued before 1, so the
	 * handler first finishes this screen and then forwards message 5 to TGSDK.mHandler. A failure
	 * shows an error tip and keeps the screen open, and the loading indicator is cancelled in both
	 * cases.
	 */
	Command.OnCommandResultListener loginResultListener = new Command.OnCommandResultListener() {
		public void onCommandResult(CommandResult commandResult) {
			switch (commandResult.getResultType()) {
			case Success:
				mHandler.sendEmptyMessage(99);
				mHandler.sendEmptyMessage(1);
				break;
			case Failed:
				TGErrorUtil.showErrorTip(_selfAct, commandResult);
				break;
			default:
				break;
			}
			TGLoadingUtil.getInstance().cancel();
		}
	};

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag and the no-title feature are set before setContentView below,
		// because requestWindowFeature only takes effect when it is called before content is
		// added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Stored statically so that mHandler and the shared listeners can reach and finish this
		// instance.
		_selfAct = this;
		isAccountsOpen = false;
		closeFlag = true;
		
		// After a successful Facebook sign-in, autoFacebookLogin runs first, and facebookLogin is
		// called only if that succeeds. Its result then goes through loginResultListener, just
		// like an account login. finish unregisters this callback again.
		TGFacebook.getInstance().registerFBLoginCallback(new TGFacebook.TGFacebookLoginSucc(){
			@Override
			public void callback(AccessToken accessToken) {
				TGFacebook.getInstance().autoFacebookLogin(new Command.OnCommandResultListener() {
					@Override
					public void onCommandResult(CommandResult commandResult) {
						switch (commandResult.getResultType()) {
						case Success:
							TGFacebook.getInstance().facebookLogin(loginResultListener);
							break;
						case Failed:
							TGErrorUtil.showErrorTip(_selfAct, commandResult);
							break;
						default:
							break;
						}
					}
				});
			}
		});

		setTheme(R.style.translucent);
		setContentView(R.layout.layout_tg_login);
		loginBackground = (ImageView) findViewById(R.id.loginBackground);

		// Tells the host's view listener, when one is set, that the login view has opened; finish
		// sends the matching close event.
		if (TGSDK.getInstance().getTGViewResult() != null){
			TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_LOGIN);
		}

		accountsLayout = (RelativeLayout) findViewById(R.id.accountsLayout);
		// The accounts list is inflated into accountsLayout here so that accountsLL exists before
		// refreshAccountsInfo fills it further down.
		accountsView = LayoutInflater.from(this).inflate(R.layout.layout_tg_accounts, null);
		accountsLayout.addView(accountsView);
		accountsLL = (LinearLayout) accountsView.findViewById(R.id.accountsLL);

		findViewById(R.id.loginTabBtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		});

		findViewById(R.id.registerTabBtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(3);
			}
		});

		findViewById(R.id.closeImgBtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				_selfAct.finish();
			}
		});
		
		loginIB = (ImageButton) findViewById(R.id.loginBtn);
		// Starts disabled; only tWatcher enables it, once both fields hold non-blank text.
		loginIB.setEnabled(false);
		loginIB.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so leading and trailing spaces never reach validation
				// or the command.
				String username = usernameET.getText().toString().trim();
				String password = passwordET.getText().toString().trim();
				// Checks run in a fixed order: username empty, username length, username pattern,
				// then the same three for the password. The first failure sets tipFlag, shows a
				// single dialog that refocuses the offending field, and skips every later check as
				// well as the request.
				boolean tipFlag = false;
				if (!tipFlag) {
					if (TGStringUtil.isStrEmpty(username)) {
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_EMPTY), TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
					}
				}
				if (!tipFlag) {
					if (!TGStringUtil.isStrMatchLen(username)) {
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_LENGTH_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
					}
				}
				if (!tipFlag) {
					if (!TGStringUtil.isStrMatchRegular(username)) {
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
					}
				}
				if (!tipFlag) {
					if (TGStringUtil.isStrEmpty(password)) {
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_PASS_EMPTY), TGDialog.TGDialogType.CONFIRM_TIP, passwordListener).show();
					}
				}
				if (!tipFlag) {
					if (!TGStringUtil.isStrMatchLen(password)) {
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_PASS_LENGTH_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, passwordListener).show();
					}
				}
				if (!tipFlag) {
					if (!TGStringUtil.isStrMatchRegular(password)) {
						tipFlag = true;
						new TGDialog(_selfAct, getString(TGErrorUtil.USER_PASS_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP, passwordListener).show();
					}
				}
				if (!tipFlag) {
					TGLoadingUtil.getInstance().show(_selfAct);
					// The command carries the username and the password after it has passed
					// through TGSecurityUtil.md5Encode, not the typed text. It runs
					// asynchronously, and loginResultListener receives the result.
					Command cmd = new Command("ITGAccountModule", "loginByTGame", username, TGSecurityUtil.md5Encode(password));
					cmd.addOnCommandResultListener(loginResultListener);
					CommandCenter.getInstance().sendCommandAsync(cmd);
				}
			}
		});

		moreBG = (ImageView) findViewById(R.id.moreImgBtn);
		moreBG.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				updateAccountsUI();
			}
		});
		// The arrow stays hidden until refreshAccountsInfo finds at least one saved account. That
		// call has to come after moreBG and accountsLL are assigned, which is why it follows here.
		moreBG.setVisibility(View.INVISIBLE);

		// 刷新账号信息
		refreshAccountsInfo();

		usernameET = (TGClearableEditText) findViewById(R.id.usernameET);
		usernameET.setFocusable(true);
		usernameET.setFocusableInTouchMode(true);
		passwordET = (TGClearableEditText) findViewById(R.id.passwordET);
		passwordET.setFocusable(true);
		passwordET.setFocusableInTouchMode(true);
		usernameET.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if (isAccountsOpen){
					updateAccountsUI();
				}
			}
		});
		usernameET.setMTextWatcher(tWatcher);
		passwordET.setMTextWatcher(tWatcher);
		// Cached temporary credentials fill the fields and are then cleared in TGCache, so they
		// are applied only once.
		if (!"".equals(TGCache.getInstance().getTempUsername())){
			usernameET.setText(TGCache.getInstance().getTempUsername());
			TGCache.getInstance().setTempUsername(null);
		}
		if (!"".equals(TGCache.getInstance().getTempPassword())){
			passwordET.setText(TGCache.getInstance().getTempPassword());
			TGCache.getInstance().setTempPassword(null);
		}

		// Guest login needs no input: the click shows the loading indicator and sends
		// "loginByGuest", and guestResultListener handles the answer.
		findViewById(R.id.guestBtn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TGLoadingUtil.getInstance().show(_selfAct);
				Command cmd = new Command("ITGAccountModule", "loginByGuest");
				cmd.addOnCommandResultListener(guestResultListener);
				CommandCenter.getInstance().sendCommandAsync(cmd);
			}
		});

		findViewById(R.id.forgotTV).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(4);
			}
		});

		isPwShow = false;
		pwStatusImgBtn = (ImageButton) findViewById(R.id.pwStatusImgBtn);
		pwStatusImgBtn.setBackgroundResource(R.drawable.tg_pw_close);
		pwStatusImgBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Toggles masking: the hidden state uses text-class password input with the
				// closed-eye icon, and the shown state uses the visible-password variation with
				// the open-eye icon.
				if (isPwShow) {
					pwStatusImgBtn.setBackgroundResource(R.drawable.tg_pw_close);
					passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isPwShow = false;
				} else {
					pwStatusImgBtn.setBackgroundResource(R.drawable.tg_pw_open);
					passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isPwShow = true;
				}
			}
		});
		

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook login results come back to this activity and are forwarded to the Facebook
		// callback manager, which is how the callback registered in onCreate is reached.
		TGFacebook.getInstance().getFBCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives only touches that no child view consumed. Each touch first closes an open accounts
	 * list if the touch lies outside it, then hides the soft keyboard, and a touch outside
	 * loginBackground's hit rectangle then closes the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideAccountsView(event);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		synchronized (event) {
			// closeFlag keeps this close to a single call even if more touch events arrive before
			// the activity is gone.
			if (closeFlag && loginBackground != null) {
				Rect loginBgRect = new Rect();
				loginBackground.getHitRect(loginBgRect);
				if (!loginBgRect.contains((int)event.getX(), (int)event.getY())) {
					finish();
					closeFlag = false;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The close button, message 99 and an outside tap all reach this method. It clears the API
	 * login flag in TGCache, drops the Facebook login callback so it no longer points at this
	 * screen, and reports the view close before the normal finish.
	 */
	@Override
	public void finish() {
		TGCache.getInstance().setAPIDoLogin(false);
		TGFacebook.getInstance().registerFBLoginCallback(null);
		if (TGSDK.getInstance().getTGViewResult() != null){
			TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_LOGIN);
		}
		super.finish();
	}

	/**
	 * Toggles the accounts drop-down with an animation. isAccountsOpen flips immediately, while
	 * visibility changes happen inside the animation callbacks. Opening makes the views visible
	 * when the animation starts, closing hides them only when it ends, and the arrow on moreBG is
	 * switched at the end either way.
	 */
	private void updateAccountsUI(){
		View currentFocus = _selfAct.getCurrentFocus();
		if (currentFocus != null) {
			currentFocus.clearAnimation();
		}
		if (isAccountsOpen){
			Animation animationAV = AnimationUtils.loadAnimation(_selfAct, R.animator.tg_ani_accounts_close);
			animationAV.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					accountsLayout.setVisibility(View.GONE);
					accountsView.setVisibility(View.GONE);
					moreBG.setBackgroundResource(R.drawable.tg_more_down);
				}
			});
			accountsLayout.startAnimation(animationAV);
			isAccountsOpen = false;
		}else{
			Animation animationAV = AnimationUtils.loadAnimation(_selfAct, R.animator.tg_ani_accounts_open);
			animationAV.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					accountsLayout.setVisibility(View.VISIBLE);
					accountsView.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					moreBG.setBackgroundResource(R.drawable.tg_more_up);
				}
			});
			accountsLayout.startAnimation(animationAV);
			isAccountsOpen = true;
		}
	}

	/**
	 * Rebuilds the drop-down from the saved account list, removing old cells first so that
	 * repeated calls do not duplicate rows. A JSON error is only printed, which leaves the list
	 * empty and the arrow unchanged.
	 */
	private void refreshAccountsInfo(){
		accountsLL.removeAllViews();
		JSONArray accountsArr = null;
		try {
			accountsArr = TGSharedPreferencesUtil.getAccountList();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (accountsArr != null && accountsArr.length() > 0){
			moreBG.setVisibility(View.VISIBLE);
			for (int i = 0; i < accountsArr.length(); i++){
				final JSONObject accountJObj = accountsArr.optJSONObject(i);
				accountsLL.addView(getNewAccountCell(accountJObj));
			}	
		}
	}

	/**
	 * Builds one row for a saved account from its "platformtype" and "username" fields. The
	 * Facebook icon is used only when platformtype equals the FACEBOOK login type; every other
	 * value gets the default icon.
	 */
	@SuppressLint("InflateParams")
	private View getNewAccountCell(final JSONObject accountJObj){
		final String userType = accountJObj.optString("platformtype");
		final String username = accountJObj.optString("username");

		final View accountCell = LayoutInflater.from(this).inflate(R.layout.layout_tg_account_cell, null);

		ImageView accountCellIcon = (ImageView) accountCell.findViewById(R.id.accountCellIcon);
		if (ContextConfigure.TGLoginType.FACEBOOK.getType().equals(userType)){
			accountCellIcon.setBackgroundResource(R.drawable.tg_fb_icon);
		}else{
			accountCellIcon.setBackgroundResource(R.drawable.tg_tg_icon);
		}
		TextView accountCellTV = (TextView) accountCell.findViewById(R.id.accountCellTV);
		accountCellTV.setText(username);
		accountCellTV.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Choosing a row stores the whole account object in TGCache as the temporary user,
				// finishes this screen through message 99, and sends 99 to TGSDK.mHandler.
				TGCache.getInstance().setTempUser(accountJObj);
				mHandler.sendEmptyMessage(99);
				TGSDK.mHandler.sendEmptyMessage(99);
			}
		});

		ImageView accountCellDelete = (ImageView) accountCell.findViewById(R.id.accountCellDelete);
		accountCellDelete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Deleting asks for confirmation first. On confirm, the row is removed from the
				// list before the stored entry is deleted by username.
				new TGDialog(_selfAct, _selfAct.getString(TGErrorUtil.READY_DELETE_ACCOUNT), TGDialog.TGDialogType.CONFIRM_CANCEL_TIP, new TGDialog.OnTGDialogListener() {
					@Override
					public void confirm() {
						accountsLL.removeView(accountCell);
						try {
							TGSharedPreferencesUtil.delAccount(username);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).show();
			}
		});

		return accountCell;
	}

	/**
	 * Closes the drop-down only when it is open and the touch falls outside accountsLayout's
	 * visible rectangle; touches inside it leave the list open.
	 */
	private void hideAccountsView(MotionEvent event){
		Rect accountsRect = new Rect();
		accountsLayout.getGlobalVisibleRect(accountsRect);
		if (isAccountsOpen && !accountsRect.contains((int)event.getX(), (int)event.getY())) {
			updateAccountsUI();
		}
	}

	public static void main(String[] args) {

	}

}
