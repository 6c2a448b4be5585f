/*
 * Exercises the Java launcher through the calls an agent makes. Each launcher gets a test root
 * path and is initialized first; tests are then scanned or run through preRun, run and postRun,
 * and terminate is checked last. The run test depends on samples.Sample writing a result file
 * whose lines are expected to come back as execution steps. The assertions expect status 1 for a
 * passing call and 2 for a failing one.
 */
package com.zenrano.xlauncher.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class CLauncherImplTest {

	// The sample test classes are compiled here.
	private static final String ROOT = "target/test-classes";

	/**
	 * Fails the calling test unless initialize returns 1, since the first test shows initialize
	 * gives 2 without this parameter.
	 */
	private static CLauncherImpl launcher(String root) {
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setParamValue("General", "Test root path", root);
		assertEquals(1, launcher.initialize(1, "sut", "").getStatus());
		return launcher;
	}

	/**
	 * Time and step status are joined with no separator, so patterns such as "[-: 0-9]+1" match a
	 * clock time followed by status 1.
	 */
	private static String steps(CReturnStatus status) {
		String steps = "" + status.getStatus();
		for (CExecutionStep step : status.getExecutionSteps())
			steps += "|" + step.getTime() + step.getStatus() + " " + step.getMessage();
		return steps;
	}

	/**
	 * The run status is returned unchecked so callers can assert failures, while preRun and
	 * postRun must still return 1 even after a failing run.
	 */
	private static CReturnStatus run(CLauncherImpl launcher, String testPath, String testName, int sequence, CTestAttribute attribute) {
		Vector<CTestAttribute> attributes = new Vector<CTestAttribute>();
		attributes.add(attribute);
		assertEquals(1, launcher.preRun(sequence, testPath, testName, attributes, "").getStatus());
		CReturnStatus status = launcher.run(sequence, testPath, testName, 1, sequence, "", new Vector<CTestcaseParam>(), "");
		assertEquals(1, launcher.postRun(sequence, testPath, testName).getStatus());
		return status;
	}

	@Test
	public void initializeNeedsTheTestRootPath() {
		// A configured launcher exists first, so the failure below shows the parameter is not
		// shared between instances.
		launcher(ROOT);
		CReturnStatus status = new CLauncherImpl().initialize(1, "sut", "");
		assertEquals(2, status.getStatus());
		assertTrue(steps(status).contains("Exception during initialize: missing parameter General / Test root path"));
	}

	@Test
	public void scanListsTheCompiledClassesAsRunTakesThem() throws Exception {
		// A non-class file among the samples must be skipped by the scan; the loop checks that
		// every reported path and name maps to a compiled class file.
		new File(ROOT, "samples/Sample_0.txt").createNewFile();
		String scanned = "";
		for (CScannedTest test : launcher(ROOT).scanPhysicalTests()) {
			assertTrue(new File(ROOT + "/" + test.getPath().replace('.', '/'), test.getName() + ".class").exists());
			scanned += test.getPath() + ":" + test.getName() + " ";
		}
		// The space on both sides keeps names like Sample_0 from matching.
		assertTrue(scanned, scanned.contains(" samples:Sample ") && scanned.contains("com.zenrano.xlauncher.java:CLauncherImplTest "));
		// A root that does not exist gives an empty list rather than an error.
		assertTrue(launcher("target/missing").scanPhysicalTests().isEmpty());
	}

	@Test
	public void runTurnsTheResultFileIntoSteps() {
		CLauncherImpl launcher = launcher(ROOT);
		// Expects a time-stamped "result file found" step, then one step per Sample line, with
		// Success read as 1 and Log as 8.
		assertTrue(steps(run(launcher, "samples", "Sample", 1, new CTestAttribute("Log", "attribute received")))
				.matches("1\\|[-: 0-9]+1 run: result file found\\|10:00 1 started\\|10:01 8 attribute received"));
		// A Failure line is expected to give step status 2 and make the whole run 2.
		assertTrue(steps(run(launcher, "samples", "Sample", 2, new CTestAttribute("Failure", "broken")))
				.matches("2\\|.*\\|10:01 2 broken"));
		// An unknown class is expected to fail twice: once on loading, then for the absent result
		// file.
		assertTrue(steps(run(launcher, "samples", "Missing", 3, new CTestAttribute("Log", "")))
				.matches("2\\|[-: 0-9]+2 Class Not Found Exception\\|[-: 0-9]+2 run: result file not found!"));
		// This class exists but lacks the static main(Object[]) that Sample declares.
		assertTrue(steps(run(launcher, getClass().getPackage().getName(), "CLauncherImplTest", 4, new CTestAttribute("Log", "")))
				.matches("2\\|[-: 0-9]+2 No such Method Exception\\|.*not found!"));
	}

	@Test
	public void terminateSucceeds() {
		// Stripping each "1 Terminate" step must leave "1|", so terminate must return 1 with
		// exactly one such step.
		assertEquals("1|", steps(launcher(ROOT).terminate()).replaceAll("[-: 0-9]+1 Terminate", ""));
	}
}
