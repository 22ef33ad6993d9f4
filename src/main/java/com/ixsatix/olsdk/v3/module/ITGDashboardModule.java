/*
 * Declares fetching the notice and ads data as JSON, and opening the cached dashboard URL as a
 * string.
 */
package com.ixsatix.olsdk.v3.module;

import com.bradavia.commandcenter.IModule;
import com.bradavia.talentexception.TalentException;

import org.json.JSONObject;

public interface ITGDashboardModule extends IModule {
    JSONObject getAdsDashboard() throws TalentException;
    String openDashboard() throws TalentException;
}
