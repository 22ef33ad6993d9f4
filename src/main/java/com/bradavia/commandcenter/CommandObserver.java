package com.bradavia.commandcenter;

/**
 * <B>Title:</B> 中心命令观察者<br>
 * <B>Description:</B><br>
 * 中心命令观察者用于接口中心命令通路上一切命令请求对象与对应 的响应对象
 */
public interface CommandObserver {
	/**
	 * 记录请求对象
	 * 
	 * @param command
	 *            本次请求的命令对象.
	 */
	void onRequest(Command command);

	/**
	 * 记录响应对象
	 * 
	 * @param command
	 *            本次请求的命令对象.
	 */
	void onResponse(Command command);
}
