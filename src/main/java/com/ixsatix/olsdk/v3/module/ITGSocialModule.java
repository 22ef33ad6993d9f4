/*
 * Declares the social commands: an invite that takes its request ids as one string, and a share.
 */
package com.ixsatix.olsdk.v3.module;

import com.bradavia.commandcenter.IModule;
import com.bradavia.talentexception.TalentException;

public interface ITGSocialModule extends IModule {

    Object facebookInvite(String requestIds) throws TalentException;

    Object facebookShare() throws TalentException;
}
