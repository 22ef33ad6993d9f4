/*
 * Implements the account commands by posting JSON bodies to paths under /sdk/user/v3 on
 * TGHelper.getHost(), then turning the reply's code into either a result or a TalentException.
 * Each login goes through keepLoginUser, which runs checkCode, copies userId, username and token
 * into TGSDK, and caches a last-login record in TGCache. Registration and password recovery only
 * run checkCode and set no user state. getFacebookDetails is the one method that talks to the
 * Graph API instead of the host, and logout and needLogin work only on the last user saved through
 * TGSharedPreferencesUtil.
 */
package com.ixsatix.olsdk.v3.module.impl;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.bradavia.talentexception.TalentException;
import com.ixsatix.olsdk.v3.api.TGSDK;
import com.ixsatix.olsdk.v3.module.ITGAccountModule;
import com.ixsatix.olsdk.v3.util.ContextConfigure;
import com.ixsatix.olsdk.v3.util.TGCache;
import com.ixsatix.olsdk.v3.util.TGDateUtil;
import com.ixsatix.olsdk.v3.util.TGErrorUtil;
import com.ixsatix.olsdk.v3.util.TGHelper;
import com.ixsatix.olsdk.v3.util.TGNetworkUtil;
import com.ixsatix.olsdk.v3.util.TGSecurityUtil;
import com.ixsatix.olsdk.v3.util.TGSharedPreferencesUtil;
import com.ixsatix.olsdk.v3.util.TGStringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TGAccountModuleImpl implements ITGAccountModule {

    @Override
    public JSONObject loginByTGame(String username, String password) throws TalentException {
        JSONObject postData = new JSONObject();
        try {
            postData.put("username", username);
            postData.put("password", password);
            // platformtype tags the kind of login, and keepLoginUser stores the same value in the
            // last-login record.
            postData.put("platformtype", ContextConfigure.TGLoginType.TGAME.getType());
        } catch (JSONException e) {
            throw new TalentException("xxx", "");
        }

        // The reply must carry a "code" field, or keepLoginUser rejects it as a system error.
        JSONObject loginRtnJobj = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/user/v3/login", postData);

        // The username and password given here, as passed in, become the cached last-login
        // credentials.
        return keepLoginUser(loginRtnJobj, ContextConfigure.TGLoginType.TGAME.getType(), username, password);
    }

    @Override
    public JSONObject loginByGuest() throws TalentException {
        JSONObject postData = new JSONObject();
        try {
            // Guest login sends only the platform type, and the account name comes back in the
            // reply.
            postData.put("platformtype", ContextConfigure.TGLoginType.GUEST.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject loginRtnJobj = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/user/v3/guest", postData);

        // A null username and password make keepLoginUser store the server's username with an
        // empty password.
        return keepLoginUser(loginRtnJobj, ContextConfigure.TGLoginType.GUEST.getType(), null, null);
    }

    @Override
    public String getFacebookDetails(AccessToken accessToken) throws TalentException
    {
        // Asks the Graph API for the user's ids across the business's apps, and executeAndWait
        // runs the request synchronously, so the calling thread waits on the network.
        GraphRequest fbDetailReq = new GraphRequest(accessToken, "/me/ids_for_business",
                null, HttpMethod.GET);
        GraphResponse fbDetailRes = fbDetailReq.executeAndWait();
        // A missing response or body, or a body without a "data" array, is reported as
        // NETWORK_ERROR.
        if(fbDetailRes == null || fbDetailRes.getJSONObject() == null)
            throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
        JSONArray fbDetails = fbDetailRes.getJSONObject().optJSONArray("data");
        if(fbDetails == null)
            throw new TalentException("Network Error!", TGErrorUtil.NETWORK_ERROR);
        // TGHelper combines the data array with the token's user id to build the returned string.
        return TGHelper.getFBDetailsByBusinessMap(fbDetails, accessToken.getUserId());
    }

    @Override
    public JSONObject loginByFacebook(String nickname, String fbAppId, String fbUserId, String fbDetails) throws TalentException {
        JSONObject postData = new JSONObject();
        try {
            postData.put("nickname", nickname);
            postData.put("fbAppId", fbAppId);
            postData.put("fbUserId", fbUserId);
            postData.put("fbDetail", fbDetails);
            // No username or password is sent, because the Facebook ids identify the account.
            postData.put("platformtype", ContextConfigure.TGLoginType.FACEBOOK.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return keepLoginUser(TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/user/v3/facebook", postData), ContextConfigure.TGLoginType.FACEBOOK.getType(), null, null);
    }

    @Override
    public JSONObject registerToTGame(String username, String password, String confirm, String email) throws TalentException {
        //创建用户提交后台的数据参数对象
        JSONObject postData = new JSONObject();
        try {
            postData.put("username", username);
            // The password passes through TGSecurityUtil.md5Encode before it goes into the body,
            // and only username, password and email are sent.
            postData.put("password", TGSecurityUtil.md5Encode(password));
            postData.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Registration does not log the user in, because only checkCode runs, so TGSDK and the
        // cache stay unchanged.
        return checkCode(TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/user/v3/register", postData));
    }

    @Override
    public JSONObject forgetPassword(String username, String email) throws TalentException
    {
        JSONObject postData = new JSONObject();
        try {
            postData.put("username", username);
            postData.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject registerRtnJobj = TGNetworkUtil.sendRequest(TGHelper.getHost(),
                "/sdk/user/v3/forgot", postData);

        // Success returns the reply as it came, and no user state is set.
        return checkCode(registerRtnJobj);
    }

    /**
     * A login reply that passes checkCode sets the TGSDK user and the cached last-login user
     * (platformtype, username, the password as sent, loginTime) that addAccount and auto-login read.
     */
    private static JSONObject keepLoginUser(JSONObject loginRtnJobj, String platformtype, String username, String password) throws TalentException
    {
        // checkCode throws on any code other than "0", so the TGSDK fields and the cache change
        // only after a successful login.
        checkCode(loginRtnJobj);
        // optString yields "" for an absent field, so a reply without userId still sets an empty
        // id rather than failing.
        TGSDK.getInstance().setTGUserId(loginRtnJobj.optString("userId"));
        TGSDK.getInstance().setTGUserName(loginRtnJobj.optString("username"));
        TGSDK.getInstance().setTGUserToken(loginRtnJobj.optString("token"));
        JSONObject lastLoginUser = new JSONObject();
        try {
            lastLoginUser.put("platformtype", platformtype);
            // For guest and Facebook logins the username is null, so the server's name is stored;
            // for example, a guest reply with username "g123" is cached as "g123".
            lastLoginUser.put("username", username != null ? username : loginRtnJobj.optString("username"));
            lastLoginUser.put("password", password != null ? password : "");
            lastLoginUser.put("loginTime", TGDateUtil.getCurrentTimestamp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The record replaces the previously cached last-login user.
        TGCache.getInstance().setLastLoginUser(lastLoginUser);
        return loginRtnJobj;
    }

    /** A reply whose code isn't "0" fails with the message of its code. */
    private static JSONObject checkCode(JSONObject registerRtnJobj) throws TalentException
    {
        // A reply without a "code" field is treated as a system error, INVALID_OPERATION.
        String rtnCode = TGStringUtil.getStrFromJsonObjByKey("code", registerRtnJobj);
        if(rtnCode == null)
            throw new TalentException("Sys err", TGErrorUtil.INVALID_OPERATION);
        // Example: {"code":"0",...} returns the same object, while "1003" throws
        // USER_NAME_PASS_MISMATCH.
        if("0".equals(rtnCode)) {
            return registerRtnJobj;
        } else if("1001".equals(rtnCode)) {
            throw new TalentException("Email not correct", TGErrorUtil.EMAIL_MISMATCH);
        } else if("1002".equals(rtnCode)) {
            throw new TalentException("App not exist", TGErrorUtil.APP_DONT_EXIST);
        } else if("1003".equals(rtnCode)) {
            throw new TalentException("Username or Password mismatch", TGErrorUtil.USER_NAME_PASS_MISMATCH);
        } else if("1004".equals(rtnCode)) {
            throw new TalentException("Username aleady exist", TGErrorUtil.USER_ALREADY_EXISTS);
        } else if("1005".equals(rtnCode)) {
            throw new TalentException("User is not exist", TGErrorUtil.USER_DONT_EXIST);
        } else if("1006".equals(rtnCode)) {
            throw new TalentException("User is not exist", TGErrorUtil.USER_NOT_BIND_EMAIL);
        }

        // Any other code, such as "2000", falls through to INVALID_OPERATION.
        throw new TalentException("Sys err", TGErrorUtil.INVALID_OPERATION);
    }

    @Override
    public JSONObject logout() throws TalentException
    {
        // Forgets the saved last user, so the next login opens the login screen.
        TGSharedPreferencesUtil.removeLastUser();
        // No server call is made, and TGSDK's user id, name and token are not cleared here.
        return new JSONObject();
    }

    @Override
    public JSONObject needLogin() throws TalentException
    {
        // Answers locally from the saved last user: code "1" auto-logs it in, "0" opens the login screen.
        try {
            JSONObject lastUser = TGSharedPreferencesUtil.getLastUser();
            // put returns the same object, so the saved fields come back with code added; an empty
            // saved user yields just {"code":"0"}.
            return lastUser.put("code", lastUser.length() > 0 ? "1" : "0");
        } catch (JSONException e) {
            throw new TalentException("Sys err", TGErrorUtil.INVALID_OPERATION);
        }
    }

    public static void main(String[] args)
    {

    }
}
