/*
 * Declares the account commands: password login, guest login, Facebook login, registration,
 * password recovery, logout and the check for whether a login screen is needed. Each command can
 * fail with TalentException.
 */
package com.ixsatix.olsdk.v3.module;

import com.facebook.AccessToken;
import com.bradavia.commandcenter.IModule;
import com.bradavia.talentexception.TalentException;

import org.json.JSONObject;

public interface ITGAccountModule extends IModule {
    /**
     * TGAccountModuleImpl sends these values as given and caches them as the last-login
     * credentials.
     */
    JSONObject loginByTGame(String name, String password) throws TalentException;
    JSONObject loginByGuest() throws TalentException;
    /** facebook 1-->获取登录账户的dic */
    String getFacebookDetails(AccessToken accessToken) throws TalentException;
    /** facebook 2-->通过fb账户信息登录 */
    JSONObject loginByFacebook(String nickName, String fbAppId, String fbUserId, String fbAccountDetailDicStr) throws TalentException;
    /** 注册 */
    JSONObject registerToTGame(String userName, String userPassWord, String repetPassWord, String email) throws TalentException;

    JSONObject forgetPassword(String userName, String email) throws TalentException;

    JSONObject logout() throws TalentException;

    /**
     * The reply's code field tells the caller whether a saved user exists.
     */
    JSONObject needLogin() throws TalentException;
}
