/*
 * Holds the SDK's in-memory state for this process in one eagerly built instance. Screens and
 * commands set and read "API in progress" flags, temporary login data, ads and dashboard data, the
 * dropzone menu options, invite texts and game role and server info. Nothing here is saved, so all
 * of it resets when the process ends. The Facebook session is the one piece held outside this
 * object: clearFBCache clears it in the Facebook SDK.
 */
package com.ixsatix.olsdk.v3.util;

import com.facebook.AccessToken;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-memory state of the SDK for this process: the "API in progress" flags, temporary login data,
 * the ads and dashboard data from the server, and the game and invite info from the host.
 */
public class TGCache {
	
	/**
	 * Built when the class loads, so getInstance never returns null.
	 */
	private static TGCache instance = new TGCache();
	
	public static TGCache getInstance() {
		return instance;
	}
	
	private TGCache() {
	}
	
	// Set while the matching API or screen is running, so a second call is ignored.
	private boolean isAPIDoLogin;
	private boolean isAPIDoLogout;
	private boolean isAPIDoCenter;
	private boolean isAPIDoPayment;
	private boolean isAPIDoShare;
	private boolean isAPIDoInvite;
	private boolean isAPIDoDashboard;
	private boolean isAPIDoRegister;
	private boolean isAPIDoForgot;
	
	/**
	 * The temporary user, username and password start null; the string getters turn null into "".
	 */
	private JSONObject _tempUser;
	private String _tempUsername;
	private String _tempPassword;
	/**
	 * Starts as an empty JSONObject, so getLastLoginUser gives a non-null object until a null is
	 * set.
	 */
	private JSONObject _lastLoginUser = new JSONObject();
	
	/**
	 * Null until the server's ads are set.
	 */
	private JSONArray _adsJArr;
	// Load state of each ad image, keyed by the md5 of its url.
	private final Map<String, Boolean> _adsStatusMap = new ConcurrentHashMap<String, Boolean>();
	
	private boolean isDashboardFlag;
	private String _dashboardUrl;
	private boolean isFeedbackFlag;
	private boolean isFunpageFlag;
	private boolean isBbsFlag;
	private boolean isMoregameFlag;
	private String _facebookFunPage;
	
	/**
	 * Null until set; TGFacebook.invite passes them into its intent as they are.
	 */
	private String _inviteTitle;
	private String _inviteMessage;
	/**
	 * Reward info and the game fields below start as "", so their getters give "" before the host
	 * sets them.
	 */
	private String _inviteRewardInfo = "";
	
	private String _gameRoleId = "";
	private String _gameRoleName = "";
	private String _gameServerId = "";
	private String _gameServerName = "";
	private String _gameName = "";
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	API Flags
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean isAPIDoLogin() {
		return isAPIDoLogin;
	}
	public void setAPIDoLogin(boolean isAPIDoLogin) {
		this.isAPIDoLogin = isAPIDoLogin;
	}
	public boolean isAPIDoLogout() {
		return isAPIDoLogout;
	}
	public void setAPIDoLogout(boolean isAPIDoLogout) {
		this.isAPIDoLogout = isAPIDoLogout;
	}
	public boolean isAPIDoCenter() {
		return isAPIDoCenter;
	}
	public void setAPIDoCenter(boolean isAPIDoCenter) {
		this.isAPIDoCenter = isAPIDoCenter;
	}
	public boolean isAPIDoPayment() {
		return isAPIDoPayment;
	}
	public void setAPIDoPayment(boolean isAPIDoPayment) {
		this.isAPIDoPayment = isAPIDoPayment;
	}
	public boolean isAPIDoShare() {
		return isAPIDoShare;
	}
	public void setAPIDoShare(boolean isAPIDoShare) {
		this.isAPIDoShare = isAPIDoShare;
	}
	public boolean isAPIDoInvite() {
		return isAPIDoInvite;
	}
	public void setAPIDoInvite(boolean isAPIDoInvite) {
		this.isAPIDoInvite = isAPIDoInvite;
	}
	public boolean isAPIDoDashboard() {
		return isAPIDoDashboard;
	}
	public void setAPIDoDashboard(boolean isAPIDoDashboard) {
		this.isAPIDoDashboard = isAPIDoDashboard;
	}
	public void setAPIDoRegister(boolean isAPIDoRegister) {
		this.isAPIDoRegister = isAPIDoRegister;
	}
	public void setAPIDoForgot(boolean isAPIDoForgot) {
		this.isAPIDoForgot = isAPIDoForgot;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	User
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public JSONObject getTempUser() {
		return _tempUser;
	}
	public void setTempUser(JSONObject tempUser) {
		_tempUser = tempUser;
	}
	/**
	 * "" when unset.
	 */
	public String getTempUsername() {
		return _tempUsername == null ? "" : _tempUsername;
	}
	public void setTempUsername(String tempUsername) {
		_tempUsername = tempUsername;
	}
	/**
	 * "" when unset.
	 */
	public String getTempPassword() {
		return _tempPassword == null ? "" : _tempPassword;
	}
	public void setTempPassword(String tempPassword) {
		_tempPassword = tempPassword;
	}
	/**
	 * The stored object itself, so changes a caller makes show up in the cache.
	 */
	public JSONObject getLastLoginUser() {
		return _lastLoginUser;
	}
	public void setLastLoginUser(JSONObject lastLoginUser) {
		_lastLoginUser = lastLoginUser;
	}
	
	/**
	 * Drops the cached Facebook session, so a user who logged out is not signed in with it again.
	 */
	public void clearFBCache() {
		// With the current token cleared, TGFacebook.autoFacebookLogin finds no session and
		// reports Failed.
		AccessToken.setCurrentAccessToken(null);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Ads And Dashboard
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public JSONArray getAdsJArr() {
		return _adsJArr;
	}
	public void setAdsJArr(JSONArray adsJArr) {
		_adsJArr = adsJArr;
	}
	/**
	 * The live map, which callers fill with each image's load state; as a ConcurrentHashMap it can
	 * be written while isAdsLoaded iterates without a ConcurrentModificationException.
	 */
	public Map<String, Boolean> getAdsStatusMap() {
		return _adsStatusMap;
	}
	/**
	 * True once every ad image in the status map has loaded; false while the map is empty.
	 */
	public boolean isAdsLoaded() {
		// An empty map means no image has been registered yet, so this reports not loaded.
		if (_adsStatusMap.isEmpty()) {
			return false;
		}
		for (Boolean loaded : _adsStatusMap.values()) {
			// For example {a: true, b: false} gives false, and {a: true, b: true} gives true.
			if (!Boolean.TRUE.equals(loaded)) {
				return false;
			}
		}
		return true;
	}
	public boolean isDashboardFlag() {
		return isDashboardFlag;
	}
	public void setDashboardFlag(boolean isDashboardFlag) {
		this.isDashboardFlag = isDashboardFlag;
	}
	/**
	 * Null until setDashboardUrl is called.
	 */
	public String getDashboardUrl() {
		return _dashboardUrl;
	}
	public void setDashboardUrl(String dashboardUrl) {
		_dashboardUrl = dashboardUrl;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Dropzone Menu
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean isFeedbackFlag() {
		return isFeedbackFlag;
	}
	public boolean isFunpageFlag() {
		return isFunpageFlag;
	}
	public void setFunpageFlag(boolean isFunpageFlag) {
		this.isFunpageFlag = isFunpageFlag;
	}
	public boolean isBbsFlag() {
		return isBbsFlag;
	}
	public boolean isMoregameFlag() {
		return isMoregameFlag;
	}
	public String getFacebookFunPage() {
		return _facebookFunPage;
	}
	public void setFacebookFunPage(String facebookFunPage) {
		_facebookFunPage = facebookFunPage;
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//	Invite And Game Info
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public String getInviteTitle() {
		return _inviteTitle;
	}
	public void setInviteTitle(String inviteTitle) {
		_inviteTitle = inviteTitle;
	}
	public String getInviteMessage() {
		return _inviteMessage;
	}
	public void setInviteMessage(String inviteMessage) {
		_inviteMessage = inviteMessage;
	}
	public String getInviteRewardInfo() {
		return _inviteRewardInfo;
	}
	public void setInviteRewardInfo(String inviteRewardInfo) {
		_inviteRewardInfo = inviteRewardInfo;
	}
	public String getGameRoleId() {
		return _gameRoleId;
	}
	public void setGameRoleId(String gameRoleId) {
		_gameRoleId = gameRoleId;
	}
	public String getGameRoleName() {
		return _gameRoleName;
	}
	public void setGameRoleName(String gameRoleName) {
		_gameRoleName = gameRoleName;
	}
	public String getGameServerId() {
		return _gameServerId;
	}
	public void setGameServerId(String gameServerId) {
		_gameServerId = gameServerId;
	}
	public String getGameServerName() {
		return _gameServerName;
	}
	public void setGameServerName(String gameServerName) {
		_gameServerName = gameServerName;
	}
	public String getGameName() {
		return _gameName;
	}
	public void setGameName(String gameName) {
		_gameName = gameName;
	}
}
