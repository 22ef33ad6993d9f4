package com.bradavia.commandcenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 命令对象: module name, command (module method) name and arguments, plus the listeners told
 * of the result of an async run.
 */
public class Command {

	private String moduleName;

	private String commandName;

	private Object[] arguments;

	/**
	 * getOnCommandResultListeners hands out this list itself, not a copy, so listeners added
	 * through it are kept as well.
	 */
	private List<OnCommandResultListener> onCommandResultListeners = new ArrayList<OnCommandResultListener>();

	public interface OnCommandResultListener {
		void onCommandResult(CommandResult result);
	}

	public Command(String moduleName, String commandName, Object... arguments) {
		this.moduleName = moduleName;
		this.commandName = commandName;
		// The array is kept as given, not copied. With no trailing arguments, varargs makes it an
		// empty array.
		this.arguments = arguments;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getCommandName() {
		return commandName;
	}

	/**
	 * @return the module method's name, the same as the command name
	 */
	public String getMethod() {
		return commandName;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public void addOnCommandResultListener(OnCommandResultListener listener) {
		onCommandResultListeners.add(listener);
	}

	public List<OnCommandResultListener> getOnCommandResultListeners() {
		return onCommandResultListeners;
	}
}
