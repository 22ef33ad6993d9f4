/*
 * Declares one callback that takes a Command and returns an Object.
 */
package com.bradavia.commandcenter;

/**
 *
 * 模块方法拦截器
 *
 */
public interface MethodInterceptor {
		public Object methodInvocation(Command cmd);
}
