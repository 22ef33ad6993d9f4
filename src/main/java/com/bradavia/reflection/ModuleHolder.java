package com.bradavia.reflection;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 模块: a module interface and its commands, one per declared method, by method name.
 */
public class ModuleHolder {

	private Class moduleClass;

	private Map<String, CommandHolder> commandMap = new HashMap<String, CommandHolder>();

	public ModuleHolder(Class moduleClass) {
		this.moduleClass = moduleClass;
		// Only methods declared on the interface itself are taken. Overloads share a name, so just
		// one survives, and which one is not fixed because getDeclaredMethods has no set order.
		for (Method method : moduleClass.getDeclaredMethods()) {
			commandMap.put(method.getName(), new CommandHolder(method));
		}
	}

	public Class getModuleClass() {
		return moduleClass;
	}

	public Map<String, CommandHolder> getCommandMap() {
		return commandMap;
	}
}
