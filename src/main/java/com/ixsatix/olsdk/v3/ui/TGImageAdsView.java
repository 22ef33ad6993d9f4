/*
 * Shows a full-screen carousel of ad images in a system alert window over the host app, one page
 * per ad object in the cached ads array, and opens an ad's download link when its page is tapped.
 * showAds, or onResume after onPause, runs init to measure the display and size the pages. initBox
 * then builds the scroll view, the pages (through addAds), a frame image laid over them and a
 * close button, and the view is added to the window manager. The frame catches every gesture: it
 * drags the scroll view, snaps to a page and turns a short tap into a click. Static flags shared
 * by all methods track whether the ads are wanted (isShow), attached (isOpen) and built at least
 * once (isInit); hideAds, onPause and onDestroy update them and strip the children so the next
 * init starts empty.
 */
package com.ixsatix.olsdk.v3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class TGImageAdsView extends RelativeLayout {
	/**
	 * Built when the class loads, so TGSDK must already hold an activity at that moment; every
	 * caller shares this one view and its application context.
	 */
	private static TGImageAdsView instance = new TGImageAdsView(TGSDK.getInstance().getAct().getApplicationContext());
	public static TGImageAdsView getInstance(){
		return instance;
	}

	public TGImageAdsView(Context context) {
		this(context, null);
	}

	public TGImageAdsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TGImageAdsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private static final TGLogUtil logUtil = new TGLogUtil(TGImageAdsView.class);

	/**
	 * Long side of an ad page over its short side, a 4:3 ratio.
	 */
	private static final float TG_ADS_SCALE = 1.33333333f;
	/**
	 * Set by init from the display: the short side is the smaller screen dimension minus
	 * TG_ADS_BORDER on both edges, and the long side is that times TG_ADS_SCALE. A 1080 x 1920
	 * screen gives 1050 and 1400 px.
	 */
	private static float TG_ADS_MAX_LEN = 0;
	private static float TG_ADS_MIN_LEN = 0;
	private static final int TG_ADS_BORDER = 15;

	private static WindowManager mWinManager = (WindowManager) TGSDK.getInstance().getCon()
			.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * Full-display, non-focusable system alert window parameters, rebuilt on every init.
	 */
	private WindowManager.LayoutParams mWinParam;
	private Point displaySize;
	private HorizontalScrollView adsSV;
	private static boolean isShow = false;
	private static boolean isOpen = false;
	/**
	 * One-based index of the page the carousel rests on, kept between 1 and adsMaxLen by the swipe
	 * code; addAds resets it to 1.
	 */
	private static int selectIdx = 1;
	/**
	 * Count of ad pages built by addAds, always equal to the size of adsIVs.
	 */
	private static int adsMaxLen = 0;
	/**
	 * Half the width of one page: the long side in landscape, the short side in portrait. Both the
	 * swipe threshold and the page stride derive from it.
	 */
	private static float halfX = 0;
	/**
	 * Scroll offset used for page 1, read from the scroll view when initBox adds it.
	 */
	private static float defaultSVx = 0;
	/**
	 * True when the display is wider than tall; this picks the page orientation, the frame
	 * drawable and which image URL is loaded.
	 */
	private boolean isHeng;

	private static boolean isInit = false;
	private DisplayImageOptions options;
	private static ArrayList<ImageButton> adsIVs;
	/**
	 * Drives the carousel by hand from the frame, which sits on top of the scroll view and so
	 * receives the touches. Positions are raw screen coordinates, so they stay valid while the
	 * content scrolls.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	mTouchX = event.getRawX();
                	mStartX = event.getRawX();
                    mTouchY = event.getRawY();
                    touchTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                	// Scrolls by the finger's movement since the last event, then makes that
                	// position the new reference, so the content follows the finger.
                	adsSV.scrollBy((int)(mStartX - event.getRawX()), 0);
                	mStartX = event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
        			logUtil.dev(" ACTION_UP ").show();
                	float movePix = (mTouchX - event.getRawX()) ;
                    // A release moves at most one page, and only when the drag from the press
                    // exceeds a third of a page. In portrait on a 1080 px wide screen, halfX is
                    // 525 and the threshold 350, so a 400 px leftward drag (movePix +400) goes
                    // from page 1 to page 2.
                    if (Math.abs(movePix) > halfX * 2 / 3) {
                    	if (movePix > 0 ) {
                			if (selectIdx < adsMaxLen) {
                				selectIdx++;
                			}
                		}else{
                			if (selectIdx > 1) {
                				selectIdx--;
                			}
                		}
                	}
					logUtil.dev(" scroll to :" + selectIdx + " x :" + halfX * 2 * (selectIdx - 1) + " y :" + adsSV.getY()).show();
                	// Snaps to the chosen page with a stride of one page width, halfX * 2; in that
                	// portrait case, page 3 lands at defaultSVx + 2100.
                	adsSV.scrollTo((int)(defaultSVx + halfX * 2 * (selectIdx - 1)), (int)adsSV.getY());
                    // A tap means under 5 dp of movement on both axes and under 500 ms from
                    // ACTION_DOWN. With no ads built there is nothing to click.
                    if (Math.abs(mTouchX - event.getRawX()) < TGHelper.dp2Px(5)
                            && Math.abs(mTouchY - event.getRawY()) < TGHelper.dp2Px(5)
                            && Math.abs(System.currentTimeMillis() - touchTime) < 500
                            && !adsIVs.isEmpty()) {
                        // treat a short tap as a click on the selected ad
                    	logUtil.dev("mClickListener onClick").show();
                    	// selectIdx is one-based while the list is zero-based.
                    	adsIVs.get(selectIdx-1).performClick();
                    }
                    break;
            }
            // Consuming every event, ACTION_DOWN included, keeps the later MOVE and UP events
            // coming to this listener.
            return true;
        }
    };
    /**
     * Press position (mTouchX, mTouchY), the last x seen while dragging (mStartX) and the press
     * time, shared statically by the touch listener.
     */
    private static float mStartX, mTouchX, mTouchY;
    private static long touchTime;

    
    /**
     * Measures the display and derives every size the layout uses, then builds the children. It
     * must run before each addView to the window manager, on a view whose children were removed,
     * since initBox adds a new set each time.
     */
    @SuppressLint("ClickableViewAccessibility")
	private void init(){
		logUtil.dev("init").show();
		displaySize = new Point();
		mWinManager.getDefaultDisplay().getSize(displaySize);
		logUtil.dev("displaySize : " + displaySize.x + "," + displaySize.y).show();
		mWinParam = new WindowManager.LayoutParams();
		mWinParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mWinParam.format = PixelFormat.RGBA_8888;
		
		mWinParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mWinParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWinParam.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		mWinParam.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mWinParam.gravity = Gravity.CENTER;
		mWinParam.width = displaySize.x;
		mWinParam.height = displaySize.y;
		mWinParam.x = 0;
		mWinParam.y = 0;
		
		isHeng = displaySize.x > displaySize.y;
		
		TG_ADS_MIN_LEN = Math.min(displaySize.x, displaySize.y) - TG_ADS_BORDER * 2;
		TG_ADS_MAX_LEN = TG_ADS_MIN_LEN * TG_ADS_SCALE;
		logUtil.dev("ads size  : " + TG_ADS_SCALE + "," + TG_ADS_MAX_LEN + "," + TG_ADS_MIN_LEN).show();
		
		if (isHeng) {
			halfX = TG_ADS_MAX_LEN / 2;
		}else{
			halfX = TG_ADS_MIN_LEN / 2;
		}
		
		this.setBackgroundResource(R.color.tip_bg_gray);
		initBox();
		// The dropzone stays hidden while the ads cover the screen; hideAds shows it again.
		TGDropzoneView.getInstance().hideDropzone();
		
		isInit = true;
	}
	
	/**
	 * Stacks three layers centered in this view: the scroll view holding the pages, the frame
	 * image over it that catches touches, and the close button at the top right.
	 */
	private void initBox(){
		logUtil.dev("initBox").show();
		adsSV = new HorizontalScrollView(getContext());
		adsSV.setClickable(true);
		adsSV.setScrollbarFadingEnabled(false);
		adsSV.setHorizontalScrollBarEnabled(false);
		RelativeLayout.LayoutParams adsSVRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsSVRL.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		if (isHeng) {
			adsSVRL.width = (int)TG_ADS_MAX_LEN;
			adsSVRL.height = (int)TG_ADS_MIN_LEN;
		}else{
			adsSVRL.width = (int)TG_ADS_MIN_LEN;
			adsSVRL.height = (int)TG_ADS_MAX_LEN;
		}
		addView(adsSV, adsSVRL);
		
		defaultSVx = adsSV.getX();
		
		LinearLayout adsLayout = new LinearLayout(getContext());
		adsLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams adsLayoutRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adsLayoutRL.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		if (isHeng) {
			adsLayoutRL.width = (int)TG_ADS_MAX_LEN;
			adsLayoutRL.height = (int)TG_ADS_MIN_LEN;
		}else{
			adsLayoutRL.width = (int)TG_ADS_MIN_LEN;
			adsLayoutRL.height = (int)TG_ADS_MAX_LEN;
		}
		// The row is given the size of one page here, and each page added later sets its own size.
		adsSV.addView(adsLayout, adsLayoutRL);
		
		// Images are stretched to the exact target size and cached in memory and on disk, so the
		// rebuilds that init performs on each show can be served from cache.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
		addAds(adsLayout);

		ImageView boxGround = new ImageView(getContext());
		if (isHeng) {
			boxGround.setBackgroundResource(R.drawable.tg_ads_box_horizontal);
		}else{
			boxGround.setBackgroundResource(R.drawable.tg_ads_box_vertical);
		}
		RelativeLayout.LayoutParams boxRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		boxRL.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		if (isHeng) {
			// The frame is TG_ADS_BORDER px larger than a page in each direction so that it fits
			// around the pages.
			boxRL.width = (int)TG_ADS_MAX_LEN + TG_ADS_BORDER;
			boxRL.height = (int)TG_ADS_MIN_LEN + TG_ADS_BORDER;
		}else{
			boxRL.width = (int)TG_ADS_MIN_LEN + TG_ADS_BORDER;
			boxRL.height = (int)TG_ADS_MAX_LEN + TG_ADS_BORDER;
		}
		boxGround.setOnTouchListener(touchListener);
		addView(boxGround, boxRL);
		
		ImageButton closeBtn = new ImageButton(getContext());
		closeBtn.setBackgroundResource(R.drawable.tg_ads_close);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAds();
			}
		});
		RelativeLayout.LayoutParams closeRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeRL.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		closeRL.width = TGHelper.dp2Px(40);
		closeRL.height = TGHelper.dp2Px(40);
		// The margin places the button near the frame's corner. In landscape, (displaySize.x -
		// TG_ADS_MAX_LEN) / 2 is the gap beside the page, 260 px on a 1920 px wide screen, less 5
		// dp as the right margin. In portrait, the same formula on the height sets the top margin.
		if (isHeng) {
			closeRL.setMargins(0, 0, Math.round((displaySize.x - TG_ADS_MAX_LEN) / 2 - TGHelper.dp2Px(5)), 0);
		}else{
			closeRL.setMargins(0, Math.round((displaySize.y - TG_ADS_MAX_LEN) / 2 - TGHelper.dp2Px(5)), 0, 0);
		}
		addView(closeBtn, closeRL);
		
		
	}
	
	/**
	 * Builds one page per non-null object in the cached ads array, in array order, and records
	 * each page's button in adsIVs so a tap can click it by index. A null or empty array builds no
	 * pages and leaves adsMaxLen at 0.
	 */
	private void addAds(LinearLayout layout){
		logUtil.dev("addAds").show();
		// Reset here because init rebuilds the pages on every show or resume.
		adsMaxLen = 0;
		selectIdx = 1;
		adsIVs = new ArrayList<ImageButton>();
		for (int i = 0; TGCache.getInstance().getAdsJArr() != null && i < TGCache.getInstance().getAdsJArr().length(); i++) {
			final JSONObject adsJobj = TGCache.getInstance().getAdsJArr().optJSONObject(i);
			// Skipped entries are not counted, so adsMaxLen and the indexes into adsIVs stay in
			// step.
			if (null == adsJobj) {
				continue;
			}
			adsMaxLen++;
			logUtil.dev(adsJobj.optString("download_url")).show();
			
			RelativeLayout adsImgRL = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams adsImgRLLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			if (isHeng) {
				adsImgRLLP.width = (int)TG_ADS_MAX_LEN;
				adsImgRLLP.height = (int)TG_ADS_MIN_LEN;
			}else{
				adsImgRLLP.width = (int)TG_ADS_MIN_LEN;
				adsImgRLLP.height = (int)TG_ADS_MAX_LEN;
			}
			adsImgRL.setLayoutParams(adsImgRLLP);
			final ImageButton adIV = new ImageButton(getContext());
			adIV.setBackgroundResource(R.color.frame_white);
			
			RelativeLayout.LayoutParams adsIVRL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			if (isHeng) {
				adsIVRL.width = (int)TG_ADS_MAX_LEN;
				adsIVRL.height = (int)TG_ADS_MIN_LEN;
			}else{
				adsIVRL.width = (int)TG_ADS_MIN_LEN;
				adsIVRL.height = (int)TG_ADS_MAX_LEN;
			}
			adIV.setLayoutParams(adsIVRL);
			final String downStr = adsJobj.optString("download_url");
			// Clicks reach here from the frame's tap handling, which calls performClick on the
			// selected button.
			adIV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					logUtil.dev(" adIV onClick :" + downStr).show();
					TGActivityTransform.openURL(downStr);
				}
			});
			adsImgRL.addView(adIV);
			
			// The spinner takes the same params object as the image, so it covers the page until
			// the image arrives.
			final TGLoadingView tglv = new TGLoadingView(getContext(), adsIVRL);
			adsImgRL.addView(tglv);
			
			layout.addView(adsImgRL);
			
			adsIVs.add(adIV);
			
			// Decodes at page size; with EXACTLY_STRETCHED the bitmap fills the page exactly.
			ImageSize targetSize = new ImageSize(adsIVRL.width,adsIVRL.height);
			
			String imgUrl;
			// Landscape pages load across_url and portrait pages load vertical_url.
			if (isHeng) {
				logUtil.dev(" hengping ").show();
				imgUrl = adsJobj.optString("across_url");
			}else{
				logUtil.dev(" shuping ").show();
				imgUrl = adsJobj.optString("vertical_url");
			}
			
			// Loading is asynchronous. The spinner shows while it runs and hides on completion,
			// failure or cancellation; after a failure the page keeps its plain white background.
			ImageLoader.getInstance().loadImage(imgUrl, targetSize, options, new SimpleImageLoadingListener() {
			    @Override
			    public void onLoadingStarted(String imageUri, View view) {
			    	tglv.setVisibility(View.VISIBLE);
			    }
			    @Override
			    public void onLoadingCancelled(String imageUri, View view) {
			    	tglv.setVisibility(View.INVISIBLE);
			    }
			    @Override
			    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			    	tglv.setVisibility(View.INVISIBLE);
			    }
			    @Override
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			    	Drawable dra = new BitmapDrawable(loadedImage);
			    	adIV.setBackgroundDrawable(dra);
			    	tglv.setVisibility(View.INVISIBLE);
			    }
			});
		}
		
		
	}
	/**
	 * Rebuilds and adds the view; while it is already on screen the call does nothing.
	 */
	public void showAds(){
		logUtil.dev("showAds").show();
		if (isOpen) {
			return;
		}
		// isShow records that ads are wanted, so onResume re-adds them after onPause has taken
		// them down.
		isShow = true;
		isOpen = true;
		init();
		mWinManager.addView(this, mWinParam);
	}
	public void hideAds(){
		logUtil.dev("hideAds").show();
		// Does nothing unless the overlay is on screen.
		if (isInit && isOpen) {
			// Children go first so the next init starts from an empty layout.
			this.removeAllViews();
			mWinManager.removeView(this);
			isShow = false;
			isOpen = false;
			// Hands the screen back: the dropzone shows again and, if no user is logged in yet,
			// TGSDK continues with beforeLogin.
			TGDropzoneView.getInstance().showDropzone();
			if (!TGSDK.getInstance().isLogin()) {
				TGSDK.getInstance().beforeLogin();
			}
		}
	}
	
	/**
	 * Detaches the window at once but leaves isShow true, so onResume knows to rebuild and re-add
	 * it.
	 */
	public void onPause() {
		logUtil.dev("onPause").show();
		if (isInit && isShow) {
			this.removeAllViews();
			mWinManager.removeViewImmediate(this);
			isOpen = false;
		}
	}

	/**
	 * Re-adds only a view that onPause took down. init rebuilds all children, so the carousel
	 * starts again on page 1.
	 */
	public void onResume() {
		logUtil.dev("onResume").show();
		if (isShow && !isOpen) {
			// add view to screen
			init();
			mWinManager.addView(this, mWinParam);
			isOpen = true;
		}
	}

	/**
	 * Clears children and flags. The view itself already left the window manager in onPause,
	 * which the host's activity always passes on before onDestroy.
	 */
	public void onDestroy() {
		logUtil.dev("onDestroy").show();
		// Clearing isShow stops a later onResume from re-adding the view.
		if (isInit) {
			instance.removeAllViews();
			isOpen = false;
			isShow = false;
		}
	}
	
	
	
}
