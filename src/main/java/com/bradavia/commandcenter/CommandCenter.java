/*
 * Dispatches a Command to a method of a module class, found by module name and then command name.
 * A single instance is built when the class loads; its init asks ModuleManager for the module
 * classes and wraps each in a ModuleHolder. The shared execute path notifies observers and
 * resolves an interceptor class named after the module and method, caching it. When an interceptor
 * loaded, it calls the command method through that interceptor, otherwise it calls the method
 * directly. executeCommandSync runs execute on the caller's thread and sendCommandAsync runs it on
 * a new thread; both turn exceptions into a failed CommandResult, while
 * executeCommandWithoutIntercept repeats the lookup itself and skips observers and interceptors.
 */
package com.bradavia.commandcenter;

import com.bradavia.constants.TalentConstants;
import com.bradavia.reflection.CommandHolder;
import com.bradavia.reflection.ModuleHolder;
import com.bradavia.talentexception.TalentException;
import com.bradavia.utils.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 命令调度中心:<br/>
 * 根据模块名查找指定的模块,再根据模块中定义的命令,分发到指定的Module的方法;<br/>
 * 支持同步执行返回执行结果,及异步执行后续执行结果以listener方式通知;
 *
 */
public class CommandCenter {

	public static void main(String args[]) {

	}

	/**
	 * Marker cached for names that did not load as an InvocationHandler; execute checks for this
	 * type and then calls the module method directly, so execute never reaches this invoke.
	 */
	private class FaultInvocationHandler implements InvocationHandler{

		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			return null;
		}
	}

	/**
	 * Created eagerly when the class is initialized, so the constructor and init have run once
	 * before getInstance can return the object.
	 */
	private static CommandCenter instance = new CommandCenter();
	//单例模式，创建命令调度中心对象
	private HashMap<String, ModuleHolder> modules; //模块名-模块引用
	/**
	 * Interceptor cache keyed by full class name; it holds either a loaded handler or a
	 * FaultInvocationHandler marker, so a name that failed to load is not looked up again.
	 */
	private Map<String,InvocationHandler> interceptorMap;
	
	/**
	 * Guarded by synchronizing on the list itself; execute copies it to an array under that lock
	 * and notifies from the copy outside it.
	 */
	private List<CommandObserver> observers = new ArrayList<CommandObserver>();

	/**
	 * If init throws, the singleton is still created without modules, and every command then
	 * fails with CC_COMMAND_HASNT_STARTUP.
	 */
	private CommandCenter() {
		try {
			this.init();
		} catch (TalentException e) {
			e.printStackTrace();
			System.out.println("CommandCenter init failed! " + e.getMessage());
			this.modules = null;
		}
	}

	/**
	 * Gate for every dispatch: modules is null only after init failed, so each later command
	 * becomes a CC_COMMAND_HASNT_STARTUP failure.
	 */
	private void check() throws TalentException {
		if (this.modules == null) {
			throw new TalentException(
					TalentConstants.CC_COMMAND_HASNT_STARTUP.getCode(),
					"CommandCenter hasn't startup!");
		}
	}

	/**
	 * Throws rather than returning a result: an unknown module or command becomes
	 * CC_COMMAND_NOT_FOUND, and reflection errors propagate for the public callers to map.
	 * Observers get onRequest once the module is found, before the command name is checked, and
	 * onResponse only after a call that returned normally.
	 */
	private Object execute(Command command) throws Throwable {
		this.check();

		Class clsInterceptors = null;
		if (this.modules.containsKey(command.getModuleName()) == true) {

			// 取出观察对象列表并通知观察者本次请求的Command对象信息.
			CommandObserver[] observers = null;
			synchronized (this.observers) {
				observers = new CommandObserver[this.observers.size()];
				this.observers.toArray(observers);
			}
			if (observers != null) {
				for (CommandObserver observer : observers) {
					observer.onRequest(command);
				}
			}

			//从interceptorMap取出拦截器实例，如果没有则进行加载
			String interceptorFullClsName = this.getInterceptorKey(command);

			//输出要实例化的Interceptor名称。
			System.out.println(" Print By devuser ---- The Interceptor Name Is : "+interceptorFullClsName);

			// Interceptors are looked up by class name and cached in interceptorMap, so each name
			// is resolved at most once in the normal case. The map is concurrent and the lookup is
			// outside the lock, so two threads may both reach the loading block for the same name.
			Object interceptor = this.interceptorMap.get(interceptorFullClsName);
			if (interceptor == null)
			{
				synchronized (interceptorMap) {
					try {
						// A Class.forName failure is printed and swallowed, leaving
						// clsInterceptors null so the marker branch below is taken.
						clsInterceptors = Class.forName(interceptorFullClsName);
					} catch(Throwable e) {
						e.printStackTrace();
					}
					// A class that exists but is not an InvocationHandler is treated like a
					// missing one; if newInstance throws, the exception leaves execute and nothing
					// is cached for that name.
					if (clsInterceptors != null && InvocationHandler.class.isAssignableFrom(clsInterceptors)){
						//创建InvocationHandler实例
						interceptor = clsInterceptors.newInstance();
					} else {
						//将interceptor创建一个空的。然后放到容器中，避免重复加载class文件。
						interceptor = new FaultInvocationHandler();
					}
					 // Both outcomes are cached, so later commands for the same name skip class
					 // loading.
					 this.interceptorMap.put(interceptorFullClsName,(InvocationHandler)interceptor);
				}
			}

			//取得Module的holder，然后取Method，然后invoke
			ModuleHolder holder = this.modules.get(command.getModuleName());
			Map<String,CommandHolder> commandMap = holder.getCommandMap();

			if (commandMap.containsKey(command.getCommandName()) == true) {
				CommandHolder commandHolder = commandMap.get(command.getCommandName());
				// The module object is requested from ModuleManager for each dispatched command
				// and is the target of the reflective call.
				Object module = ModuleManager.getInstance().newModule(holder.getModuleClass());

				Object returnValue;

				// A loaded interceptor receives the module as the proxy argument together with the
				// command's Method and arguments; its return value becomes the command result, and
				// whether the module method runs at all is up to the interceptor.
				if (interceptor != null && !(interceptor instanceof FaultInvocationHandler)) {
					 returnValue=((InvocationHandler)interceptor).invoke(module, commandHolder.getMethod(), command.getArguments());
				} else {
					// Exceptions thrown by the module method itself arrive here wrapped in
					// InvocationTargetException.
					returnValue=commandHolder.getMethod().invoke(module,
							command.getArguments());
				}

				// 通知观察者本次命令已响应.
				if (observers != null) {
					for (CommandObserver observer : observers) {
						observer.onResponse(command);
					}
				}

				return returnValue;
			}

		}

		// Reached both when the module name is unknown and when the module has no such command
		// name.
		throw new TalentException(
				TalentConstants.CC_COMMAND_NOT_FOUND.getCode(),
				command.getCommandName() + " is NOT found!");

	}

	public static CommandCenter getInstance() {
		return instance;
	}

	// interceptor名称组织方式：ModuleManager的package+"."+所属Module+方法名首字母大写+"Interceptor"。
	private String getInterceptorKey(Command command)
	{
		StringBuffer interceptorFullClsNamesb = new StringBuffer(ModuleManager.getInstance().getPackageName()).append(".")
				.append(command.getModuleName());
		String methodName = command.getMethod();
		// Example: package com.x.mod, module User and method login give
		// com.x.mod.UserLoginInterceptor. An empty method name makes substring throw, which the
		// public callers report as CC_COMMAND_UNKNOWN_ERROR.
		interceptorFullClsNamesb.append(methodName.replaceFirst(methodName.substring(0,1),methodName.substring(0,1).toUpperCase())).append("Interceptor");
		return interceptorFullClsNamesb.toString();
	}

	/**
	 * Both maps are created before ModuleManager.init is called, so interceptorMap exists even
	 * when that call throws. Modules are keyed by StringUtil.getClassLastName of each class; two
	 * classes giving the same key leave only the one put last.
	 */
	private void init() throws TalentException {
		this.modules = new HashMap<String, ModuleHolder>();
		this.interceptorMap = new ConcurrentHashMap<String,InvocationHandler>();

		ModuleManager instance = ModuleManager.getInstance();
		instance.init();

		for (Class cls : instance.getDeclaredModuleClasses()) {

				this.modules.put(StringUtil.getClassLastName(cls), new ModuleHolder(cls));

		}

	}

	/**
	 * Runs the command on the caller's thread and reports its outcome as a CommandResult instead
	 * of throwing. Reflection errors get their own codes, and an exception from the method is kept
	 * if it is a TalentException and otherwise rewrapped with only its message. Any other
	 * TalentException is kept, and anything else becomes CC_COMMAND_UNKNOWN_ERROR.
	 */
	public CommandResult executeCommandSync(Command cmd) {
		CommandResult result = null;

		try {
			// 如果是一个参数，则需要把参数变成Object[]类型；如果是多个参数，本来就是Object[]类型
			Object[] arr = null;
			// arr is built by wrapping a single argument into Object[], but execute still receives
			// cmd.getArguments() unchanged, so a null argument list reaches the method as none.
			if (cmd.getArguments() != null && !Object[].class.equals(cmd.getArguments().getClass())) {
				arr = new Object[1];
				arr[0] = cmd.getArguments();
			} else
				arr = cmd.getArguments();

			Object returnValue = instance.execute(cmd);

			result = new CommandResult();
			result.setCommand(cmd);
			result.setResultType(CommandResult.ResultType.Success);
			// returnObject stays null both for void methods and for null returns, so callers
			// cannot tell those apart.
			if (returnValue != null) {
				result.setReturnObject(returnValue);
			}
		} catch (java.lang.IllegalArgumentException e) {
			result = new CommandResult();
			result.setCommand(cmd);
			result.setResultType(CommandResult.ResultType.Failed);
			result.setException(new TalentException(
					TalentConstants.CC_COMMAND_ILLEGAL_PARAM.getCode(),
					"Illegal arguments for command " + cmd.getModuleName()
							+ cmd.getMethod(), e));
		} catch (java.lang.IllegalAccessException e) {
			result = new CommandResult();
			result.setCommand(cmd);
			result.setResultType(CommandResult.ResultType.Failed);
			result.setException(new TalentException(
					TalentConstants.CC_COMMAND_ILLEGAL_ACCESS.getCode(),
					"Illegal arguments for command " + cmd.getModuleName()
							+ cmd.getMethod(), e));
		} catch (java.lang.reflect.InvocationTargetException e) {
			result = new CommandResult();
			result.setCommand(cmd);
			result.setResultType(CommandResult.ResultType.Failed);
			// A TalentException thrown by the called method is kept as is, so its own code reaches
			// the caller.
			if (e.getTargetException() instanceof TalentException)
				result.setException((TalentException) e.getTargetException());
			else
				result.setException(new TalentException(
						TalentConstants.CC_COMMAND_EXCEPTION_OCCURED.getCode(),
						e.getTargetException().getMessage()));
		} catch (Throwable e) {
			result = new CommandResult();
			result.setCommand(cmd);
			result.setResultType(CommandResult.ResultType.Failed);
			if (e instanceof TalentException)
				result.setException((TalentException) e);
			else
				result.setException(new TalentException(
						TalentConstants.CC_COMMAND_UNKNOWN_ERROR.getCode(),
						"Unexpected error " + e.getMessage()
								+ " ;command=" + cmd.getModuleName()
								+ cmd.getMethod(), e));

		}
		return result;
	}

	/**
	 * Skips observers and interceptors and calls the module method directly. An unknown command
	 * name fails with CC_COMMAND_NOT_FOUND. An unknown module fails through the
	 * NullPointerException in the Throwable branch.
	 */
	public CommandResult executeCommandWithoutIntercept(Command cmd) {

		CommandResult result = new CommandResult();
		result.setCommand(cmd);
		try {

			this.check();
			ModuleHolder moduleHolder = this.modules.get(cmd.getModuleName());
			Map<String, CommandHolder> commandMap = moduleHolder
					.getCommandMap();
			if (commandMap.containsKey(cmd.getCommandName()) == true) {
				CommandHolder commandHolder = commandMap.get(cmd
						.getCommandName());
				Object module = ModuleManager.getInstance().newModule(
						moduleHolder.getModuleClass());

				// Success is set before the call; whichever catch runs overwrites it with Failed,
				// so a failed call does not report Success.
				result.setResultType(CommandResult.ResultType.Success);

				Object returnValue = commandHolder.getMethod().invoke(module,
						cmd.getArguments());

				if (returnValue != null) {
					result.setReturnObject(returnValue);
				}

			} else {
				throw new TalentException(
						TalentConstants.CC_COMMAND_NOT_FOUND.getCode(),
						cmd.getCommandName() + " is NOT found!");
			}

		} catch (java.lang.IllegalArgumentException e) {

			result.setResultType(CommandResult.ResultType.Failed);
			result.setException(new TalentException(
					TalentConstants.CC_COMMAND_ILLEGAL_PARAM.getCode(),
					"Illegal arguments for command " + cmd.getModuleName()
							+ cmd.getMethod(), e));
		} catch (java.lang.IllegalAccessException e) {

			result.setResultType(CommandResult.ResultType.Failed);
			result.setException(new TalentException(
					TalentConstants.CC_COMMAND_ILLEGAL_ACCESS.getCode(),
					"Illegal arguments for command " + cmd.getModuleName()
							+ cmd.getMethod(), e));
		} catch (java.lang.reflect.InvocationTargetException e) {
			result.setResultType(CommandResult.ResultType.Failed);
			if (e.getTargetException() instanceof TalentException)
				result.setException((TalentException) e.getTargetException());
			else
				result.setException(new TalentException(
						TalentConstants.CC_COMMAND_EXCEPTION_OCCURED.getCode(),
						e.getTargetException().getMessage()));
		} catch (Throwable e) {

			result.setResultType(CommandResult.ResultType.Failed);
			if (e instanceof TalentException)
				result.setException((TalentException) e);
			else
				result.setException(new TalentException(
						TalentConstants.CC_COMMAND_UNKNOWN_ERROR.getCode(),
						"Unexpected error " + e.getMessage()
								+ " ;command=" + cmd.getModuleName()
								+ cmd.getMethod(), e));

		}

		return result;
	}

	/**
	 * Starts a new thread for each call and returns at once. On that thread, a result built with
	 * the same exception mapping as executeCommandSync is handed to each of cmd's listeners in
	 * order. Every path assigns result before the listener loop.
	 */
	public void sendCommandAsync(Command cmd) {
		new Thread(new Runnable() {
			public void run() {
				CommandResult result = null;
				try {
					Object returnValue = instance.execute(cmd);

					result = new CommandResult();
					result.setCommand(cmd);
					result.setResultType(CommandResult.ResultType.Success);
					if (returnValue != null) {
						result.setReturnObject(returnValue);
					}

				} catch (java.lang.IllegalArgumentException e) {
					result = new CommandResult();
					result.setCommand(cmd);
					result.setResultType(CommandResult.ResultType.Failed);
					result.setException(new TalentException(
							TalentConstants.CC_COMMAND_ILLEGAL_PARAM.getCode(),
							"Illegal arguments for command "
									+ cmd.getCommandName(), e));
				} catch (java.lang.IllegalAccessException e) {
					result = new CommandResult();
					result.setCommand(cmd);
					result.setResultType(CommandResult.ResultType.Failed);
					result.setException(new TalentException(
							TalentConstants.CC_COMMAND_ILLEGAL_ACCESS.getCode(),
							"Illegal arguments for command "
									+ cmd.getCommandName(), e));
				} catch (java.lang.reflect.InvocationTargetException e) {
					result = new CommandResult();
					result.setCommand(cmd);
					result.setResultType(CommandResult.ResultType.Failed);
					if (e.getTargetException() instanceof TalentException)
						result.setException((TalentException) e
								.getTargetException());
					else
						result.setException(new TalentException(
								TalentConstants.CC_COMMAND_EXCEPTION_OCCURED
										.getCode(), e.getTargetException()
										.getMessage()));
				} catch (Throwable e) {
					result = new CommandResult();
					result.setCommand(cmd);
					result.setResultType(CommandResult.ResultType.Failed);
					if (e instanceof TalentException)
						result.setException((TalentException) e);
					else
						result.setException(new TalentException(
								TalentConstants.CC_COMMAND_UNKNOWN_ERROR
										.getCode(), "Unexpected error "
										+ e.getMessage() + " ;command="
										+ cmd.getCommandName(), e));

				}
				for (Command.OnCommandResultListener onCommandResultListener : cmd
						.getOnCommandResultListeners()) {
					// A listener that throws is logged and does not stop the remaining listeners.
					try {
						// CommandResult.toString returns an empty string, so this line shows only
						// the command name.
						System.out.println("Command " + cmd.getCommandName()
								+ " return the result " + result);
						onCommandResultListener.onCommandResult(result);

					} catch (Throwable e1) {
						System.out.println(onCommandResultListener
								+ "onCommandResult occured error : "
								+ e1.getMessage());
					}
				}
			}
		}).start();
	}

}
