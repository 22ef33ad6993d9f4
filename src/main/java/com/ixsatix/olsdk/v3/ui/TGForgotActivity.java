/*
 * Shows a password-recovery form that checks the username and email on the device, then sends a
 * "forgetPassword" command. The static handler acts on the static _selfAct: message 1 switches to
 * the login screen, 2 shows a success tip whose confirm sends 1, and 99 finishes. A text watcher
 * enables the find button only while both fields hold non-blank text. The close button, the back
 * button and a touch outside the background image all send message 1. finish clears the cache's
 * forgot flag and reports the view as closed.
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
import android.widget.EditText;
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

public class TGForgotActivity extends Activity
{
	private static final TGLogUtil logUtil = new TGLogUtil(TGForgotActivity.class);

	/**
	 * Set in onCreate and read by the static handler, so the handler always acts on the most
	 * recently created instance.
	 */
	static Activity _selfAct;
	private EditText usernameET;
	private EditText emailET;
	private ImageView forgotBakground;

	/**
	 * The command-result listener posts message 2 instead of showing the dialog itself, so the
	 * success dialog is built inside handleMessage.
	 */
	static Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 99:
				_selfAct.finish();
				break;
			case 1:
				TGActivityTransform.transformActivity(TGLoginActivity.class, _selfAct, null);
				break;
			// The tip is built with _selfAct's resources; confirming it sends message 1, so the
			// user reaches login only after acknowledging success.
			case 2:
				new TGDialog(_selfAct, _selfAct.getString(TGErrorUtil.GET_PASS_SUCC), TGDialog.TGDialogType.CONFIRM_TIP,
						new TGDialog.OnTGDialogListener()
						{
							@Override
							public void confirm()
							{
								mHandler.sendEmptyMessage(1);
							}
						}).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * These hold the trimmed values from the last click; the result listener reads username later
	 * to store it in the cache.
	 */
	String username;
	String email;
	private ImageButton findIB;
	/**
	 * Stays true from onCreate until the first touch outside the background, so that touch sends
	 * message 1 only once.
	 */
	private boolean closeFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(R.style.translucent);
		_selfAct = this;
		closeFlag = true;
		setContentView(R.layout.layout_tg_forgot);
		forgotBakground = (ImageView) findViewById(R.id.forgotBakground);

		if (TGSDK.getInstance().getTGViewResult() != null)
		{
			TGSDK.getInstance().getTGViewResult().onViewOpen(TGSDK.TGViewType.TG_VIEW_FORGOT);
		}

		usernameET = (EditText) findViewById(R.id.usernameET);
		usernameET.setFocusable(true);
		usernameET.setFocusableInTouchMode(true);

		emailET = (EditText) findViewById(R.id.emailET);
		emailET.setFocusable(true);
		emailET.setFocusableInTouchMode(true);

		findIB = (ImageButton) findViewById(R.id.findPassBtn);
		// Stays disabled until the text watcher finds both fields non-blank.
		findIB.setEnabled(false);

		findIB.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				username = usernameET.getText().toString().trim();
				email = emailET.getText().toString().trim();

				// The first failing check shows its tip and sets flag, which skips the rest, so
				// only one dialog appears per click. The order is: username empty, username
				// length, username pattern, email empty, email format.
				boolean flag = false;

				if (!flag && TGStringUtil.isStrEmpty(username))
				{
					flag = true;
					new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_EMPTY), TGDialog.TGDialogType.CONFIRM_TIP,
							usernameListener).show();
				}
				if (!flag && (!TGStringUtil.isStrMatchLen(username)))
				{
					flag = true;
					new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_LENGTH_MISMATCH),
							TGDialog.TGDialogType.CONFIRM_TIP, usernameListener).show();
				}
				if (!flag && (!TGStringUtil.isStrMatchRegular(username)))
				{
					flag = true;
					new TGDialog(_selfAct, getString(TGErrorUtil.USER_NAME_MISMATCH), TGDialog.TGDialogType.CONFIRM_TIP,
							usernameListener).show();
				}
				if (!flag && TGStringUtil.isStrEmpty(email))
				{
					flag = true;
					new TGDialog(_selfAct, getString(TGErrorUtil.USER_MISS_EMAIL), TGDialog.TGDialogType.CONFIRM_TIP,
							emailListener).show();
				}
				if (!flag && !TGStringUtil.isStrEmpty(email) && !TGStringUtil.isStrMatchEmail(email))
				{
					flag = true;
					new TGDialog(_selfAct, getString(TGErrorUtil.EMAIL_FORMAT_MISMATCH),
							TGDialog.TGDialogType.CONFIRM_TIP, emailListener).show();
				}

				if (!flag)
				{
					// The loading indicator is shown before the async send and cancelled in the
					// result listener.
					TGLoadingUtil.getInstance().show(_selfAct);

					Command cmd = new Command("ITGAccountModule", "forgetPassword", username, email);
					cmd.addOnCommandResultListener(new Command.OnCommandResultListener()
					{

						@Override
						public void onCommandResult(CommandResult result)
						{
							switch (result.getResultType())
							{
							case Success:
								TGCache.getInstance().setTempUsername(username);
								mHandler.sendEmptyMessage(2);
								break;
							case Failed:
								TGErrorUtil.showErrorTip(_selfAct, result);
								break;
							default:
								break;
							}

							// Placed after the switch, so the indicator is hidden for Success,
							// Failed and any other result type.
							TGLoadingUtil.getInstance().cancel();
						}
					});
					CommandCenter.getInstance().sendCommandAsync(cmd);
				}

			}
		});

		// Both fields share one watcher, so editing either one re-checks both.
		usernameET.addTextChangedListener(tWatcher);
		emailET.addTextChangedListener(tWatcher);

		findViewById(R.id.closeImgBtn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				mHandler.sendEmptyMessage(1);
			}
		});

		findViewById(R.id.backImgBtn).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				mHandler.sendEmptyMessage(1);
			}
		});

	}

	/**
	 * Confirming a username tip moves focus back to the username field so it can be corrected.
	 */
	TGDialog.OnTGDialogListener usernameListener = new TGDialog.OnTGDialogListener()
	{
		public void confirm()
		{
			usernameET.requestFocus();
		}
	};

	TGDialog.OnTGDialogListener emailListener = new TGDialog.OnTGDialogListener()
	{
		public void confirm()
		{
			emailET.requestFocus();
		}
	};

	private TextWatcher tWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			logUtil.dev("onTextChanged :" + s).show();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			logUtil.dev("beforeTextChanged :" + s).show();
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			logUtil.dev("afterTextChanged :" + s.toString()).show();
			// flag starts true, and a field that is empty after trimming clears it: username "bob"
			// with email "  " disables the button and sets the tg_btn_1_1 background.
			boolean flag = true;

			if (usernameET.getText().toString() == null)
			{
				flag = false;
			}

			if ((usernameET.getText().toString() != null) && "".equals(usernameET.getText().toString().trim()))
			{
				flag = false;
			}

			if (emailET.getText().toString() == null)
			{
				flag = false;
			}

			if ((emailET.getText().toString() != null) && "".equals(emailET.getText().toString().trim()))
			{
				flag = false;
			}

			if (flag)
			{
				findIB.setEnabled(true);
				findIB.setBackgroundResource(R.drawable.tg_btn_1);
			} else
			{
				findIB.setEnabled(false);
				findIB.setBackgroundResource(R.drawable.tg_btn_1_1);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 获的输入法管理器实例
		// getCurrentFocus() returns null when no view has focus; then there is no keyboard to hide.
		View currentFocus = getCurrentFocus();
		if (currentFocus != null)
		{
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);// 隐藏当前键盘
		}

		synchronized (event)
		{
			// Compares the touch point with the background image's hit rectangle; a touch outside
			// it, for example on the translucent margin, returns to login.
			if (closeFlag)
			{
				if (forgotBakground != null)
				{
					Rect forgetBgRect = new Rect();
					forgotBakground.getHitRect(forgetBgRect);
					if (!forgetBgRect.contains((int) event.getX(), (int) event.getY()))
					{
						mHandler.sendEmptyMessage(1);
						closeFlag = false;
					}
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void finish()
	{
		// Every exit goes through here, so the forgot flag is reset and onViewClose pairs with the
		// onViewOpen sent in onCreate.
		TGCache.getInstance().setAPIDoForgot(false);

		if (TGSDK.getInstance().getTGViewResult() != null)
		{
			TGSDK.getInstance().getTGViewResult().onViewClose(TGSDK.TGViewType.TG_VIEW_FORGOT);
		}

		super.finish();
	}

	public static void main(String[] args)
	{

	}
}
