/*
 * Checks that the settings the command center reads are shared through one Config object.
 */
package com.bradavia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bradavia.commandcenter.CommandCenter;

import org.junit.Test;

/** The command center's settings (commandcenter.properties) are loaded into the one shared Config. */
public class ConfigTest {

	@Test
	public void moduleSettingsAreLoadedIntoTheSharedConfig() {
		// Creating the command center first loads its properties before Config is read.
		CommandCenter.getInstance();
		Config config = new Config().singleConfig();
		// Any new Config returns the same shared object from singleConfig.
		assertSame(config, new Config().singleConfig());
		assertEquals("com.ixsatix.olsdk.v3.interceptors", config.get("interceptor.package"));
		assertEquals("com.ixsatix.olsdk.v3.module.impl.TGPaymentModuleImpl",
				config.get("com.ixsatix.olsdk.v3.module.ITGPaymentModule.module.impl"));
	}
}
