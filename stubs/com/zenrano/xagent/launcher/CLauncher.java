// Stand-in for the test agent's launcher base class, which the agent's API provides.
package com.zenrano.xagent.launcher;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public abstract class CLauncher {

	private final String traceHeader;
	private final Map<String, String> configuration = new LinkedHashMap<String, String>(); // "category / name" -> value
	protected int sutId;
	protected String sutName;
	protected String sutPath;

	public CLauncher(String traceHeader) {
		this.traceHeader = traceHeader;
	}

	public abstract CReturnStatus initialize(int sutId, String sutName, String path);

	public abstract CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> attributes, String sutPath);

	public abstract CReturnStatus run(int testId, String testPath, String testName, int iteration, int sequence, String sutPath, Vector<CTestcaseParam> parameters, String sutPrefix);

	public abstract CReturnStatus postRun(int testId, String testPath, String testName);

	public abstract CReturnStatus terminate();

	public abstract boolean canScanPhysicalTests();

	public abstract Vector<CScannedTest> scanPhysicalTests();

	public void traceln(short level, String text) {
		System.out.println(traceHeader + text);
	}

	public void setSutDetails(int sutId, String sutName, String sutPath) {
		this.sutId = sutId;
		this.sutName = sutName;
		this.sutPath = sutPath;
	}

	// The agent hands in the selected configuration through this method.
	public void setParamValue(String category, String name, String value) {
		configuration.put(category + " / " + name, value);
	}

	public String getStringParamValue(String category, String name) throws CParamParsingException {
		String value = configuration.get(category + " / " + name);
		if (value == null)
			throw new CParamParsingException("missing parameter " + category + " / " + name);
		return value;
	}

	public void printConfiguration() {
		for (Map.Entry<String, String> parameter : configuration.entrySet())
			traceln((short) 3, "configuration: " + parameter.getKey() + " = " + parameter.getValue());
	}

	public void printAttributes(Vector<CTestAttribute> attributes) {
		for (CTestAttribute attribute : attributes)
			traceln((short) 3, "attribute: " + attribute.getName() + " = " + attribute.getValue());
	}

	public void recursivelyScanFolderForTests(Vector<CScannedTest> tests, File folder, String folderRegex, String fileRegex, boolean removeExtension, String separator, String path) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				if (name.matches(folderRegex))
					recursivelyScanFolderForTests(tests, file, folderRegex, fileRegex, removeExtension, separator, path.isEmpty() ? name : path + separator + name);
			} else if (name.matches(fileRegex)) {
				tests.add(new CScannedTest(path, removeExtension && name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name));
			}
		}
	}
}
