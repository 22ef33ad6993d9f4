/*
 * Holds the outcome of one dispatched command: the command, Success or Failed, the method's return
 * value and a TalentException. CommandCenter sets the exception only on Failed and the return
 * object only for a non-null return.
 */
package com.bradavia.commandcenter;

import com.bradavia.talentexception.TalentException;

/**
 * 命令执行结果对象，包含命令对象,执行情况,和异常对象
 * 
 *
 */
public class CommandResult {

	public static void main(String args[]) {

	}

	private Command command;

	private TalentException exception;

	private ResultType resultType;

	private Object returnObject;

	public enum ResultType {
		Success, Failed
	}

	public Command getCommand() {
		return command;
	}


	public TalentException getException() {
		return exception;
	}

	public ResultType getResultType() {
		return resultType;
	}

	public Object getReturnObject() {
		return returnObject;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public void setException(TalentException exception) {
		this.exception = exception;
	}

	public void setResultType(ResultType resultType) {
		this.resultType = resultType;
	}

	public void setReturnObject(Object returnObject) {
		this.returnObject = returnObject;
	}


	/**
	 * Returns an empty string, so printing a result shows none of its fields.
	 */
	public String toString()
	{
		return "";
	}




}
