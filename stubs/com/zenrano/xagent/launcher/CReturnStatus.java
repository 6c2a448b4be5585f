// Stand-in for the agent API's status that a launcher call returns.
package com.zenrano.xagent.launcher;

import java.util.Vector;

public class CReturnStatus {

	private final short status;
	private final Vector<CExecutionStep> executionSteps;

	public CReturnStatus(short status, Vector<CExecutionStep> executionSteps) {
		this.status = status;
		this.executionSteps = executionSteps;
	}

	public short getStatus() {
		return status;
	}

	public Vector<CExecutionStep> getExecutionSteps() {
		return executionSteps;
	}
}
