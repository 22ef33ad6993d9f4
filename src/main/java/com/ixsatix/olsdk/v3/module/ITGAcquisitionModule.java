/*
 * Declares the single data-acquisition command, which TGAcquisitionModuleImpl answers with null.
 */
package com.ixsatix.olsdk.v3.module;

import com.bradavia.commandcenter.IModule;
import com.bradavia.talentexception.TalentException;

public interface ITGAcquisitionModule extends IModule {

    Object dataAcquisition() throws TalentException;
}
