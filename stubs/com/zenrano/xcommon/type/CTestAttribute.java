// Stand-in for the agent API's test attribute.
package com.zenrano.xcommon.type;

public class CTestAttribute {

	private final String name;
	private final String value;

	public CTestAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
