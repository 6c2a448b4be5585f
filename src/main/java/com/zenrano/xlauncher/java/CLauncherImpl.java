/*
 * Loads Java test classes from a configured root folder, runs them, and turns the text result file
 * each test writes into execution steps. initialize reads the "Test root path" parameter and
 * builds a class loader over that folder, and run needs both of these. preRun stores the test
 * attributes that run later passes to the test's static main(Object[]). run then finds the result
 * file from the root path, package path, test name and sequence, and parseResultFile maps its
 * tagged lines to steps and an overall status. scanPhysicalTests walks the same root folder for
 * .class files.
 */
package com.zenrano.xlauncher.java;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class CLauncherImpl extends CLauncher implements IConstantsResults {
	
	//constants
	static final String TRACE_HEADER = "{java          }  ";

	//******* attributes *******//	
	private String testRootPath; // default test root path
	
	/**
	 * Built in initialize over testRootPath, and used by run so that test classes are resolved
	 * from that folder.
	 */
	private URLClassLoader classLoader; // class loader for the classes under the test root path
	
	/**
	 * Replaced by preRun and forwarded unchanged to each test's main in run; it starts empty, so a
	 * run with no prior preRun passes an empty vector.
	 */
	Vector<CTestAttribute> attributes = new Vector<CTestAttribute>();
	

	public CLauncherImpl() {
		super(TRACE_HEADER); // trace header for this launcher
	}
	
	@Override
	public CReturnStatus initialize(int sutId, String sutName, String path) {		

		setSutDetails(sutId, sutName, path);// save the sut information

		traceln((short) 3, "launcher executing in "+CUtils.getCurrentLocation()+"...");
		
		printConfiguration();// debug purpose only
		

		// get the required parameters
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		// A missing or unparsable parameter ends initialize here with status 2 and an error
		// dialog, before the class loader is built.
		try {
			testRootPath = getStringParamValue("General", "Test root path");
		} catch (CParamParsingException e) {
			traceln((short) 1, "parsing error during initialization");
			executionSteps.add( new CExecutionStep(
					CCalendarUtils.getCurrentTime(), 
					(short) 2,
					"Exception during initialize: "+e.getMessage()) );
			CUtils.showErrorMessage(null, "Error: Outdated configuration", "At least one launcher is requiring some missing configuration parameters.<br/>This may happen when a launcher is updated and needs new or modified parameters.", "Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category<br/>(and of course select this new configuration)",0);
			return new CReturnStatus((short) 2, executionSteps);
		}

		
		URL[] urls;
		try {
			
			// A single URL for the root folder, e.g. /tests becomes a file URI, so class com.a.T
			// is looked up as /tests/com/a/T.class.
			urls = new URL[1];
			urls[0] = new File(testRootPath).toURI().toURL();
			classLoader = new URLClassLoader(urls);
		
		} catch (MalformedURLException e) {
			traceln((short) 1, "couldn't add the test root path to the classpath");
			executionSteps.add(
					new CExecutionStep(
					CCalendarUtils.getCurrentTime(), 
					(short) 2,
					"Exception during classpath modification: "+e.getMessage()) );
			return new CReturnStatus((short) 2, executionSteps);
		}

		
		return new CReturnStatus((short) 1, executionSteps);
	}

	@Override
	public CReturnStatus preRun(int testId, String testPath, String testName, Vector<CTestAttribute> attributes, String sutPath) {
		traceln((short) 3, "preRun testId=" + testId + " testPath=" + testPath + " [" + testName + "]...");

		// Keeps the caller's vector itself, so later changes to it are seen by run.
		this.attributes = attributes;
		printAttributes(attributes);

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

		return new CReturnStatus((short) 1, executionSteps);
	}

	
	@Override
	public CReturnStatus run(int testId, String testPath, String testName, int iteration, int sequence, String sutPath, Vector<CTestcaseParam> parameters, String sutPrefix) {
		traceln((short) 3, "preparing to instanciate class " + testName + "...");

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		try {
					
			traceln((short) 3, "looking for class " + testPath + "." + testName + "...");
			// An empty testPath means the default package, so only testName is used; otherwise
			// e.g. "com.a" and "T" give "com.a.T". The true argument runs the class's static
			// initializers here.
			Class<?> thisClass = Class.forName((testPath.length() > 0 ? testPath + "." : "") + testName, true, classLoader);

			// Lists the declared methods for tracing only; the result is not used further.
			Method methodlist[] = thisClass.getDeclaredMethods();
			for (int i = 0; i < methodlist.length; i++) {
				Method method = methodlist[i];
				traceln((short) 3, "methodlist[" + i + "]: " + method.getName());
			}
			
			// getMethod matches only a public main taking exactly one Object[]; invoking it with a
			// null target below means it must also be static.
			Method mainMethod = thisClass.getMethod("main", Object[].class);
			// The test's main reads its inputs by position in this array, so the order testId,
			// testRootPath, testPath, testName, sequence, sutPath, attributes, sutPrefix must not
			// change.
			Object params[] = new Object[] {
					testId,
					testRootPath,
					testPath, 
					testName, 
					sequence, 
					sutPath, 
					attributes,
					sutPrefix};
			// The outer array makes the varargs invoke pass params as main's single argument
			// instead of spreading its eight elements as separate arguments.
			mainMethod.invoke(null, new Object[] {params});
			traceln((short) 3, "main() invokation returned");
			
		} catch (ClassNotFoundException e) {
			traceln((short) 1, "ERROR loading class file: " + e.toString());
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Class Not Found Exception"));
		} catch (NoSuchMethodException e) {
			traceln((short) 1, "main method doesn't exists: " + e.toString());
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "No such Method Exception"));
		} catch (IllegalAccessException e) {
			traceln((short) 1, "Illegal access exception: " + e.toString());
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Illegal access Exception"));
		} catch (Exception e) {
			traceln((short) 1, "Exception: " + e.toString());
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception: " + e.toString()));
			e.printStackTrace();
		}


		// For testRootPath "/tests", testPath "com.a", testName "T" and sequence 3, this gives
		// /tests/com/a/T_3.txt, next to the class file.
		String resultsFilename = String.format("%s_%s.txt", testName, sequence);
		File resultsFileBasePath = new File(testRootPath + "/" + testPath.replace('.', '/') + "/");
		File resultsFile = new File(resultsFileBasePath + "/" + resultsFilename);
		
		return parseResultFile(executionSteps, resultsFile);
	}

	@Override
	public CReturnStatus postRun(int testId, String testPath, String testName) {
		traceln((short) 3, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		// postRun does no work and always reports status 1.
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "postRun: succeeded"));

		return new CReturnStatus((short) 1, executionSteps);
	}
	
	@Override
	public CReturnStatus terminate() {
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		executionSteps.add( new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 1, "Terminate") );

		return new CReturnStatus((short) 1, executionSteps);
	}

	@Override
	public boolean canScanPhysicalTests() {
	    // Tells the caller that scanPhysicalTests below can be used for this launcher.
	    return true;
	}

	@Override
	public Vector<CScannedTest> scanPhysicalTests() {
	    Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
	    
        File rootFolder = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
        if ((rootFolder != null) && (rootFolder.exists()) && (rootFolder.isDirectory())) {
			// Accepts every folder name and only files whose names end in ".class".
			recursivelyScanFolderForTests(scannedTests, rootFolder, "^.*$", "^.*\\x2eclass$", true, ".", "");
		} else {
			traceln((short) 1, "Test root path does not exist or is not a directory!");
		}
        
        return scannedTests;
	}
	
	private CReturnStatus parseResultFile(Vector<CExecutionStep> executionSteps, File resultsFile) {
		// This timestamp is used only for the found and not-found steps; the exception step below
		// takes its time from CCalendarUtils.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date());
		
		// A missing file returns status 2 at once, keeping any steps already added by run.
		if (!resultsFile.exists()) {
			traceln((short) 1, "Result file not found!");
			executionSteps.add(new CExecutionStep(now, (short) 2, "run: result file not found!"));
			return new CReturnStatus((short) 2, executionSteps);
		} else {
			executionSteps.add(new CExecutionStep(now, (short) 1, "run: result file found"));
		}

		boolean anyFailure = false;
		
		// try to parse the result file
        try (FileInputStream inputStream = new FileInputStream(resultsFile);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            
            // read the result file line by line
            while ((line = reader.readLine()) != null) {
                // Tags are tried in the order Success, Failure, Log and the first match wins; a
                // line with none of them is skipped. For "12:00:01 [Failure] timeout", time is
                // "12:00:01 " with its trailing space and message is "timeout", since one
                // character after the tag is skipped.
                line = line.trim();
                // Echoes each trimmed line to standard output.
                System.out.println(">"+line);

                // the message starts one character after the category tag
                if (line.indexOf("[Success]") >= 0) { // Success category
                    String time = line.substring(0, line.indexOf("[Success]"));
                    String message = line.substring(line.indexOf("[Success]") + "[Success]".length() + 1, line.length());
                    executionSteps.add(new CExecutionStep(time, (short) 1, message));
                } else if (line.indexOf("[Failure]") >= 0) { // Failure category
                    String time = line.substring(0, line.indexOf("[Failure]"));
                    String message = line.substring(line.indexOf("[Failure]") + "[Failure]".length() + 1, line.length());
                    executionSteps.add(new CExecutionStep(time, (short) 2, message));
                    anyFailure = true;
                } else if (line.indexOf("[Log]") >= 0) { // Log category
                    String time = line.substring(0, line.indexOf("[Log]"));
                    String message = line.substring(line.indexOf("[Log]") + "[Log]".length() + 1, line.length());
                    executionSteps.add(new CExecutionStep(time, (short) 8, message));
                }
            }
        } catch (Exception e) {
        	traceln((short) 1, "Exception while parsing the result file: " + e);
        	executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), (short) 2, "Exception whle parsing the result file: " + e));
        	anyFailure = true;
        }
        
        // The status is 2 when any Failure line or exception was seen and 1 otherwise; Success and
        // Log lines never lower it.
        if (anyFailure)
        	return new CReturnStatus((short) 2,executionSteps);
        else
        	return new CReturnStatus((short) 1,executionSteps);
	}
}
