// Stand-in for the agent API's error for a missing or unreadable configuration parameter.
package com.zenrano.xcommon.type;

public class CParamParsingException extends Exception {

	public CParamParsingException(String message) {
		super(message);
	}
}
