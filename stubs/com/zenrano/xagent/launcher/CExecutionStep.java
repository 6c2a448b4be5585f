// Stand-in for the agent API's execution step.
package com.zenrano.xagent.launcher;

public class CExecutionStep {

	private final String time;
	private final short status;
	private final String message;

	public CExecutionStep(String time, short status, String message) {
		this.time = time;
		this.status = status;
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public short getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
