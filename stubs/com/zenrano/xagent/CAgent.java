// Stand-in for the test agent: loads the launcher and calls it as the agent does.
package com.zenrano.xagent;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xlauncher.java.CLauncherImpl;

import java.util.Vector;

public class CAgent {

	// Arguments: [<test root> [<package.TestClass> | <name>=<value>]...]
	public static void main(String[] args) {
		CLauncherImpl launcher = new CLauncherImpl();
		if (args.length > 0)
			launcher.setParamValue("General", "Test root path", args[0]);
		if (print("initialize", launcher.initialize(0, "", "")) == 2)
			return;

		System.out.println("canScanPhysicalTests: " + launcher.canScanPhysicalTests());
		for (CScannedTest test : launcher.scanPhysicalTests())
			System.out.println("scanned: " + test.getPath() + " " + test.getName());

		Vector<CTestAttribute> attributes = new Vector<CTestAttribute>();
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			if (equals >= 0)
				attributes.add(new CTestAttribute(args[i].substring(0, equals), args[i].substring(equals + 1)));
		}
		for (int i = 1; i < args.length; i++) {
			if (args[i].indexOf('=') >= 0)
				continue;
			int dot = args[i].lastIndexOf('.');
			String testPath = dot < 0 ? "" : args[i].substring(0, dot);
			String testName = args[i].substring(dot + 1);
			print("preRun", launcher.preRun(i, testPath, testName, attributes, ""));
			print("run", launcher.run(i, testPath, testName, 1, i, "", new Vector<CTestcaseParam>(), ""));
			print("postRun", launcher.postRun(i, testPath, testName));
		}
		print("terminate", launcher.terminate());
	}

	private static short print(String call, CReturnStatus status) {
		System.out.println(call + ": status " + status.getStatus());
		for (CExecutionStep step : status.getExecutionSteps())
			System.out.println("  " + step.getTime() + " | " + step.getStatus() + " | " + step.getMessage());
		return status.getStatus();
	}
}
