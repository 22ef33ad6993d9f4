/*
 * Error codes that TalentException carries; getCode gives each constant's string, e.g.
 * CC_COMMAND_HASNT_STARTUP gives "CC001", which ModuleManager uses when init fails.
 */
package com.bradavia.constants;

/**
 * 错误码: codes carried by a TalentException.
 */
public enum TalentConstants {
	CC_COMMAND_HASNT_STARTUP("CC001"),
	CC_COMMAND_NOT_FOUND("CC002"),
	CC_COMMAND_ILLEGAL_PARAM("CC003"),
	CC_COMMAND_ILLEGAL_ACCESS("CC004"),
	CC_COMMAND_EXCEPTION_OCCURED("CC005"),
	CC_COMMAND_UNKNOWN_ERROR("CC006"),
	CC_NOTIFICATIONEX_UNKNOWN_ERROR("NC001");

	private String code;

	TalentConstants(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
