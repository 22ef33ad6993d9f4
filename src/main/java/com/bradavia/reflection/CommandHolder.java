package com.bradavia.reflection;

import java.lang.reflect.Method;

/**
 * 命令: the module method a command runs.
 */
public class CommandHolder {

	/**
	 * One method of a module interface, as collected by ModuleHolder.
	 */
	private Method method;

	public CommandHolder(Method method) {
		this.method = method;
	}

	public Method getMethod() {
		return method;
	}
}
