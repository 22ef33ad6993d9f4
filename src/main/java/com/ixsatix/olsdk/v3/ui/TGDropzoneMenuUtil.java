/*
 * Builds the floating window's drop-down menu in code, as seven segments laid in a row inside a
 * RelativeLayout supplied by the caller, and wires each segment's icon and label to a click
 * handler. setDropmenu is the only public entry; it picks setRight or setLeft, which are mirror
 * images of each other: the first segment sits against one parent edge and each later segment is
 * chained to the previous one by view id. Five middle segments are hidden when their TGCache flag
 * is off, and the returned width shrinks to match. The click handlers are static listeners shared
 * by every menu built, and they call into TGSDK, TGCache and TGActivityTransform.
 */
package com.ixsatix.olsdk.v3.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.olsdk.v3.R;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGLogUtil;

/**
 * <p> Title: TGDropzoneMenuUtil.java</p>
 * <p> Description: SDK悬浮窗菜单排版</p>
 *
 */
public class TGDropzoneMenuUtil {
    /**
     * One logger for the whole class; each layout step and each tap writes a dev log line through
     * it.
     */
    private static final TGLogUtil logUtil = new TGLogUtil(TGDropzoneMenuUtil.class);

    /**
     * Width of the first segment (user centre) in the same units as the other size constants; it
     * is wider than a middle segment and is counted once in every returned width.
     */
    public static final int TG_DROPZONE_MENU_START_SIZE = 80; //菜单开始位图大小
    /**
     * Width of each of the five middle segments; each one is added to the returned width and
     * subtracted again if its flag is off.
     */
    public static final int TG_DROPZONE_MENU_MIDDLE_SIZE = 34;//菜单中间位图大小
    /**
     * Width of the last segment (logout), which is never hidden, so it is always part of the
     * returned width.
     */
    public static final int TG_DROPZONE_MENU_END_SIZE = 50;   //菜单结束位图大小

    /**
     * Height shared by all seven segment backgrounds; the 7 dp top margin on icons and the 5 dp
     * bottom margin on labels are measured inside this height.
     */
    public static final int TG_DROPZONE_MENU_HEIGHT_SIZE = 50;   //菜单高度
    /**
     * Icons are square, this many units on each side; with the 5 dp side margin an icon takes 29
     * of a middle segment's 34.
     */
    public static final int TG_DROPZONE_MENU_ITEM_SIZE = 24;    //菜单按钮大小
    /**
     * Passed straight to TextView.setTextSize, not through TGHelper.dp2Px like the other sizes.
     */
    public static final int TG_DROPZONE_MENU_TEXT_SIZE_DP = 9;   //菜单字体大小
    /**
     * Equal to the middle segment width, so a label spans the full width of a middle segment.
     */
    public static final int TG_DROPZONE_MENU_TEXT_WIDTH = 34;    //菜单文字宽度
    /**
     * Label height; with its 5 dp bottom margin inside the 50 dp segment, a label spans 30 to 45
     * from the top, while an icon spans 7 to 31.
     */
    public static final int TG_DROPZONE_MENU_TEXT_HEIGHT = 15;   //菜单文字高度

    /**
     * Fixed view ids for the seven segment backgrounds; icons, labels and the next segment locate
     * a segment through these ids, so each value must stay distinct within one container. Every
     * build uses the same seven ids.
     */
    public static final int TG_DROPZONE_MENU_ID_USERCENTER = 1001;  //菜单项背景 id
    public static final int TG_DROPZONE_MENU_ID_DASHBOARD = 1002;   //菜单项背景 id
    public static final int TG_DROPZONE_MENU_ID_FEEDBACK = 1003;    //菜单项背景 id
    public static final int TG_DROPZONE_MENU_ID_FUNPAGE = 1004;     //菜单项背景 id
    public static final int TG_DROPZONE_MENU_ID_BBS = 1005;         //菜单项背景 id
    public static final int TG_DROPZONE_MENU_ID_MOREGAME = 1006;    //菜单项背景 id
    public static final int TG_DROPZONE_MENU_ID_LOGOUT = 1007;      //菜单项背景 id

    /**
     * Shared by the user-centre icon and label in both layouts; a tap asks the SDK singleton to
     * open its centre.
     */
    private static View.OnClickListener usercenterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("usercenterListener onClick").show();
            TGSDK.getInstance().center();
        }
    };

    /**
     * Shared by the dashboard icon and label; a tap opens TGDashboardActivity only when a
     * dashboard address is cached and no dashboard open is already flagged.
     */
    private static View.OnClickListener dashboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("dashboardListener onClick").show();
            // Returns early on a null address, an address that is empty after trim (for example "
            // "), or when isAPIDoDashboard is already true, so a repeated tap does not start a
            // second activity.
            if (null == TGCache.getInstance().getDashboardUrl() || "".equals(TGCache.getInstance().getDashboardUrl().trim()) || TGCache.getInstance().isAPIDoDashboard()) {
                //没有dashboard地址或已在打开中
                return;
            }
            // The in-progress flag is set before the activity switch, so a tap that arrives during
            // the transition already sees true; nothing in this class sets it back to false.
            TGCache.getInstance().setAPIDoDashboard(true);
            TGActivityTransform.transformActivity(TGDashboardActivity.class);
        }
    };

    private static View.OnClickListener feedbackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("feedbackListener onClick").show();
        }
    };

    /**
     * Shared by the fan-page icon and label; the cached page address goes to openURL as it is,
     * with no null or empty check in this listener.
     */
    private static View.OnClickListener funpageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("funpageListener onClick").show();
            TGActivityTransform.openURL(TGCache.getInstance().getFacebookFunPage());
        }
    };

    private static View.OnClickListener bbsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("bbsListener onClick").show();
        }
    };

    private static View.OnClickListener moregameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("moregameListener onClick").show();
        }
    };

    /**
     * Shared by the logout icon and label in both layouts; a tap calls logout on the SDK
     * singleton, and since the logout segment is never hidden this handler can always be reached.
     */
    private static View.OnClickListener logoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            logUtil.dev("logoutListener onClick").show();
            TGSDK.getInstance().logout();
        }
    };

    /**
     * 左边边栏菜单排版
     *
     * @param con    用于创建菜单控件的context
     * @param menuView 悬浮窗主菜单容器
     * @return 菜单的宽度
     */
    private static int setLeft(Context con, RelativeLayout menuView) {
        logUtil.dev("setLeft").show();
        // Sums the raw size constants of the visible segments; the value is never passed through
        // TGHelper.dp2Px, so callers get it in the same units as the constants.
        int menuWidth = 0;
        // The first segment's background is the chain's anchor: it gets the user-centre id, and
        // the dashboard segment is placed to its right through that id.
        ImageView usercenterBG = new ImageView(con);
        usercenterBG.setBackgroundResource(R.drawable.tg_dropzone_menu_start_left);
        usercenterBG.setId(TG_DROPZONE_MENU_ID_USERCENTER);
        RelativeLayout.LayoutParams usercenterRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usercenterRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_START_SIZE);
        usercenterRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Pins the chain to the container's left edge, so the menu grows rightward from the first
        // segment.
        usercenterRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        usercenterRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(usercenterBG, usercenterRL);
        // The user-centre segment has no visibility flag, so its width is always counted; the sum
        // starts at 80.
        menuWidth += TG_DROPZONE_MENU_START_SIZE;

        // The icon is a separate view drawn over the background rather than the background's own
        // image, so it can take its own click listener and margins.
        ImageButton usercenterBT = new ImageButton(con);
        usercenterBT.setBackgroundResource(R.drawable.tg_dropzone_menu_user);
        usercenterBT.setOnClickListener(usercenterListener);
        RelativeLayout.LayoutParams usercenterBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usercenterBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        usercenterBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        // Icon is aligned to the top and right edges of its segment, then pushed in by 7 dp from
        // the top and 5 dp from the right by the margins below.
        usercenterBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_USERCENTER);
        usercenterBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_USERCENTER);
        usercenterBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(usercenterBT, usercenterBTRL);

        // Each label is a sibling of its icon, not a child, and is positioned against the same
        // background id.
        TextView usercenterTV = new TextView(con);
        usercenterTV.setText(R.string.tg_dropzone_user);
        usercenterTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        usercenterTV.setGravity(Gravity.CENTER);
        usercenterTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        // The label gets the same listener as the icon, so a tap on the text acts like a tap on
        // the icon.
        usercenterTV.setOnClickListener(usercenterListener);
        RelativeLayout.LayoutParams usercenterTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usercenterTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        usercenterTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        // Label sits on the bottom and right edges of the segment, lifted 5 dp by the margin
        // below, so it lies under the icon on the same right edge.
        usercenterTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_USERCENTER);
        usercenterTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_USERCENTER);
        usercenterTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(usercenterTV, usercenterTVRL);

        logUtil.dev("usercenterBG id :" + usercenterBG.getId()).show();

        // Each middle segment repeats the same three-view pattern (background with id, icon
        // top-right, label bottom-right) with a different drawable, string, id and listener.
        ImageView dashboardBG = new ImageView(con);
        dashboardBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        dashboardBG.setId(TG_DROPZONE_MENU_ID_DASHBOARD);
        RelativeLayout.LayoutParams dashboardRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dashboardRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        dashboardRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Chains this segment to the right of the user-centre background; the next segment will in
        // turn refer to this segment's id.
        dashboardRL.addRule(RelativeLayout.RIGHT_OF, TG_DROPZONE_MENU_ID_USERCENTER);
        dashboardRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(dashboardBG, dashboardRL);
        // Counted before the flag check; if the flag is off, the check below takes it away again.
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton dashboardBT = new ImageButton(con);
        dashboardBT.setBackgroundResource(R.drawable.tg_dropzone_menu_dashboard);
        dashboardBT.setOnClickListener(dashboardListener);
        RelativeLayout.LayoutParams dashboardBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dashboardBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        dashboardBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        dashboardBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(dashboardBT, dashboardBTRL);

        TextView dashboardTV = new TextView(con);
        dashboardTV.setText(R.string.tg_dropzone_dashboard);
        dashboardTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        dashboardTV.setGravity(Gravity.CENTER);
        dashboardTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        dashboardTV.setOnClickListener(dashboardListener);
        RelativeLayout.LayoutParams dashboardTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dashboardTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        dashboardTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        dashboardTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(dashboardTV, dashboardTVRL);

        // Views are always created and added, and are only hidden afterwards, so the id chain
        // stays intact whatever the flags are.
        if (!TGCache.getInstance().isDashboardFlag()) {
            // Example: with every flag on the total is 80 + 5 × 34 + 50 = 300; with only the
            // dashboard flag off it is 300 − 34 = 266.
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            // GONE takes the segment out of layout entirely; RelativeLayout resolves a rule that
            // points at a GONE view through that view's own rule of the same kind, so the feedback
            // segment then sits right of the user-centre segment and no gap remains.
            dashboardBG.setVisibility(View.GONE);
            dashboardBT.setVisibility(View.GONE);
            dashboardTV.setVisibility(View.GONE);
        }

        logUtil.dev("dashboardBG id :" + dashboardBG.getId()).show();

        // Anchored to the dashboard id even when dashboard is hidden; the GONE handling above is
        // what keeps it next to the visible segment before it.
        ImageView feedbackBG = new ImageView(con);
        feedbackBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        feedbackBG.setId(TG_DROPZONE_MENU_ID_FEEDBACK);
        RelativeLayout.LayoutParams feedbackRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        feedbackRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Chains to the dashboard id, not to whichever segment is visible; each middle segment
        // always refers to the one created just before it.
        feedbackRL.addRule(RelativeLayout.RIGHT_OF, TG_DROPZONE_MENU_ID_DASHBOARD);
        feedbackRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(feedbackBG, feedbackRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton feedbackBT = new ImageButton(con);
        feedbackBT.setBackgroundResource(R.drawable.tg_dropzone_menu_feedback);
        feedbackBT.setOnClickListener(feedbackListener);
        RelativeLayout.LayoutParams feedbackBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        feedbackBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        feedbackBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(feedbackBT, feedbackBTRL);

        TextView feedbackTV = new TextView(con);
        feedbackTV.setText(R.string.tg_dropzone_feedback);
        feedbackTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        feedbackTV.setGravity(Gravity.CENTER);
        feedbackTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        feedbackTV.setOnClickListener(feedbackListener);
        RelativeLayout.LayoutParams feedbackTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        feedbackTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        feedbackTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(feedbackTV, feedbackTVRL);

        // Same pattern as dashboard: subtract the width already added and hide all three views
        // when the feedback flag is off.
        if (!TGCache.getInstance().isFeedbackFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            feedbackBG.setVisibility(View.GONE);
            feedbackBT.setVisibility(View.GONE);
            feedbackTV.setVisibility(View.GONE);
        }

        logUtil.dev("feedbackBG id :" + feedbackBG.getId()).show();

        // Fan-page segment, chained right of feedback; its icon and label use funpageListener,
        // which opens the cached page address.
        ImageView funpageBG = new ImageView(con);
        funpageBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        funpageBG.setId(TG_DROPZONE_MENU_ID_FUNPAGE);
        RelativeLayout.LayoutParams funpageRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funpageRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        funpageRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        funpageRL.addRule(RelativeLayout.RIGHT_OF, TG_DROPZONE_MENU_ID_FEEDBACK);
        funpageRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(funpageBG, funpageRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton funpageBT = new ImageButton(con);
        funpageBT.setBackgroundResource(R.drawable.tg_dropzone_menu_funpage);
        funpageBT.setOnClickListener(funpageListener);
        RelativeLayout.LayoutParams funpageBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funpageBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        funpageBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        funpageBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(funpageBT, funpageBTRL);

        TextView funpageTV = new TextView(con);
        funpageTV.setText(R.string.tg_dropzone_funpage);
        funpageTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        funpageTV.setGravity(Gravity.CENTER);
        funpageTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        funpageTV.setOnClickListener(funpageListener);
        RelativeLayout.LayoutParams funpageTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funpageTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        funpageTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        funpageTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(funpageTV, funpageTVRL);

        // Hidden with its width removed when the fan-page flag is off.
        if (!TGCache.getInstance().isFunpageFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            funpageBG.setVisibility(View.GONE);
            funpageBT.setVisibility(View.GONE);
            funpageTV.setVisibility(View.GONE);
        }

        logUtil.dev("funpageBG id :" + funpageBG.getId()).show();

        // BBS segment, chained right of fan page and built the same way as the other middle
        // segments.
        ImageView bbsBG = new ImageView(con);
        bbsBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        bbsBG.setId(TG_DROPZONE_MENU_ID_BBS);
        RelativeLayout.LayoutParams bbsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbsRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        bbsRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        bbsRL.addRule(RelativeLayout.RIGHT_OF, TG_DROPZONE_MENU_ID_FUNPAGE);
        bbsRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(bbsBG, bbsRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton bbsBT = new ImageButton(con);
        bbsBT.setBackgroundResource(R.drawable.tg_dropzone_menu_bbs);
        bbsBT.setOnClickListener(bbsListener);
        RelativeLayout.LayoutParams bbsBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbsBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        bbsBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        bbsBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_BBS);
        bbsBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_BBS);
        bbsBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(bbsBT, bbsBTRL);

        TextView bbsTV = new TextView(con);
        bbsTV.setText(R.string.tg_dropzone_bbs);
        bbsTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        bbsTV.setGravity(Gravity.CENTER);
        bbsTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        bbsTV.setOnClickListener(bbsListener);
        RelativeLayout.LayoutParams bbsTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbsTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        bbsTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        bbsTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_BBS);
        bbsTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_BBS);
        bbsTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(bbsTV, bbsTVRL);

        // Hidden with its width removed when the BBS flag is off.
        if (!TGCache.getInstance().isBbsFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            bbsBG.setVisibility(View.GONE);
            bbsBT.setVisibility(View.GONE);
            bbsTV.setVisibility(View.GONE);
        }

        logUtil.dev("bbsBG id :" + bbsBG.getId()).show();

        // More-games segment, the last middle segment; the logout segment chains to its id.
        ImageView moregameBG = new ImageView(con);
        moregameBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        moregameBG.setId(TG_DROPZONE_MENU_ID_MOREGAME);
        RelativeLayout.LayoutParams moregameRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moregameRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        moregameRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        moregameRL.addRule(RelativeLayout.RIGHT_OF, TG_DROPZONE_MENU_ID_BBS);
        moregameRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(moregameBG, moregameRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton moregameBT = new ImageButton(con);
        moregameBT.setBackgroundResource(R.drawable.tg_dropzone_menu_moregame);
        moregameBT.setOnClickListener(moregameListener);
        RelativeLayout.LayoutParams moregameBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moregameBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        moregameBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        moregameBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(moregameBT, moregameBTRL);

        TextView moregameTV = new TextView(con);
        moregameTV.setText(R.string.tg_dropzone_moregames);
        moregameTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        moregameTV.setGravity(Gravity.CENTER);
        moregameTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        moregameTV.setOnClickListener(moregameListener);
        RelativeLayout.LayoutParams moregameTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moregameTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        moregameTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        moregameTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(moregameTV, moregameTVRL);

        // Hidden with its width removed when the more-games flag is off; if all five flags are off
        // the total is 80 + 50 = 130.
        if (!TGCache.getInstance().isMoregameFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            moregameBG.setVisibility(View.GONE);
            moregameBT.setVisibility(View.GONE);
            moregameTV.setVisibility(View.GONE);
        }

        logUtil.dev("moregameBG id :" + moregameBG.getId()).show();

        // The closing segment uses the left-side end drawable and the end width, and is shown in
        // every case.
        ImageView logoutBG = new ImageView(con);
        logoutBG.setBackgroundResource(R.drawable.tg_dropzone_menu_end_left);
        logoutBG.setId(TG_DROPZONE_MENU_ID_LOGOUT);
        RelativeLayout.LayoutParams logoutRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoutRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_END_SIZE);
        logoutRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Chained right of more-games; if that and earlier middle segments are GONE,
        // RelativeLayout follows their RIGHT_OF rules back to the nearest visible segment.
        logoutRL.addRule(RelativeLayout.RIGHT_OF, TG_DROPZONE_MENU_ID_MOREGAME);
        logoutRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(logoutBG, logoutRL);
        // The end width is added unconditionally.
        menuWidth += TG_DROPZONE_MENU_END_SIZE;

        ImageButton logoutBT = new ImageButton(con);
        logoutBT.setBackgroundResource(R.drawable.tg_dropzone_menu_logout);
        logoutBT.setOnClickListener(logoutListener);
        RelativeLayout.LayoutParams logoutBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoutBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        logoutBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        logoutBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_LOGOUT);
        // Unlike the other segments, logout aligns its icon to the segment's left edge, the side
        // facing the rest of the menu.
        logoutBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_LOGOUT);
        // Margins mirror the other icons: 5 dp from the left instead of from the right, 7 dp from
        // the top.
        logoutBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(logoutBT, logoutBTRL);

        TextView logoutTV = new TextView(con);
        logoutTV.setText(R.string.tg_dropzone_logout);
        logoutTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        logoutTV.setGravity(Gravity.CENTER);
        logoutTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        logoutTV.setOnClickListener(logoutListener);
        RelativeLayout.LayoutParams logoutTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoutTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        logoutTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        logoutTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_LOGOUT);
        // The label follows the icon to the left edge so the two stay stacked in the same column.
        logoutTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_LOGOUT);
        logoutTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(logoutTV, logoutTVRL);

        logUtil.dev("logoutBG id :" + logoutBG.getId()).show();

        // Returns the summed width: 300 with all five flags on, down to 130 with all off, in steps
        // of 34.
        return menuWidth;
    }

    /**
     * 右边边栏菜单排版
     *
     * @param con    用于创建菜单控件的context
     * @param menuView 悬浮窗主菜单容器
     * @return 菜单的宽度
     */
    private static int setRight(Context con, RelativeLayout menuView) {
        logUtil.dev("setRight").show();
        // Mirror of setLeft: the same seven segments, ids, listeners and width sums, but anchored
        // to the right edge and chained leftward.
        int menuWidth = 0;
        ImageView usercenterBG = new ImageView(con);
        // Uses the right-side start drawable; the left layout uses the left-side start drawable,
        // and all middle segments share one drawable in both layouts.
        usercenterBG.setBackgroundResource(R.drawable.tg_dropzone_menu_start_right);
        usercenterBG.setId(TG_DROPZONE_MENU_ID_USERCENTER);
        RelativeLayout.LayoutParams usercenterRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usercenterRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_START_SIZE);
        usercenterRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Pins the user-centre segment to the container's right edge, so the menu grows leftward
        // from it.
        usercenterRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        usercenterRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(usercenterBG, usercenterRL);
        menuWidth += TG_DROPZONE_MENU_START_SIZE;

        ImageButton usercenterBT = new ImageButton(con);
        usercenterBT.setBackgroundResource(R.drawable.tg_dropzone_menu_user);
        usercenterBT.setOnClickListener(usercenterListener);
        RelativeLayout.LayoutParams usercenterBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usercenterBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        usercenterBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        usercenterBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_USERCENTER);
        // Icons in the right layout hug the left edge of their segment, the mirror of the left
        // layout's right-edge alignment.
        usercenterBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_USERCENTER);
        // Margins mirrored to match: 5 dp in from the left, 7 dp down from the top.
        usercenterBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(usercenterBT, usercenterBTRL);

        TextView usercenterTV = new TextView(con);
        usercenterTV.setText(R.string.tg_dropzone_user);
        usercenterTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        usercenterTV.setGravity(Gravity.CENTER);
        usercenterTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        usercenterTV.setOnClickListener(usercenterListener);
        RelativeLayout.LayoutParams usercenterTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        usercenterTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        usercenterTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        usercenterTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_USERCENTER);
        // The label follows the icon to the left edge so the two stay in one column.
        usercenterTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_USERCENTER);
        usercenterTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(usercenterTV, usercenterTVRL);

        logUtil.dev("usercenterBG id :" + usercenterBG.getId()).show();

        ImageView dashboardBG = new ImageView(con);
        dashboardBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        dashboardBG.setId(TG_DROPZONE_MENU_ID_DASHBOARD);
        RelativeLayout.LayoutParams dashboardRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dashboardRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        dashboardRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // LEFT_OF replaces setLeft's RIGHT_OF, so each following segment is placed on the far side
        // from the screen edge.
        dashboardRL.addRule(RelativeLayout.LEFT_OF, TG_DROPZONE_MENU_ID_USERCENTER);
        dashboardRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(dashboardBG, dashboardRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton dashboardBT = new ImageButton(con);
        dashboardBT.setBackgroundResource(R.drawable.tg_dropzone_menu_dashboard);
        dashboardBT.setOnClickListener(dashboardListener);
        RelativeLayout.LayoutParams dashboardBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dashboardBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        dashboardBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        dashboardBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(dashboardBT, dashboardBTRL);

        TextView dashboardTV = new TextView(con);
        dashboardTV.setText(R.string.tg_dropzone_dashboard);
        dashboardTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        dashboardTV.setGravity(Gravity.CENTER);
        dashboardTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        dashboardTV.setOnClickListener(dashboardListener);
        RelativeLayout.LayoutParams dashboardTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dashboardTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        dashboardTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        dashboardTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_DASHBOARD);
        dashboardTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(dashboardTV, dashboardTVRL);

        // Same flag rule as setLeft; the ALIGN_LEFT icon and label vanish together with their
        // hidden background.
        if (!TGCache.getInstance().isDashboardFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            dashboardBG.setVisibility(View.GONE);
            dashboardBT.setVisibility(View.GONE);
            dashboardTV.setVisibility(View.GONE);
        }

        logUtil.dev("dashboardBG id :" + dashboardBG.getId()).show();

        ImageView feedbackBG = new ImageView(con);
        feedbackBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        feedbackBG.setId(TG_DROPZONE_MENU_ID_FEEDBACK);
        RelativeLayout.LayoutParams feedbackRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        feedbackRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Chained left of the dashboard id; if dashboard is GONE, its LEFT_OF rule is followed
        // back to the user-centre segment.
        feedbackRL.addRule(RelativeLayout.LEFT_OF, TG_DROPZONE_MENU_ID_DASHBOARD);
        feedbackRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(feedbackBG, feedbackRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton feedbackBT = new ImageButton(con);
        feedbackBT.setBackgroundResource(R.drawable.tg_dropzone_menu_feedback);
        feedbackBT.setOnClickListener(feedbackListener);
        RelativeLayout.LayoutParams feedbackBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        feedbackBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        feedbackBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(feedbackBT, feedbackBTRL);

        TextView feedbackTV = new TextView(con);
        feedbackTV.setText(R.string.tg_dropzone_feedback);
        feedbackTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        feedbackTV.setGravity(Gravity.CENTER);
        feedbackTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        feedbackTV.setOnClickListener(feedbackListener);
        RelativeLayout.LayoutParams feedbackTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        feedbackTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        feedbackTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        feedbackTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_FEEDBACK);
        feedbackTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(feedbackTV, feedbackTVRL);

        // Feedback segment hidden and its 34 removed when its flag is off.
        if (!TGCache.getInstance().isFeedbackFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            feedbackBG.setVisibility(View.GONE);
            feedbackBT.setVisibility(View.GONE);
            feedbackTV.setVisibility(View.GONE);
        }

        logUtil.dev("feedbackBG id :" + feedbackBG.getId()).show();

        ImageView funpageBG = new ImageView(con);
        funpageBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        funpageBG.setId(TG_DROPZONE_MENU_ID_FUNPAGE);
        RelativeLayout.LayoutParams funpageRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funpageRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        funpageRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        funpageRL.addRule(RelativeLayout.LEFT_OF, TG_DROPZONE_MENU_ID_FEEDBACK);
        funpageRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(funpageBG, funpageRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton funpageBT = new ImageButton(con);
        funpageBT.setBackgroundResource(R.drawable.tg_dropzone_menu_funpage);
        funpageBT.setOnClickListener(funpageListener);
        RelativeLayout.LayoutParams funpageBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funpageBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        funpageBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        funpageBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(funpageBT, funpageBTRL);

        TextView funpageTV = new TextView(con);
        funpageTV.setText(R.string.tg_dropzone_funpage);
        funpageTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        funpageTV.setGravity(Gravity.CENTER);
        funpageTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        funpageTV.setOnClickListener(funpageListener);
        RelativeLayout.LayoutParams funpageTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funpageTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        funpageTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        funpageTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_FUNPAGE);
        funpageTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(funpageTV, funpageTVRL);

        // Fan-page segment hidden and its 34 removed when its flag is off.
        if (!TGCache.getInstance().isFunpageFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            funpageBG.setVisibility(View.GONE);
            funpageBT.setVisibility(View.GONE);
            funpageTV.setVisibility(View.GONE);
        }

        logUtil.dev("funpageBG id :" + funpageBG.getId()).show();

        ImageView bbsBG = new ImageView(con);
        bbsBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        bbsBG.setId(TG_DROPZONE_MENU_ID_BBS);
        RelativeLayout.LayoutParams bbsRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbsRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        bbsRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        bbsRL.addRule(RelativeLayout.LEFT_OF, TG_DROPZONE_MENU_ID_FUNPAGE);
        bbsRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(bbsBG, bbsRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton bbsBT = new ImageButton(con);
        bbsBT.setBackgroundResource(R.drawable.tg_dropzone_menu_bbs);
        bbsBT.setOnClickListener(bbsListener);
        RelativeLayout.LayoutParams bbsBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbsBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        bbsBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        bbsBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_BBS);
        bbsBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_BBS);
        bbsBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(bbsBT, bbsBTRL);

        TextView bbsTV = new TextView(con);
        bbsTV.setText(R.string.tg_dropzone_bbs);
        bbsTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        bbsTV.setGravity(Gravity.CENTER);
        bbsTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        bbsTV.setOnClickListener(bbsListener);
        RelativeLayout.LayoutParams bbsTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bbsTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        bbsTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        bbsTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_BBS);
        bbsTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_BBS);
        bbsTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(bbsTV, bbsTVRL);

        // BBS segment hidden and its 34 removed when its flag is off.
        if (!TGCache.getInstance().isBbsFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            bbsBG.setVisibility(View.GONE);
            bbsBT.setVisibility(View.GONE);
            bbsTV.setVisibility(View.GONE);
        }

        logUtil.dev("bbsBG id :" + bbsBG.getId()).show();

        ImageView moregameBG = new ImageView(con);
        moregameBG.setBackgroundResource(R.drawable.tg_dropzone_menu_middle);
        moregameBG.setId(TG_DROPZONE_MENU_ID_MOREGAME);
        RelativeLayout.LayoutParams moregameRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moregameRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_MIDDLE_SIZE);
        moregameRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        moregameRL.addRule(RelativeLayout.LEFT_OF, TG_DROPZONE_MENU_ID_BBS);
        moregameRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(moregameBG, moregameRL);
        menuWidth += TG_DROPZONE_MENU_MIDDLE_SIZE;

        ImageButton moregameBT = new ImageButton(con);
        moregameBT.setBackgroundResource(R.drawable.tg_dropzone_menu_moregame);
        moregameBT.setOnClickListener(moregameListener);
        RelativeLayout.LayoutParams moregameBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moregameBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        moregameBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        moregameBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameBTRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameBTRL.setMargins(TGHelper.dp2Px(5), TGHelper.dp2Px(7), 0, 0);
        menuView.addView(moregameBT, moregameBTRL);

        TextView moregameTV = new TextView(con);
        moregameTV.setText(R.string.tg_dropzone_moregames);
        moregameTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        moregameTV.setGravity(Gravity.CENTER);
        moregameTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        moregameTV.setOnClickListener(moregameListener);
        RelativeLayout.LayoutParams moregameTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        moregameTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        moregameTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        moregameTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameTVRL.addRule(RelativeLayout.ALIGN_LEFT, TG_DROPZONE_MENU_ID_MOREGAME);
        moregameTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(moregameTV, moregameTVRL);

        // More-games segment hidden and its 34 removed when its flag is off.
        if (!TGCache.getInstance().isMoregameFlag()) {
            menuWidth -= TG_DROPZONE_MENU_MIDDLE_SIZE;
            moregameBG.setVisibility(View.GONE);
            moregameBT.setVisibility(View.GONE);
            moregameTV.setVisibility(View.GONE);
        }

        logUtil.dev("moregameBG id :" + moregameBG.getId()).show();

        ImageView logoutBG = new ImageView(con);
        // The right-side end drawable closes the menu at its leftmost point.
        logoutBG.setBackgroundResource(R.drawable.tg_dropzone_menu_end_right);
        logoutBG.setId(TG_DROPZONE_MENU_ID_LOGOUT);
        RelativeLayout.LayoutParams logoutRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoutRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_END_SIZE);
        logoutRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_HEIGHT_SIZE);
        // Logout is the leftmost segment, chained left of more-games or, through hidden segments,
        // of the nearest visible one.
        logoutRL.addRule(RelativeLayout.LEFT_OF, TG_DROPZONE_MENU_ID_MOREGAME);
        logoutRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        menuView.addView(logoutBG, logoutRL);
        menuWidth += TG_DROPZONE_MENU_END_SIZE;

        ImageButton logoutBT = new ImageButton(con);
        logoutBT.setBackgroundResource(R.drawable.tg_dropzone_menu_logout);
        logoutBT.setOnClickListener(logoutListener);
        RelativeLayout.LayoutParams logoutBTRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoutBTRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        logoutBTRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_ITEM_SIZE);
        logoutBTRL.addRule(RelativeLayout.ALIGN_TOP, TG_DROPZONE_MENU_ID_LOGOUT);
        // Here the end segment's icon aligns right, toward the rest of the menu, mirroring
        // setLeft's ALIGN_LEFT on logout.
        logoutBTRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_LOGOUT);
        logoutBTRL.setMargins(0, TGHelper.dp2Px(7), TGHelper.dp2Px(5), 0);
        menuView.addView(logoutBT, logoutBTRL);

        TextView logoutTV = new TextView(con);
        logoutTV.setText(R.string.tg_dropzone_logout);
        logoutTV.setTextColor(con.getResources().getColor(R.color.font_brown));
        logoutTV.setGravity(Gravity.CENTER);
        logoutTV.setTextSize(TG_DROPZONE_MENU_TEXT_SIZE_DP);
        logoutTV.setOnClickListener(logoutListener);
        RelativeLayout.LayoutParams logoutTVRL = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        logoutTVRL.width = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_WIDTH);
        logoutTVRL.height = TGHelper.dp2Px(TG_DROPZONE_MENU_TEXT_HEIGHT);
        logoutTVRL.addRule(RelativeLayout.ALIGN_BOTTOM, TG_DROPZONE_MENU_ID_LOGOUT);
        // The label follows the icon to the right edge so the two stay in one column.
        logoutTVRL.addRule(RelativeLayout.ALIGN_RIGHT, TG_DROPZONE_MENU_ID_LOGOUT);
        logoutTVRL.setMargins(0, 0, 0, TGHelper.dp2Px(5));
        menuView.addView(logoutTV, logoutTVRL);

        logUtil.dev("logoutBG id :" + logoutBG.getId()).show();
        // Same range as setLeft: 300 with every flag on, 130 with all five middle flags off.
        return menuWidth;
    }

    /**
     * 悬浮窗菜单排版
     *
     * @param con        用于创建菜单控件的context
     * @param menuView     悬浮窗主菜单容器
     * @param isMenuRight  悬浮窗右边开关
     * @return 菜单的宽度
     */
    public static int setDropmenu(Context con, RelativeLayout menuView, boolean isMenuRight) {
        // Each call adds 21 views (seven segments of background, icon and label) with fixed ids to
        // menuView, so it is meant for a container that does not already hold a menu.
        int menuWidth;
        // true builds the right-anchored, leftward-growing menu; false builds the left-anchored,
        // rightward-growing one. Both return the same width for the same flags.
        if (isMenuRight) {
            menuWidth = setRight(con, menuView);
        } else {
            menuWidth = setLeft(con, menuView);
        }
        // Width in the size constants' own units, not pixels; a caller that sizes a window from it
        // must convert it itself.
        return menuWidth;
    }

}
