/*
 * Shows a floating, draggable icon in its own system-alert window over the app. On release the
 * icon snaps to the left or right screen edge, and its position is saved to shared preferences. A
 * tap expands the window into a side menu, and 2.5 s without a touch tucks the icon half off the
 * edge. All state is static and shared through one current instance. `init` must run first, since
 * every public call is a no-op while `isInit` is false. Touch listeners and the timer never change
 * views directly: they post numbered messages to `mHandler`, which does the visibility changes,
 * animations, menu resizing and window moves.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TGDropzoneView extends RelativeLayout {

	public static final int TG_DROPZONE_ICON_SIZE = 50;

	private static final TGLogUtil logUtil = new TGLogUtil(TGDropzoneView.class);

	/**
	 * Created when the class loads, and it dereferences the SDK's current activity, so the class
	 * must not be loaded before that activity exists; `init` replaces it with a fresh view each
	 * time.
	 */
	private static TGDropzoneView instance = new TGDropzoneView(TGSDK.getInstance().getAct()
			.getApplicationContext());

	private static RelativeLayout dropzoneMenu;
	/**
	 * Menu width in pixels from the last menu rebuild; `showMenu` uses it to size and place the
	 * window.
	 */
	private static int menuWidth = 0;

	private static ImageView dropzoneIcon;

	private static RelativeLayout.LayoutParams mIconWinParam;
	private static RelativeLayout.LayoutParams mMenuWinParam;

	// 管理View的WindowManager
	private static WindowManager mWinManager;
	private static WindowManager.LayoutParams mWinParam;
	/**
	 * Screen size in pixels, read in `init`; used for edge snapping, clamping and the right-edge
	 * window x.
	 */
	private static Point displaySize;

	/**
	 * Last raw touch point during a drag; each `ACTION_MOVE` adds only the delta since this point,
	 * then moves it forward.
	 */
	private static float mStartX;
	private static float mStartY;
	/**
	 * Window position in pixels, x from the left and y from the bottom, because the window gravity
	 * is `LEFT|BOTTOM`.
	 */
	private static float mViewX;
	private static float mViewY;
	/**
	 * Raw point and time of `ACTION_DOWN`, kept unchanged during the gesture so `ACTION_UP` can
	 * tell a tap from a drag.
	 */
	private static float mTouchX;
	private static float mTouchY;
	private static long touchTime;
	/**
	 * True when the icon sits on the right edge; picks the menu layout, the window x and the
	 * direction of the tuck animation.
	 */
	private static boolean menuRight = false;
	private static boolean menuFlag = false;
	/**
	 * Set only by `showDropzone` after a successful login check; the tuck animation runs only
	 * while it is true.
	 */
	private static boolean dropzoneFlag = false;
	/**
	 * True while the icon is tucked half off screen; any touch on the icon plays the restore
	 * animation first.
	 */
	private static boolean dropzoneHideFlag = false;

	private static final int DROPZONE_HIDE_TIMES = 2500;

	private static boolean isInit = false;

	public static TGDropzoneView getInstance() {
		return instance;
	}

	public TGDropzoneView(Context context) {
		this(context, null);
	}

	public TGDropzoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TGDropzoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
	public void init() {
		logUtil.dev("init").show();

		// Removes the previous window before building a new one, so repeated calls, such as every
		// `onResume`, do not stack windows.
		if (instance != null && isInit) {
			instance.removeAllViews();
			if (mWinManager != null) {
				mWinManager.removeViewImmediate(instance);
			}
		}
		isInit = false;

		// `instance` now points to a new, empty view. `getContext()` below still refers to the
		// object this method was called on.
		instance = new TGDropzoneView(TGSDK.getInstance().getAct().getApplicationContext());
		dropzoneHideFlag = false;
		dropzoneFlag = false;
		menuFlag = false;
		menuRight = false;

		Point point = TGSharedPreferencesUtil.getDropzoneLocation();
		logUtil.dev("point x:" + point.x + ", y:" + point.y).show();

		mViewX = point.x;
		mViewY = point.y;

		// A saved x greater than 0 can only be a right-edge snap, because `ACTION_UP` stores x as
		// either 0 or the right-edge value.
		if (point.x > 0) {
			menuRight = true;
		}

		logUtil.dev("mView x:" + mViewX + ", y:" + mViewY).show();

		mWinManager = (WindowManager) getContext()
				.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		displaySize = new Point();
		mWinManager.getDefaultDisplay().getSize(displaySize);
		logUtil.dev("displaySize : " + displaySize.x + "," + displaySize.y).show();

		mWinParam = new WindowManager.LayoutParams();
		// A system-alert window type keeps the icon above the app's activities rather than inside
		// one activity's layout.
		mWinParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mWinParam.format = PixelFormat.RGBA_8888;

		// 窗口外的触摸事件交给后面的窗口处理
		mWinParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// 不获取焦点
		mWinParam.flags = mWinParam.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// 接收窗口外的触摸事件(ACTION_OUTSIDE)
		mWinParam.flags = mWinParam.flags | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		mWinParam.gravity = Gravity.LEFT | Gravity.BOTTOM;

		mWinParam.width = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);
		mWinParam.height = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);
		mWinParam.x = point.x;
		mWinParam.y = point.y;

		logUtil.dev("mWinParam x:" + mWinParam.x + ", y:" + mWinParam.y).show();

		// The window is added hidden at icon size; only `showDropzone` makes it visible.
		mWinManager.addView(instance, mWinParam);

		instance.setVisibility(View.GONE);

		// The menu is added before the icon, so `RelativeLayout` draws the icon on top of the menu
		// where the two overlap.
		initDropzoneMenu();

		initDropzoneIcon();

		instance.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					// Delivered because of `FLAG_WATCH_OUTSIDE_TOUCH`: a touch anywhere outside
					// the window closes an open menu and restarts the tuck countdown.
					case MotionEvent.ACTION_OUTSIDE:
						// 点击窗口外时收起菜单
						logUtil.dev(" ACTION_OUTSIDE ACTION_OUTSIDE ").show();
						if (menuFlag) {
							logUtil.dev("mHandler hide").show();
							menuFlag = false;
							mHandler.sendEmptyMessage(6);
							sendTimer4hideDropzone();
						}
						break;
				}
				// Returns true so every event on the container is consumed.
				return true;
			}
		});

		isInit = true;
	}

	private void initDropzoneIcon() {

		logUtil.dev("initDropzoneIcon").show();

		dropzoneIcon = new ImageView(getContext());
		dropzoneIcon.setBackgroundResource(R.drawable.tg_dropzone_icon);

		// 图标的LayoutParams
		mIconWinParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// The `FILL_PARENT` size above is overwritten just below, so the icon is always a fixed
		// square of `TG_DROPZONE_ICON_SIZE` dp.
		mIconWinParam.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
		mIconWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		// 设置图标大小
		mIconWinParam.width = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);
		mIconWinParam.height = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);

		dropzoneIcon.setOnTouchListener(iconTouchListener);

		instance.addView(dropzoneIcon, mIconWinParam);
	}

	private void initDropzoneMenu() {

		dropzoneMenu = new RelativeLayout(getContext());
		dropzoneMenu.setVisibility(View.GONE);

		// 菜单的LayoutParams
		mMenuWinParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		if (menuRight) {
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		// `setDropmenu` fills the menu for the current side and returns a width that is converted
		// here from dp to pixels.
		menuWidth = TGHelper.dp2Px(TGDropzoneMenuUtil.setDropmenu(getContext(), dropzoneMenu,
				menuRight));

		// 设置菜单大小
		mMenuWinParam.width = menuWidth;
		mMenuWinParam.height = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);

		instance.addView(dropzoneMenu, mMenuWinParam);
	}

	/**
	 * Rebuilds the menu contents and width for the current side before each opening, because a
	 * drag can move the icon to the other edge after `init`.
	 */
	private void refreshDropzoneMenu() {
		dropzoneMenu.removeAllViews();

		if (menuRight) {
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
			mMenuWinParam.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			mMenuWinParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		menuWidth = TGHelper.dp2Px(TGDropzoneMenuUtil.setDropmenu(getContext(), dropzoneMenu,
				menuRight));

		// 设置菜单大小
		mMenuWinParam.width = menuWidth;
		mMenuWinParam.height = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);

		instance.updateViewLayout(dropzoneMenu, mMenuWinParam);
	}

	/**
	 * 图标的触摸事件：拖动、贴边及点击展开/收起菜单
	 */
	private View.OnTouchListener iconTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// 触屏开始
				case MotionEvent.ACTION_DOWN:

					// Cancels the pending tuck timer so the icon cannot tuck away while the finger
					// is down.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}

					if (dropzoneHideFlag) {
						mHandler.sendEmptyMessage(4);
					}

					mStartX = event.getRawX();
					mStartY = event.getRawY();

					mTouchX = event.getRawX();
					mTouchY = event.getRawY();
					touchTime = System.currentTimeMillis();

					break;

				case MotionEvent.ACTION_MOVE:

					if (dropzoneHideFlag) {
						mHandler.sendEmptyMessage(4);
					}
					// Dragging is disabled while the menu is open. Raw y grows downward but the
					// window y is measured from the bottom, so the y delta is subtracted the other
					// way round.
					if (!menuFlag) {
						// 计算偏移量，刷新视图
						mViewX += (event.getRawX() - mStartX);
						mViewY += (mStartY - event.getRawY());

						mStartX = event.getRawX();
						mStartY = event.getRawY();

						// Message 7 moves the window to `mViewX`/`mViewY` on the handler's thread.
						mHandler.sendEmptyMessage(7);
					}

					break;

				case MotionEvent.ACTION_UP:
					if (!menuFlag) {
						// Snaps to the nearer edge using the icon centre. Example: a 1080 px
						// screen with a 150 px icon gives a threshold of 540 - 75 = 465, so x =
						// 500 snaps to 1080 - 150 = 930 on the right.
						if (mViewX <= (displaySize.x / 2 - TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE) / 2)) {
							mViewX = 0;
							menuRight = false;
						} else {
							mViewX = displaySize.x - TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);
							menuRight = true;
						}

						// Clamps y to the range 0 to screen height minus icon size, so the icon
						// stays fully on screen vertically.
						if (mViewY <= 0) {
							mViewY = 0;
						}

						if (mViewY >= (displaySize.y - TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE))) {
							mViewY = displaySize.y - TGHelper
									.dp2Px(TG_DROPZONE_ICON_SIZE);
						}

						mHandler.sendEmptyMessage(7);

						// Only the snapped, clamped position is saved, and it is rounded to whole
						// pixels.
						TGSharedPreferencesUtil.setDropzoneLocation(new Point(Math.round(mViewX),
								Math.round(mViewY)));
					}

					// Counts as a tap only if the finger moved under 5 px on each axis and lifted
					// within 500 ms of `ACTION_DOWN`. A tap toggles the menu, whether or not the
					// drag branch above ran.
					if ((Math.abs(mTouchX - event.getRawX()) < 5.0)
							&& (Math.abs(mTouchY - event.getRawY()) < 5.0)
							&& (Math.abs(System.currentTimeMillis() - touchTime) < 500)) {

						logUtil.dev("mClickListener onClick").show();

						if (menuFlag) {
							logUtil.dev("mHandler hide").show();
							menuFlag = false;
							mHandler.sendEmptyMessage(6);

						} else {
							logUtil.dev("mHandler show").show();
							menuFlag = true;
							mHandler.sendEmptyMessage(5);

						}
					}
					// The tuck countdown restarts only when the menu ends up closed, so an open
					// menu stays fully visible.
					if (!menuFlag) {
						sendTimer4hideDropzone();
					}
					break;
			}
			return true;
		}
	};

	public void showDropzone() {

		if (!isInit){
			return;
		}

		logUtil.dev("showDropzone").show();

		// 这两种状态下不显示悬浮图标
		switch (Integer.parseInt(TGSDK.getInstance().getAppStatus())) {
			case -1:
				return;

			case 2:
				return;

			default:
				break;
		}

		logUtil.error(" TGSDK UserId : " + TGSDK.getInstance().getTGUserId()).show();

		// When the user is not logged in, nothing changes and no tuck timer starts.
		if (TGSDK.getInstance().isLogin()) {
			logUtil.dev("showDropzone succ").show();
			dropzoneFlag = true;
			mHandler.sendEmptyMessage(1);

			sendTimer4hideDropzone();

		}
	}

	public void hideDropzone() {

		if (!isInit){
			return;
		}

		logUtil.dev("hideDropzone").show();
		// Clearing this flag also stops a tuck animation that is still pending on the timer from
		// running.
		dropzoneFlag = false;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(3);
		}
	}

	public void onPause() {

		if (!isInit){
			return;
		}

		logUtil.dev("onPause").show();
		// Detaches the window and clears `isInit`, so show and hide calls do nothing until
		// `onResume` calls `init` again.
		if (instance != null) {
			instance.removeAllViews();
			if (mWinManager != null) {
				mWinManager.removeViewImmediate(instance);
			}
			isInit = false;
		}
	}

	public void onResume() {
		logUtil.dev("onResume").show();

		// `init` builds a new window, then `showDropzone` applies the status and login checks
		// again.
		init();

		showDropzone();
	}

	public void onDestroy() {
		if (!isInit){
			return;
		}

		logUtil.dev("onDestroy").show();
		instance.removeAllViews();
		// Cancels the timer so no further tuck message gets posted to the handler.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 更新浮动窗口位置参数
	 */
	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		mWinParam.x = (int) mViewX;
		// Casting to `int` drops the fraction of the float position, for example 930.7 becomes
		// 930.
		mWinParam.y = (int) mViewY;

		mWinManager.updateViewLayout(instance, mWinParam);
	}

	/**
	 * Runs every view change on this handler's thread: 1 shows the window, 2 tucks the icon, 3
	 * hides the window, 4 restores the icon, 5 opens the menu, 6 closes it, and 7 moves the
	 * window.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					instance.setVisibility(View.VISIBLE);
					break;

				case 2:
					dropzoneHideAnimation();
					break;

				case 3:
					instance.setVisibility(View.GONE);
					break;

				case 4:
					dropzoneShowAnimation();
					break;

				case 5:
					showMenu();

					break;

				case 6:
					hideMenu();
					break;

				case 7:
					updateViewPosition();
					break;
				default:
					break;
			}
		}
	};

	private static Timer timer;
	private static TimerTask tTask;

	/**
	 * Restarts the 2500 ms countdown. Any earlier task and timer are cancelled first, so only one
	 * tuck is ever pending.
	 */
	private void sendTimer4hideDropzone() {
		logUtil.dev("sendTimer4hideDropzone").show();
		if (tTask != null) {
			tTask.cancel();
			tTask = null;
		}
		tTask = new TimerTask() {
			@Override
			public void run() {
				// The task runs on the timer's background thread, so it only posts message 2; the
				// handler runs the animation.
				mHandler.sendEmptyMessage(2);
			}
		};

		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		timer = new Timer(true);
		timer.schedule(tTask, DROPZONE_HIDE_TIMES);
	}

	private void dropzoneHideAnimation() {

		// Skipped while the menu is open, while the icon is not shown, or when it is already
		// tucked.
		if (menuFlag) {
			return;
		}

		if (dropzoneFlag && !dropzoneHideFlag) {
			logUtil.dev("doDropzoneHideAnimation").show();

			AnimationSet animationSet = new AnimationSet(true);

			AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.5f);
			alphaAnimation.setDuration(100);

			RotateAnimation rotateAnimation;
			// Rotates 90° toward the edge it sits on and slides half its width past that edge:
			// right moves +0.5, left moves -0.5. It fades to 50% opacity.
			if (menuRight) {
				rotateAnimation = new RotateAnimation(0, -90,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				rotateAnimation = new RotateAnimation(0, 90,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			}

			rotateAnimation.setDuration(100);

			TranslateAnimation translateAnimation;

			if (menuRight) {
				translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
			} else {
				translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, -0.5f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
			}
			translateAnimation.setDuration(500);

			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(translateAnimation);
			// perform the animation on the image
			animationSet.setFillAfter(true);
			dropzoneIcon.startAnimation(animationSet);

			dropzoneHideFlag = true;
		}
	}

	/**
	 * Reverses the tuck with durations of 1–20 ms, so the restore looks instant; it does nothing
	 * unless the icon is tucked.
	 */
	private void dropzoneShowAnimation() {
		if (dropzoneHideFlag) {
			logUtil.dev("dropzoneShowAnimation").show();
			AnimationSet animationSet = new AnimationSet(true);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			alphaAnimation.setDuration(1);

			RotateAnimation rotateAnimation;
			if (menuRight) {
				rotateAnimation = new RotateAnimation(-90, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			} else {
				rotateAnimation = new RotateAnimation(90, 0,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
			}

			rotateAnimation.setDuration(1);

			TranslateAnimation translateAnimation;

			if (menuRight) {
				translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
			} else {
				translateAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, -0.5f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f,
						Animation.RELATIVE_TO_SELF, 0f);
			}
			translateAnimation.setDuration(20);

			animationSet.addAnimation(alphaAnimation);
			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(translateAnimation);
			// perform the animation on the image
			animationSet.setFillAfter(true);

			dropzoneIcon.startAnimation(animationSet);
			dropzoneHideFlag = false;
		}
	}

	private void showMenu() {

		logUtil.dev("showMenu").show();

		refreshDropzoneMenu();

		// Clears any tucked pose before the window is resized under the icon.
		dropzoneIcon.clearAnimation();
		if (menuRight) {
			dropzoneIcon.setVisibility(View.INVISIBLE);
		}

		mWinParam.width = menuWidth;
		mWinParam.height = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);

		if (menuRight) {
			// The window widens to the menu width and stays flush with the edge. Example: a 1080
			// px screen and a 600 px menu give x = 480 on the right side.
			mWinParam.x = displaySize.x - menuWidth;
		} else {
			mWinParam.x = 0;
		}

		mWinManager.updateViewLayout(instance, mWinParam);

		// The icon sits against the screen edge and the menu sits on the inner side: on the right
		// the icon aligns right and the menu aligns left, and on the left the reverse.
		if (menuRight) {
			mIconWinParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mIconWinParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		} else {
			mIconWinParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mIconWinParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}
		instance.updateViewLayout(dropzoneIcon, mIconWinParam);

		if (menuRight) {
			mMenuWinParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mMenuWinParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		} else {
			mMenuWinParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			mMenuWinParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
		}
		instance.updateViewLayout(dropzoneMenu, mMenuWinParam);
		dropzoneMenu.setVisibility(View.VISIBLE);

		// On the right side the icon stays invisible while the window relayouts and reappears
		// after 200 ms.
		if (menuRight) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					logUtil.dev("Handler().postDelayed 1000").show();
					dropzoneIcon.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}

	private void hideMenu() {
		logUtil.dev("hideMenu").show();
		dropzoneIcon.clearAnimation();

		if (menuRight) {
			dropzoneIcon.setVisibility(View.INVISIBLE);
			dropzoneMenu.setVisibility(View.INVISIBLE);
		}

		// Shrinks the window back to one icon square at the current edge; x is recomputed from the
		// screen width rather than taken from `mViewX`.
		dropzoneMenu.setVisibility(View.GONE);

		// 设置浮动窗口大小
		mWinParam.width = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);
		mWinParam.height = TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);

		if (menuRight) {
			mWinParam.x = displaySize.x - TGHelper.dp2Px(TG_DROPZONE_ICON_SIZE);
		} else {
			mWinParam.x = 0;
		}

		mWinManager.updateViewLayout(instance, mWinParam);

		// On the right, the icon goes back to `ALIGN_PARENT_LEFT`, because the window is now
		// exactly one icon wide. On the left, the rule set by `showMenu` is left as it is.
		if (menuRight) {
			mIconWinParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			mIconWinParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
		}
		instance.updateViewLayout(dropzoneIcon, mIconWinParam);

		if (menuRight) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dropzoneIcon.setVisibility(View.VISIBLE);
				}
			}, 200);
		}
	}
}
