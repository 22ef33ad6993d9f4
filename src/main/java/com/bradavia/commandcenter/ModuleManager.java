/*
 * Loads module wiring from the commandcenter.properties classpath resource and keeps one shared
 * instance for the whole process. init must run first: it copies every property into the shared
 * Config and maps each module interface to the class that implements it. After that,
 * getDeclaredModuleClasses lists the interfaces, newModule builds an implementation, and
 * getPackageName reads the interceptor package back from Config.
 */
package com.bradavia.commandcenter;

import com.bradavia.config.Config;
import com.bradavia.constants.TalentConstants;
import com.bradavia.talentexception.TalentException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 模块管理器:<br/>
 * 从classpath上的commandcenter.properties读取模块接口、各自的实现类及拦截器所在的package.
 */
public class ModuleManager {

	private static final String CONFIG_FILE = "commandcenter.properties";
	private static final String INTERCEPTOR_PACKAGE = "interceptor.package";
	private static final String MODULE_IMPL = ".module.impl";

	private static ModuleManager instance = new ModuleManager();

	private Config config = new Config().singleConfig();

	// 模块接口-实现类
	private HashMap<Class, Class> moduleImpls = new HashMap<Class, Class>();

	private ModuleManager() {
	}

	public static ModuleManager getInstance() {
		return instance;
	}

	/**
	 * Loads the settings into the shared Config and the module classes they name.
	 */
	public void init() throws TalentException {
		Properties properties = new Properties();
		try {
			// A missing resource gives null rather than an exception, so it is turned into a CC001
			// TalentException here.
			InputStream in = ModuleManager.class.getClassLoader().getResourceAsStream(CONFIG_FILE);
			if (in == null) {
				throw new TalentException(TalentConstants.CC_COMMAND_HASNT_STARTUP.getCode(),
						CONFIG_FILE + " is NOT found!");
			}
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			config.putAll(properties);

			for (String key : properties.stringPropertyNames()) {
				if (key.endsWith(MODULE_IMPL)) {
					// The interface name is the key without its suffix, e.g. key
					// "a.b.IFoo.module.impl" with value " a.b.FooImpl " maps a.b.IFoo to
					// a.b.FooImpl, the value trimmed; a later init replaces an existing entry.
					Class moduleClass = Class.forName(key.substring(0, key.length() - MODULE_IMPL.length()));
					moduleImpls.put(moduleClass, Class.forName(properties.getProperty(key).trim()));
				}
			}
		} catch (TalentException e) {
			// Rethrown as is so the not-found message is not wrapped again by the catch below.
			throw e;
		} catch (Exception e) {
			throw new TalentException(TalentConstants.CC_COMMAND_HASNT_STARTUP.getCode(),
					"ModuleManager init failed! " + e.getMessage(), e);
		}
	}

	public List<Class> getDeclaredModuleClasses() {
		// A copy, so callers cannot change the map; HashMap gives no fixed order.
		return new ArrayList<Class>(moduleImpls.keySet());
	}

	/**
	 * @return a new instance of the implementation of the module interface
	 */
	public Object newModule(Class moduleClass) throws InstantiationException, IllegalAccessException {
		// moduleClass must be an interface registered by init, and its implementation needs a
		// no-argument constructor.
		return moduleImpls.get(moduleClass).newInstance();
	}

	/**
	 * @return the package of the interceptors
	 */
	public String getPackageName() {
		return (String) config.get(INTERCEPTOR_PACKAGE);
	}
}
