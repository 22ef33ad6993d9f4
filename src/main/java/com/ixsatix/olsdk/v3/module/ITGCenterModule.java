package com.ixsatix.olsdk.v3.module;

import com.bradavia.commandcenter.IModule;
import com.bradavia.talentexception.TalentException;

/**
 * Declares four commands, each of which TGCenterModuleImpl answers by posting user data and
 * returning the server's raw reply string.
 */
public interface ITGCenterModule extends IModule {
    String openCenter() throws TalentException;
    String openShowInvite() throws TalentException;
    String openShowGift() throws TalentException;
    String openFeedback() throws TalentException;
}
