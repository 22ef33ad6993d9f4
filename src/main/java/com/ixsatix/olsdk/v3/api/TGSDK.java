/*
 * Acts as the single entry point a game calls into. One process-wide instance holds the activity,
 * app id, signed-in user and the caller's result callbacks, and the static mHandler drives each
 * user-facing step by numeric message code. init stores the activity and, on the first call only,
 * queues on the UI thread the setup of Facebook, payment, dropzone, image loader, spread and
 * dashboard, whose asynchronous commands fill TGCache with the app status and ad data. login walks
 * through terms, ad and dashboard screens before asking the account module whether a saved user
 * can be signed in again. Login, logout, center, payment and share are guarded by in-progress
 * flags in TGCache, so a second call made while the flag is set is ignored.
 */
package com.ixsatix.olsdk.v3.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.bradavia.commandcenter.Command;
import com.bradavia.commandcenter.CommandCenter;
import com.bradavia.commandcenter.CommandResult;
import com.ixsatix.olsdk.v3.api.result.ITGAccountResult;
import com.ixsatix.olsdk.v3.api.result.ITGAppInviteResult;
import com.ixsatix.olsdk.v3.api.result.ITGInviteResult;
import com.ixsatix.olsdk.v3.api.result.ITGPaymentResult;
import com.ixsatix.olsdk.v3.api.result.ITGShareResult;
import com.ixsatix.olsdk.v3.api.result.ITGViewResult;
import com.ixsatix.olsdk.v3.facebook.TGFacebook;
import com.ixsatix.olsdk.v3.payment.TGPaymentBluePay;
import com.ixsatix.olsdk.v3.payment.TGPaymentIAB;
import com.ixsatix.olsdk.v3.spread.TGSpread;
import com.ixsatix.olsdk.v3.ui.TGActivityTransform;
import com.ixsatix.olsdk.v3.ui.TGCenterActivity;
import com.ixsatix.olsdk.v3.ui.TGDashboardActivity;
import com.ixsatix.olsdk.v3.ui.TGDialog;
import com.ixsatix.olsdk.v3.ui.TGDropzoneView;
import com.ixsatix.olsdk.v3.ui.TGImageAdsView;
import com.ixsatix.olsdk.v3.ui.TGLoginActivity;
import com.ixsatix.olsdk.v3.ui.TGPaymentActivity;
import com.ixsatix.olsdk.v3.ui.TGTermsActivity;
import com.ixsatix.olsdk.v3.ui.TGTipView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGAndroidCoreUtil;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGLoadingUtil;
import com.ixsatix.olsdk.v3.util.TGLogUtil;
import com.ixsatix.olsdk.v3.util.TGSecurityUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All SDK-wide state lives in one eagerly created object. The handler and the listeners reach it
 * through the static instance field rather than through a reference passed in, so every flow
 * shares the same user, callbacks and activity.
 */
public class TGSDK {
    // 日志
    final static TGLogUtil logUtil = new TGLogUtil(TGSDK.class);

    //单例
    static TGSDK instance = new TGSDK();

    // 是否初始化
    private boolean isInit = false;

    // 上下文
    private Context _con;
    // activity
    private Activity _act;
    // AppId
    private String _appId;
    // 初始化返回的appStatus
    private String _appStatus = "3";
    // userId
    private String _tgUserId;

    // 帐号结果
    private ITGAccountResult _tgAccountResult;
    // 支付结果
    private ITGPaymentResult _tgPaymentResult;
    // 邀请结果
    private ITGInviteResult _tgInviteResult;
    // 应用邀请结果
    private ITGAppInviteResult _tgAppInviteResult;
    // Facebook分享结果
    private ITGShareResult _tgShareResult;
    // 视图结果回调
    private ITGViewResult _tgViewResult;

    // 支付信息
    private JSONObject _payLoad;
    // userName
    private String _tgUserName;
    // usertoken
    private String _tgUserToken;

    // 是否是测试环境
    private boolean isTest;

    // 是否已经登陆
    private boolean isLogin;
    // 主机名
    private String _hostName;

    /**
     * Every public entry point of the SDK is reached through this shared object, and it is the
     * same object the handler and listeners use internally.
     */
    public static TGSDK getInstance() {
        return instance;
    }


    /**
     * 初始化SDK
     *
     */
    public void init(Activity act, String appId) {
        // Passes a null view callback, which the three-argument form skips, so a view callback
        // stored by an earlier init is kept.
        init(act,appId,null);
    }

    /**
     * 初始化SDK
     *
     */
    public void init(Activity act, String appId,ITGViewResult viewResult) {
        // 在控制台输出Fun Android sdk的版本号
        logUtil.error("Funpax Game SDK Android version:3.2.2.86fbf40").show();
        logUtil.dev(TGAndroidCoreUtil.getSysLanCou()).show();

        // 赋值
        setCon(act);
        // The same activity is stored as both the context and the activity. getCon later supplies
        // the application context for the image loader and the window manager, and _act is the
        // parent for dialogs and error tips.
        setAct(act);
        setAppId(appId);
        // A null callback leaves the stored view callback untouched, so calling init again without
        // one does not clear it.
        if(viewResult != null){
            setTGViewResult(viewResult);
        }


        // Context, activity and app id are refreshed on every call, but module setup runs only
        // once. isInit is set right after runOnUiThread returns. When init is called off the UI
        // thread, this can happen before the runnable has actually run, and a second init in that
        // gap still does not queue the setup again.
        if (!isInit) {
            // 初始化
            act.runOnUiThread(new Runnable() {

                // The order matters. initImageLoader runs before initDashboard because the
                // dashboard reply leads to initAdsImg, which loads images through the global
                // ImageLoader. initPayment comes first so its asynchronous app-details request is
                // sent as early as possible.
                @Override
                public void run() {
                    // facebook初始化
                    TGFacebook.getInstance().init();
                    // 支付初始化
                    TGSDK.this.initPayment();
                    // 初始化Dropzone
                    TGDropzoneView.getInstance().init();
                    // imageloader的初始化
                    TGSDK.this.initImageLoader(getCon().getApplicationContext());
                    // TGSpread初始化
                    TGSpread.getInstance().init();
                    // dashboard 初始化
                    TGSDK.this.initDashboard();
                }
            });


            // Only clearTGCache resets this, which lets a later init run the module setup again.
            isInit = true;
        }
    }

    // 消息传递Handler
    public static Handler mHandler = new Handler() {
        // Each message code selects one step. 1, 2, 3 and 8 open the login, center, payment and
        // terms activities. 4 finishes logout and 5 shows the welcome bar after a login. 6 and 7
        // show and hide the loading indicator, 98 shows the dropzone, and 99 replays a saved login
        // from the cached temp user. Other codes are ignored. The Handler is built without a
        // Looper, so it is bound to the looper of the thread on which the class is first
        // initialised.
        public void handleMessage(Message msg) {
            // 根据不同的消息码，决定下一步需要的任务
            switch (msg.what) {
                case 1: // 登陆界面
                    TGActivityTransform
                            .transformActivity(TGLoginActivity.class);
                    break;
                case 2: // 中心界面
                    TGActivityTransform
                            .transformActivity(TGCenterActivity.class);
                    break;
                case 3: // 支付界面
                    TGActivityTransform
                            .transformActivity(TGPaymentActivity.class);
                    break;
                case 4: // 注销
                    // Finishes logout. The dropzone is hidden and the account callback is told, if
                    // one is set. Then the logout-in-progress flag that logout raised is cleared,
                    // so a later logout is accepted again.
                    TGDropzoneView.getInstance().hideDropzone();
                    if (TGSDK.getInstance().getTGAccountResult() != null)
                        TGSDK.getInstance().getTGAccountResult().logout();
                    TGCache.getInstance().setAPIDoLogout(false);
                    break;

                case 5: // 登陆成功

                    // The welcome bar offers two outcomes: continue as the user who just signed
                    // in, or switch to another user.
                    TGTipView.showHelloBar(TGSDK.getInstance().getAct(), new TGTipView.HelloTipListener() {

                        @Override
                        public void defaultDo() {
                            // Marks the session logged in and shows the dropzone before saving the
                            // account. If addAccount throws a JSONException, only the save is
                            // lost: the login-in-progress flag is still cleared and the callback
                            // still receives the user id and token, which arrive as empty strings
                            // when unset.
                            try {
                                TGSDK.instance.setLogin(true);
                                TGSDK.mHandler
                                        .sendEmptyMessage(98);
                                TGSharedPreferencesUtil.addAccount();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            TGCache.getInstance().setAPIDoLogin(false);
                            if (TGSDK.getInstance().getTGAccountResult() != null)
                                TGSDK.getInstance()
                                        .getTGAccountResult()
                                        .loginSuccess(
                                                TGSDK.getInstance()
                                                        .getTGUserId(),
                                                TGSDK.getInstance()
                                                        .getTGUserToken());
                        }

                        @Override
                        public void changeUser() {
                            logUtil.info("Change User").show();
                            // Drops the current user and runs the account module's logout
                            // synchronously, then reopens the login screen. Unlike defaultDo, this
                            // path neither sets isLogin nor clears the login-in-progress flag.
                            instance.clearCache();

                            TGSDK.mHandler
                                    .sendEmptyMessage(1);

                        }

                    });


                    break;
                case 6: // 显示加载
                    TGLoadingUtil.getInstance().show();
                    break;
                case 7: // 取消加载
                    TGLoadingUtil.getInstance().cancel();
                    break;
                case 8: // 用户条款
                    TGActivityTransform
                            .transformActivity(TGTermsActivity.class);
                    break;
                case 98: // 显示Dropzone
                    TGDropzoneView.getInstance().showDropzone();
                    break;
                case 99: // 自动登陆
                    // The temp user was cached by login just before message 99 was sent. autoLogin
                    // clears it once the replay has been dispatched.
                    TGSDK.getInstance().autoLogin(TGCache.getInstance().getTempUser());
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    // 初始化支付
    private void initPayment() {
        // Asks the payment module for app details. On success, a non-blank appStatus replaces the
        // current value, in-app billing and BluePay are started, and the dropzone is shown. On
        // failure, an error tip is shown over the stored activity.
        logUtil.dev("initPayment").show();

        // The command is sent asynchronously, so init returns before appStatus is known. A payment
        // made before the reply arrives is routed by the default "3".
        Command cmd = new Command("ITGPaymentModule", "getAppDetails");
        cmd.addOnCommandResultListener(new Command.OnCommandResultListener() {

            @Override
            public void onCommandResult(CommandResult result) {
                logUtil.dev("ResultType")
                        .append(result.getResultType().toString()).show();
                // The cast happens before the result type is checked, so for every outcome the
                // return object must be a JSONObject or null.
                JSONObject rtnObj = (JSONObject) result.getReturnObject();

                switch (result.getResultType()) {
                    case Success:
                        logUtil.dev("Result Obj : ").append(rtnObj.toString())
                                .show();
                        // 更新appStatus
                        String as = TGStringUtil.getStrFromJsonObjByKey(
                                "appStatus", rtnObj);

                        // A null or whitespace-only appStatus keeps the previous value, so
                        // choosePay still sees "3" if the server sends nothing usable.
                        if (as != null && !"".equals(as.trim())) {
                            TGSDK.this.setAppStatus(as);
                        }

                        logUtil.dev("_appStatus : ").append(TGSDK.this.getAppStatus()).show();

                        // 启动支付
                        TGPaymentIAB.getInstance().initGPIAB();
                        TGPaymentBluePay.getInstance().init();

                        // The dropzone is shown only after payment has started, and message 98 is
                        // sent again after a successful login.
                        TGSDK.mHandler
                                .sendEmptyMessage(98);
                        break;
                    case Failed:
                        // 提示错误信息
                        TGErrorUtil.showErrorTip(TGSDK.instance._act, result);
                        break;
                    default:
                        break;
                }
            }
        });
        // 异步加载
        CommandCenter.getInstance().sendCommandAsync(cmd);
    }

    // dashboard
    private void initDashboard() {
        // Fetches the ads dashboard asynchronously. The returned object is only logged; on success
        // initAdsImg reads the ad list from TGCache instead. Any other result is ignored without
        // an error tip, unlike initPayment.
        logUtil.dev("initDashboard").show();

        Command cmd = new Command("ITGDashboardModule", "getAdsDashboard");
        cmd.addOnCommandResultListener(new Command.OnCommandResultListener() {

            @Override
            public void onCommandResult(CommandResult result) {
                logUtil.dev("ResultType")
                        .append(result.getResultType().toString()).show();
                JSONObject rtnObj = (JSONObject) result.getReturnObject();

                switch (result.getResultType()) {
                    case Success:
                        logUtil.dev("Result Obj : ").append(rtnObj.toString())
                                .show();
                        TGSDK.this.initAdsImg();
                        break;
                    default:
                        break;
                }
            }
        });
        // 异步加载
        CommandCenter.getInstance().sendCommandAsync(cmd);
    }

    // 预加载广告图片
    private void initAdsImg() {
        // Preloads every ad image into the image loader's memory and disk caches at a size that
        // fits the current screen orientation. Readiness is tracked in TGCache's status map, keyed
        // by the MD5 of each URL, and is read later when ads are shown.
        logUtil.dev("initAdsImg").show();

        // 注意要屏幕横竖变化
        WindowManager mWinManager = (WindowManager) getInstance().getCon()
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize reports the size for the current rotation, so the orientation used below
        // is the one the screen is held in when preloading runs.
        Point displaySize = new Point();
        boolean isHeng = false;
        mWinManager.getDefaultDisplay().getSize(displaySize);
        logUtil.dev("displaySize : " + displaySize.x + "," + displaySize.y)
                .show();

        // Landscape means strictly wider than tall. A square display counts as portrait and loads
        // the vertical images.
        if (displaySize.x > displaySize.y) {
            isHeng = true;
        }


        // An absent or empty ad list stops here, before any options or sizes are built and before
        // any status entries are written.
        if (TGCache.getInstance().getAdsJArr() == null || TGCache.getInstance().getAdsJArr().length() <= 0) {
            return;
        }

        // 预加载广告
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 拉伸图片
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();

        // 需要按比例调整，长宽按比例来
        float TG_ADS_SCALE = 4.0f / 3.0f;
        // The target keeps a 4:3 ratio, with its short side 30 pixels shorter than the screen's
        // short side. For a 1080x1920 portrait screen, min is 1050 and max is 1050 * 4/3 = 1400,
        // giving a 1050 wide by 1400 high target. In landscape the two sides are swapped.
        float TG_ADS_MIN_LEN = Math.min(displaySize.x, displaySize.y)
                - 30;
        float TG_ADS_MAX_LEN = TG_ADS_MIN_LEN * TG_ADS_SCALE;

        logUtil.dev("getAdsJArr:" + TGCache.getInstance().getAdsJArr().toString()).show();

        for (int i = 0; i < TGCache.getInstance().getAdsJArr().length(); i++) {
            JSONObject adsJobj = TGCache.getInstance().getAdsJArr().optJSONObject(i);
            ImageSize targetSize = null;
            // Array entries that are not JSON objects are skipped, and no status entry is written
            // for them.
            if (adsJobj == null)
                continue;
            logUtil.dev("adsJobj:" + adsJobj.toString()).show();
            // 需要判断正反长短
            if (isHeng) {
                targetSize = new ImageSize((int) TG_ADS_MAX_LEN,
                        (int) TG_ADS_MIN_LEN);
            } else {
                targetSize = new ImageSize((int) TG_ADS_MIN_LEN,
                        (int) TG_ADS_MAX_LEN);
            }

            // The URL key follows the same orientation test as the target size, so a landscape
            // screen loads the across image at the wide size.
            String imgUrl = null;
            if (isHeng) {
                logUtil.dev(" hengping ").show();
                imgUrl = adsJobj.optString("across_url");
            } else {
                logUtil.dev(" shuping ").show();
                imgUrl = adsJobj.optString("vertical_url");
            }

            logUtil.dev("Ads Img url : "
                    + TGSecurityUtil.md5Encode(imgUrl)).show();
            // 标记该广告尚未加载完成
            TGCache.getInstance().getAdsStatusMap().put(TGSecurityUtil.md5Encode(imgUrl), false);
            // 加载
            ImageLoader.getInstance().loadImage(imgUrl, targetSize, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            logUtil.dev(
                                    "onLoadingStarted Img url : " + imageUri)
                                    .show();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            logUtil.dev(
                                    "onLoadingComplete Img url : " + imageUri)
                                    .show();
                            // 更改加载状态
                            TGCache.getInstance().getAdsStatusMap().put(TGSecurityUtil.md5Encode(imageUri), true);
                        }
                    });
        }
    }

    // 初始化ImageLoader
    private void initImageLoader(Context context) {
        // Configures the global ImageLoader. Threads run at lowered priority and memory keeps one
        // size per image. Disk files are named by MD5, and the disk cache is capped at 50 * 1024 *
        // 1024 = 52,428,800 bytes and 10 files. Tasks run last in, first out, so the newest
        // request loads first.
        logUtil.dev("initImageLoader").show();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        // isTest is read when init's runnable runs, so debug logging appears only if setName was
        // called before init.
        if (isTest) {
            config.writeDebugLogs();
        }
        config.diskCacheFileCount(10);
        ImageLoader.getInstance().init(config.build());

    }

    // 开发环境
    public void setName(String name) {
        // Any call turns test mode on and stores the given name as the host name. Nothing in this
        // class sets test mode back to false.
        setTest(true);
        setHostName(name);
    }

    // 获取上下文
    /**
     * @return _con
     */
    public Context getCon() {
        return _con;
    }

    /**
     * @return _act
     */
    public Activity getAct() {
        return _act;
    }

    /**
     * @return _appId
     */
    public String getAppId() {
        return _appId;
    }

    /**
     * @return _tgUserId
     */
    public String getTGUserId() {

        // Returns an empty string for an unset or cleared id, so the login callback and the
        // payment payload get "" rather than null. The user name and token getters below follow
        // the same rule.
        return _tgUserId == null ? "" : _tgUserId;
    }

    /**
     * @return _tgAccountResult
     */
    public ITGAccountResult getTGAccountResult() {
        return _tgAccountResult;
    }

    /**
     * @return _tgPaymentResult
     */
    public ITGPaymentResult getTGPaymentResult() {
        return _tgPaymentResult;
    }

    /**
     * @return _tgInviteResult
     */
    public ITGInviteResult getTGInviteResult() {
        return _tgInviteResult;
    }

    /**
     * @return _tgAppInviteResult
     */
    public ITGAppInviteResult getTGAppInviteResult() {
        return _tgAppInviteResult;
    }

    /**
     * @return _tgShareResult
     */
    public ITGShareResult getTGShareResult() {
        return _tgShareResult;
    }

    /**
     * @return _tgViewResult
     */
    public ITGViewResult getTGViewResult() {
        return _tgViewResult;
    }

    /**
     * @param _tgViewResult 要设置的 _tgViewResult
     */
    public void setTGViewResult(ITGViewResult _tgViewResult) {
        this._tgViewResult = _tgViewResult;
    }

    /**
     * @return _payLoad
     */
    public JSONObject getPayLoad() {
        return _payLoad;
    }

    /**
     * @return _tgUserName
     */
    public String getTGUserName() {

        return _tgUserName == null ? "" : _tgUserName;
    }

    /**
     * @return _tgUserToken
     */
    public String getTGUserToken() {

        return _tgUserToken == null ? "" : _tgUserToken;
    }

    /**
     * @param _con 要设置的 _con
     */
    void setCon(Context _con) {
        this._con = _con;
    }

    /**
     * @param _act 要设置的 _act
     */
    void setAct(Activity _act) {
        this._act = _act;
    }

    /**
     * @param _appId 要设置的 _appId
     */
    void setAppId(String _appId) {
        this._appId = _appId;
    }

    /**
     * @param _tgUserId 要设置的 _tgUserId
     */
    public void setTGUserId(String _tgUserId) {
        this._tgUserId = _tgUserId;
    }

    /**
     * @param _tgAccountResult 要设置的 _tgAccountResult
     */
    void setTGAccountResult(ITGAccountResult _tgAccountResult) {
        // Package-private: callers outside the package set the account callback through
        // login(ITGAccountResult).
        this._tgAccountResult = _tgAccountResult;
    }

    /**
     * @param _tgPaymentResult 要设置的 _tgPaymentResult
     */
    void setTGPaymentResult(ITGPaymentResult _tgPaymentResult) {
        // Replaced by payment on each accepted call, so only the most recent payment's callback is
        // kept.
        this._tgPaymentResult = _tgPaymentResult;
    }

    /**
     * @param _tgInviteResult 要设置的 _tgInviteResult
     */
    void setTGInviteResult(ITGInviteResult _tgInviteResult) {
        this._tgInviteResult = _tgInviteResult;
    }

    /**
     * @param _tgAppInviteResult 要设置的 _tgAppInviteResult
     */
    void setTGAppInviteResult(ITGAppInviteResult _tgAppInviteResult) {
        this._tgAppInviteResult = _tgAppInviteResult;
    }

    /**
     * @param _tgShareResult 要设置的 _tgShareResult
     */
    void setTGShareResult(ITGShareResult _tgShareResult) {
        this._tgShareResult = _tgShareResult;
    }


    /**
     * @param _payLoad 要设置的 _payLoad
     */
    public void setPayLoad(JSONObject _payLoad) {
        this._payLoad = _payLoad;
    }

    /**
     * @param _tgUserName 要设置的 _tgUserName
     */
    public void setTGUserName(String _tgUserName) {
        this._tgUserName = _tgUserName;
    }

    /**
     * @param _tgUserToken 要设置的 _tgUserToken
     */
    public void setTGUserToken(String _tgUserToken) {
        this._tgUserToken = _tgUserToken;
    }

    // 清除用户信息
    public void clearCache() {
        // Clears the in-memory id, name and token and the cached Facebook data, then runs the
        // account module's logout synchronously on the calling thread. isLogin is not touched;
        // logout resets that itself before calling here.
        setTGUserId(null);
        setTGUserName(null);
        setTGUserToken(null);
        // clear fCache
        TGCache.getInstance().clearFBCache();

        Command cmd = new Command(
                "ITGAccountModule",
                "logout");

        CommandCenter.getInstance().executeCommandSync(cmd);
    }

    // hostname
    /**
     * @return _hostName
     */
    public String getHostName() {
        return _hostName;
    }

    /**
     * @param _hostName 要设置的 _hostName
     */
    void setHostName(String _hostName) {
        this._hostName = _hostName;
    }

    /**
     * @return _appStatus
     */
    public String getAppStatus() {
        // Holds "3" until initPayment's success stores a non-blank value from the server.
        // choosePay parses it as an integer.
        return _appStatus;
    }

    /**
     * @param _appStatus 要设置的 _appStatus
     */
    void setAppStatus(String _appStatus) {
        this._appStatus = _appStatus;
    }

    /**
     * @return isTest
     */
    public boolean isTest() {
        return isTest;
    }

    /**
     * @param isTest 要设置的 isTest
     */
    void setTest(boolean isTest) {
        this.isTest = isTest;
    }

    /**
     * @return isLogin
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * @param isLogin 要设置的 isLogin
     */
    void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * @return useTerms
     */
    private boolean userTerms() {
        // Returns true once the terms screen has been queued. beforeLogin then stops without
        // trying the ad, the dashboard or the login.
        if (TGSharedPreferencesUtil.isShowUserTerms()) {
            TGSDK.mHandler.sendEmptyMessage(8);
            return true;
        }
        return false;
    }

    /**
     * @return AdsAndDashboard
     */
    private boolean ads() {
        // Shows the image ad only when four checks pass: preferences allow ads, dashboard mode is
        // on, the ads are marked loaded and the ad list is non-empty. It then marks the ad as
        // shown in preferences and returns true. Any failed check returns false, and beforeLogin
        // goes on to the dashboard.
        logUtil.dev("adsAndDashboard").show();

        if (TGSharedPreferencesUtil.isShowAds() && TGCache.getInstance().isDashboardFlag()) {
            if (TGCache.getInstance().isAdsLoaded()) {
                logUtil.dev("adsAndDashboard show").show();
                // 如果已经下载下了广告，并且采用了dashboard模式
                if (TGCache.getInstance().getAdsJArr() != null && TGCache.getInstance().getAdsJArr().length() > 0) {
                    logUtil.dev("adsAndDashboard show ads").show();

                    TGImageAdsView.getInstance().showAds();
                    logUtil.dev("adsAndDashboard flag ads").show();

                    // 更新时间
                    TGSharedPreferencesUtil.flagAds();
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * @return Dashboard
     */
    private boolean dashboard() {
        // Opens the dashboard activity when preferences allow it, dashboard mode is on and a
        // non-blank dashboard URL is cached. The dashboard-in-progress flag is raised before the
        // switch. Otherwise it returns false, and beforeLogin goes on to login.
        logUtil.dev("dashboard").show();

        if (TGSharedPreferencesUtil.isShowDashboard() && TGCache.getInstance().isDashboardFlag()) {
            logUtil.dev("dashboard show").show();
            // 如果采用了dashboard模式
            if (TGCache.getInstance().getDashboardUrl() != null && !"".equals(TGCache.getInstance().getDashboardUrl().trim())) {
                logUtil.dev("dashboard show dashboard").show();
                TGCache.getInstance().setAPIDoDashboard(true);
                TGActivityTransform
                        .transformActivity(TGDashboardActivity.class);

                logUtil.dev("dashboard flag dashboard").show();

                // 更新时间
                TGSharedPreferencesUtil.flagDashboard();
                return true;
            }
        }
        return false;
    }

    // 自动登陆
    private void autoTGameLogin(String username, String password) {
        // Shows the loading indicator, then signs in asynchronously with the stored username and
        // password. loginResultListener hides the indicator after either a success or a failure.
        logUtil.info("autoTGameLogin").show();
        TGSDK.mHandler.sendEmptyMessage(6);
        // 已经登陆了，自动调用TGamelogin
        Command cmd = new Command("ITGAccountModule", "loginByTGame", username, password);

        cmd.addOnCommandResultListener(loginResultListener);

        CommandCenter.getInstance().sendCommandAsync(cmd);
    }

    // 自动Guest登陆
    private void autoGuestLogin() {
        // Same pattern as the password login, but the result goes to guestResultListener, which
        // adds a confirmation dialog before the welcome bar.
        logUtil.info("autoGuestLogin").show();
        TGSDK.mHandler.sendEmptyMessage(6);
        // 已经登陆了，自动调用guestlogin
        Command cmd = new Command("ITGAccountModule", "loginByGuest");

        cmd.addOnCommandResultListener(guestResultListener);

        CommandCenter.getInstance().sendCommandAsync(cmd);
    }

    // 自动Facebook登陆
    private void autoFacebookLogin() {
        // The Facebook module first restores its own session. Only on success does it run
        // facebookLogin with the shared login listener, which later hides the indicator. On
        // failure, the indicator is hidden here and the user's confirm on the error tip opens the
        // login screen.
        logUtil.info("autoFacebookLogin").show();
        TGSDK.mHandler.sendEmptyMessage(6);
        // facebook自动登陆
        TGFacebook.getInstance().autoFacebookLogin(
                new Command.OnCommandResultListener() {
                    @Override
                    public void onCommandResult(CommandResult result) {
                        // 处理结果回调
                        switch (result.getResultType()) {
                            case Success:
                                TGFacebook.getInstance().facebookLogin(loginResultListener);
                                break;
                            case Failed: {
                                TGErrorUtil.showConfirmTip(instance._act, result, new TGDialog.OnTGDialogListener() {
                                    @Override
                                    public void confirm() {
                                        TGSDK.mHandler
                                                .sendEmptyMessage(1);
                                    }

                                });
                                TGSDK.mHandler.sendEmptyMessage(7);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Reached through message 99 with the response that login cached as the temp user.
     * platformtype chooses which saved login to replay; an unrecognised type falls back to the
     * login screen. The temp user is cleared after any branch has been dispatched.
     */
    final void autoLogin(JSONObject rtnObj) {
        logUtil.info("needlogin").show();

        // 根据上次登陆的平台类型自动登陆
        String loginType = TGStringUtil.getStrFromJsonObjByKey(
                "platformtype",
                rtnObj);

        // Only this branch needs credentials from the response. The guest and Facebook branches
        // rely on state held by their own modules.
        if (loginType.equals(ContextConfigure.TGLoginType.TGAME.getType())) {
            String username = TGStringUtil.getStrFromJsonObjByKey(
                    "username",
                    rtnObj);
            String password = TGStringUtil.getStrFromJsonObjByKey(
                    "password",
                    rtnObj);
            // tgamelogin
            autoTGameLogin(username, password);
        } else if (loginType.equals(ContextConfigure.TGLoginType.GUEST.getType())) {
            // guestlogin
            autoGuestLogin();
        } else if (loginType.equals(ContextConfigure.TGLoginType.FACEBOOK.getType())) {
            // fb login
            autoFacebookLogin();

        } else {
            // 登陆
            TGSDK.mHandler
                    .sendEmptyMessage(1);
        }

        // 清理
        TGCache.getInstance().setTempUser(null);
    }

    /**
     * Maps appStatus to a payment route. 1 or 3 open the payment screen through message 3. -1 or 2
     * drop the request by clearing the payment-in-progress flag, so the next payment call is
     * accepted. Any other integer does nothing, and the flag stays as payment set it.
     */
    private void choosePay() {
        // 借助appStatus字段进行支付模式选择
        logUtil.dev("_appStatus : ").append(TGSDK.this.getAppStatus()).show();
        switch (Integer.parseInt(TGSDK.this.getAppStatus())) {
            case 1:
            case 3:
                // 启动支付 payment页面
                TGSDK.mHandler.sendEmptyMessage(3);
                break;
            case -1:
            case 2:
                TGCache.getInstance().setAPIDoPayment(false);
                break;
            default:
                break;
        }
    }

    /**
     * login前置
     */
    public void beforeLogin() {
        // Tries the pre-login screens in a fixed order, terms first, then the ad, then the
        // dashboard, and stops at the first one that shows. login runs only when none of them did.
        logUtil.dev("beforeLogin").show();
        logUtil.dev("beforeLogin is terms").show();
        if (userTerms()) {
            logUtil.dev("userTerms").show();
        } else {
            // 是否dashboard
            logUtil.dev("beforeLogin is ads").show();
            if (ads()) {
                logUtil.dev("ads").show();
            } else {
                logUtil.dev("beforeLogin is dashboard").show();
                if (dashboard()) {
                    logUtil.dev("dashboard").show();
                } else {
                    logUtil.dev("beforeLogin is login").show();
                    // login
                    login();
                }
            }
        }
    }

    /**
     * 登陆。 根据返回的用户信息，是否需要进入自动登陆设定 如果是，则直接自动登陆，否则进入登陆界面
     */
    private void login() {
        // Acts only when not logged in and no login is in progress. The in-progress flag is raised
        // before the synchronous needLogin call, which blocks the calling thread until the account
        // module answers.
        logUtil.info("login").show();
        // 未登陆且没有正在进行的登陆时才处理
        if (!isLogin && !TGCache.getInstance().isAPIDoLogin()) {
            TGCache.getInstance().setAPIDoLogin(true);
            Command cmd = new Command("ITGAccountModule", "needLogin");
            CommandResult result = CommandCenter.getInstance().executeCommandSync(cmd);

            switch (result.getResultType()) {
                case Success:
                    // 执行成功
                    JSONObject rtnObj = (JSONObject) result.getReturnObject();
                    // A code of "1" means a previous user can be signed in again. The response is
                    // parked in the cache as the temp user, and message 99 hands it to autoLogin.
                    // Any other code opens the login screen. A failed needLogin clears the
                    // in-progress flag, so a later login call tries again.
                    if ("1".equals(TGStringUtil.getStrFromJsonObjByKey("code", rtnObj))) {
                        TGCache.getInstance().setTempUser(rtnObj);

                        TGSDK.mHandler.sendEmptyMessage(99);
                    } else {
                        TGSDK.mHandler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    TGCache.getInstance().setAPIDoLogin(false);
                    break;
            }
        }
    }

    /**
     * Public login entry. A null callback keeps any account callback set earlier, so login and
     * logout results still reach it.
     */
    public void login(ITGAccountResult tgAccountResult) {
        if (tgAccountResult != null)
            setTGAccountResult(tgAccountResult);
        beforeLogin();
        return;
    }

    /**
     * 注销账号，退出账号状态
     */
    public void logout() {
        // Ignored while a logout is already in progress. Otherwise it marks the session logged
        // out, clears the user data and runs the account logout synchronously. Notifying the
        // callback and resetting the flag are left to handler message 4.
        logUtil.info("logout").show();
        if (!TGCache.getInstance().isAPIDoLogout()) {
            TGCache.getInstance().setAPIDoLogout(true);
            instance.setLogin(false);
            // clear the user info
            clearCache();

            // clear
            TGSDK.mHandler
                    .sendEmptyMessage(4);
        }
    }

    /**
     * 进入中心界面
     */
    public void center() {
        // The center-in-progress flag is raised before the screen is requested, and this class
        // never clears it. A call made while it is still set is ignored.
        logUtil.info("center").show();

        if (!TGCache.getInstance().isAPIDoCenter()) {
            TGCache.getInstance().setAPIDoCenter(true);
            TGSDK.mHandler
                    .sendEmptyMessage(2);
        }
    }

    /**
     * 支付
     *
     * @param productId    商品ID
     * @param realPrice    实际支付金额
     * @param buyNum       购买的数量，如果个数固定为1则传1
     * @param productName  商品名称
     * @param extInfo      扩展信息
     * @param notifyUrl    支付结果服务器回调地址
     * @param paymentResult 支付结果
     */
    public void payment(String productId, Integer buyNum, Float realPrice, String productName, String extInfo, String notifyUrl, ITGPaymentResult paymentResult) {
        // Accepts one payment at a time. The in-progress flag and the result callback are set
        // first. The payload is built from the arguments, the app id and the current user, stored
        // with setPayLoad, and then choosePay decides whether the payment screen opens. String
        // arguments are trimmed. A null product id, count, name, extInfo or notifyUrl passes null
        // to JSONObject.put, which leaves that key out.
        logUtil.info("payment").show();

        if (!TGCache.getInstance().isAPIDoPayment()) {
            TGCache.getInstance().setAPIDoPayment(true);
            setTGPaymentResult(paymentResult);

            // 初始化app
            JSONObject payLoad = new JSONObject();
            try {

                // appId
                payLoad.put("appId", this.getAppId());
                // 商品Id
                payLoad.put("productId", productId != null ? productId.trim() : null);
                // 商品数量
                payLoad.put("productNum", buyNum != null ? buyNum.toString() : null);
                // 商品描述
                payLoad.put("productDesc", productName != null ? productName.trim() : null);
                // real price
                payLoad.put("dealPrice", realPrice.toString());
                // ext info
                payLoad.put("extInfo", extInfo != null ? extInfo.trim() : null);
                // notify url
                payLoad.put("notifyUrl", notifyUrl != null ? notifyUrl.trim() : null);
                // userId
                payLoad.put("userId", this.getTGUserId());
                // orderMode
                payLoad.put("orderMode", false);
                // username
                payLoad.put("username", this.getTGUserName());

                // 设置用户支付信息
                this.setPayLoad(payLoad);

                // 显示payInfo
                System.err.println(" Print By tester ---- PayInfo :" + this.getPayLoad().toString());
            } catch (JSONException e1) {
                // A JSON error is only printed. choosePay still runs below, so the
                // payment-in-progress flag is still handled by the appStatus route.
                e1.printStackTrace();
            }

            choosePay();
        }
        return;
    }

    public void shareToFB(String nameSpace,
                          String actionType,
                          String objectType,
                          String picture,
                          String title,
                          String caption,
                          String description,
                          String link) {
        // Starts a Facebook share only when none is in progress. The flag is raised before the
        // call, and this class never clears it.
        logUtil.info("shareToFB").show();
        if (!TGCache.getInstance().isAPIDoShare()) {
            TGCache.getInstance().setAPIDoShare(true);
            TGFacebook.getInstance().share(
                    nameSpace,
                    actionType,
                    objectType,
                    picture,
                    title,
                    caption,
                    description,
                    link);
        }
    }

    public void shareToFB(ITGShareResult itgShareResult,
                          String nameSpace,
                          String actionType,
                          String objectType,
                          String picture,
                          String title,
                          String caption,
                          String description,
                          String link) {
        // A null callback keeps the earlier one. The share goes through the guarded overload, so a
        // call made while a share is running still replaces the callback but starts nothing.
        logUtil.info("shareToFB").show();

        if (itgShareResult != null) {
            setTGShareResult(itgShareResult);
        }

        shareToFB(nameSpace,
                actionType,
                objectType,
                picture,
                title,
                caption,
                description,
                link);
    }

    /**
     * The invite flag is raised after the Facebook call, whereas share and payment raise theirs
     * before doing any work.
     */
    public void invite() {
        if (!TGCache.getInstance().isAPIDoInvite()) {
            // invite
            TGFacebook.getInstance().invite();
            TGCache.getInstance().setAPIDoInvite(true);
        }
    }

    public void appInvite(ITGAppInviteResult tgAppInviteResult, String appLinkUrl) {
        // Delegates with no preview image.
        appInvite(tgAppInviteResult, appLinkUrl, null);
    }

    public void appInvite(ITGAppInviteResult tgAppInviteResult, String appLinkUrl, String previewImgUrl) {
        // There is no in-progress guard: each call replaces the app-invite callback and starts a
        // new invite.
        setTGAppInviteResult(tgAppInviteResult);
        TGFacebook.getInstance().appInvite(appLinkUrl, previewImgUrl);
    }

    public void initGameInfo(String gameRoleId, String gameRoleName, String gameServerId, String gameServerName,
                             String gameName) {
        // The acquisition command carries no arguments, so the cache writes must finish before it
        // is sent.
        logUtil.info("initGameInfo").show();

        // The acquisition, center and feedback modules read the role and server from the cache.
        TGCache.getInstance().setGameRoleId(gameRoleId);
        TGCache.getInstance().setGameRoleName(gameRoleName);
        TGCache.getInstance().setGameServerId(gameServerId);
        TGCache.getInstance().setGameServerName(gameServerName);
        TGCache.getInstance().setGameName(gameName);

        Command cmd = new Command("ITGAcquisitionModule", "dataAcquisition");

        CommandCenter.getInstance().sendCommandAsync(cmd);
    }

    /**
     * @param _titile           invite title
     * @param _message          invite message
     * @param _rewardInfo       奖励信息
     * @param itgInviteEndCallback 邀请结果回调
     */
    public void initInviteInfo(String _titile, String _message, String _rewardInfo,
                               ITGInviteResult itgInviteEndCallback) {
        // Only stores the callback and the texts; nothing is sent or shown here.
        logUtil.info("initInviteInfo").show();
        setTGInviteResult(itgInviteEndCallback);
        TGCache.getInstance().setInviteTitle(_titile);
        TGCache.getInstance().setInviteMessage(_message);
        TGCache.getInstance().setInviteRewardInfo(_rewardInfo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to in-app billing only after init. The host activity has to call
        // this from its own onActivityResult, because this class has no other route for purchase
        // results.
        logUtil.info("onActivityResult").show();
        if (isInit) {
            TGPaymentIAB.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 游戏角色登陆回调 此方法让SDK知道该角色已经登陆成功
     *
     * @param gameRoleId 游戏角色Id
     */
    public void gameRoleLoginSucc(String gameRoleId) {
        // Forwards the role id to the spread module.
        TGSpread.getInstance().gameRoleLogin(gameRoleId);
    }

    /**
     * 游戏角色注册成功回调 此方法让SDK知道该角色注册成功
     *
     * @param gameRoleId 游戏角色Id
     */
    public void gameRoleRegisterSucc(String gameRoleId) {
        TGSpread.getInstance().gameRoleRegister(gameRoleId);
    }

    /**
     * 游戏角色支付成功回调 此方法让SDK知道该角色支付成功
     *
     * @param price     支付价格
     * @param productId 商品Id
     * @param quantity  购买数量
     */
    public void onPaymentSucc(Float price, String productId, Integer quantity) {
        // The integer count becomes a double through its string form, so a quantity of 3 is
        // reported as 3.0.
        TGSpread.getInstance().productSucc(price, productId, Double.parseDouble(quantity.toString()));
    }

    /**
     * onStart cycle.
     */
    public void onStart() {
        // Each lifecycle call does nothing before init. All of them reach the spread module;
        // pause, resume and destroy also reach the dropzone and ad views, and destroy also reaches
        // BluePay.
        logUtil.info("onStart").show();
        if (isInit) {
            TGSpread.getInstance().onStart();
        }
    }


    /**
     * onPause cycle.
     */
    public void onPause() {
        logUtil.info("onPause").show();
        if (isInit) {
            TGDropzoneView.getInstance().onPause();
            TGImageAdsView.getInstance().onPause();
            TGSpread.getInstance().onPause();
        }
    }

    /**
     * onResume cycle.
     */
    public void onResume() {
        logUtil.info("onResume").show();
        if (isInit) {
            TGDropzoneView.getInstance().onResume();
            TGImageAdsView.getInstance().onResume();
            TGSpread.getInstance().onResume();
        }
    }

    /**
     * onDestroy cycle.
     */
    public void onDestroy() {
        logUtil.info("onDestroy").show();
        if (isInit) {
            TGPaymentBluePay.getInstance().onDestroy();
            TGDropzoneView.getInstance().onDestroy();
            TGImageAdsView.getInstance().onDestroy();
            TGSpread.getInstance().onDestroy();
        }
    }

    /**
     * 清理缓存
     */
    public void clearTGCache() {
        // Resets isInit so the next init runs module setup again, and wipes the SDK preferences
        // and both image caches. Before init, or on a repeated call, it does nothing. User fields,
        // the login state and the callbacks are left as they are.
        if (isInit) {
            isInit = false;
            TGSharedPreferencesUtil.clearSharedPreferences();
            ImageLoader.getInstance().clearDiskCache();// 清理硬盘缓存
            ImageLoader.getInstance().clearMemoryCache();// 清理内存缓存
        }
    }

    // 登陆回调
    Command.OnCommandResultListener loginResultListener = new Command.OnCommandResultListener() {
        // Shared by the password and Facebook logins. Success sends message 5 for the welcome bar.
        // Failure shows an error tip whose confirm reopens the login screen. The indicator is
        // hidden after every result type.
        @Override
        public void onCommandResult(CommandResult result) {
            switch (result.getResultType()) {
                case Success:
                    // 提示 信息
                    TGSDK.mHandler
                            .sendEmptyMessage(5);
                    break;
                case Failed:
                    TGErrorUtil.showConfirmTip(TGSDK.instance._act, result, new TGDialog.OnTGDialogListener() {

                        @Override
                        public void confirm() {
                            TGSDK.mHandler
                                    .sendEmptyMessage(1);
                        }

                    });
                    break;
                default:
                    break;
            }
            TGSDK.mHandler
                    .sendEmptyMessage(7);
        }
    };

    // 游客登陆回调
    Command.OnCommandResultListener guestResultListener = new Command.OnCommandResultListener() {

        // A successful guest login first shows a confirm dialog on the UI thread, and only its
        // confirm sends message 5, so the welcome bar waits for the user. A failure is handled the
        // same way as in loginResultListener.
        @Override
        public void onCommandResult(CommandResult result) {
            switch (result.getResultType()) {
                case Success:
                    // The dialog is built directly here instead of through the handler, so it is
                    // posted to the UI thread because the command result may arrive on another
                    // thread.
                    TGSDK.instance._act.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // 提示 信息
                            new TGDialog(TGSDK.instance._act, TGSDK.instance._act.getString(TGErrorUtil.USER_GUEST_TIP), TGDialog.TGDialogType.CONFIRM_TIP, new TGDialog.OnTGDialogListener() {

                                @Override
                                public void confirm() {
                                    TGSDK.mHandler
                                            .sendEmptyMessage(5);
                                }

                            }).show();
                        }
                    });
                    break;
                case Failed:
                    // 提示信息
                    TGErrorUtil.showConfirmTip(TGSDK.instance._act, result, new TGDialog.OnTGDialogListener() {

                        @Override
                        public void confirm() {
                            TGSDK.mHandler
                                    .sendEmptyMessage(1);
                        }

                    });
                    break;
                default:
                    break;
            }
            // Sent as soon as the result is handled, so the indicator closes while the guest
            // dialog is still waiting for confirmation.
            TGSDK.mHandler
                    .sendEmptyMessage(7);
        }
    };

    public static void main(String[] args) {

    }

    public enum TGViewType {
        TG_VIEW_LOGIN,// 普通登陆
        TG_VIEW_REGISTER,// 用于快速注册
        TG_VIEW_FORGOT,// 用于忘记密码
        TG_VIEW_CENTER,// 用于中心
        TG_VIEW_PAYMENT,// 用于支付
        TG_VIEW_SHARE,// 用于分享到facebook
        TG_VIEW_INVITE,// 用于启动invite
        TG_VIEW_DASHBOARD// 启动dashboard
    }
}
