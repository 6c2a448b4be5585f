package samples;

import com.zenrano.xcommon.type.CTestAttribute;

import java.io.PrintWriter;
import java.util.Vector;

// A test class as the launcher runs it: one result line for each attribute, named by its category.
public class Sample {

	/**
	 * Takes Object[] so the launcher can pass the attribute Vector in args[6].
	 */
	public static void main(Object[] args) throws Exception {
		PrintWriter out = new PrintWriter(args[1] + "/samples/" + args[3] + "_" + args[4] + ".txt");
		out.println("10:00 [Success] started");
		for (Object attribute : (Vector<?>) args[6])
			out.println("10:01 [" + ((CTestAttribute) attribute).getName() + "] " + ((CTestAttribute) attribute).getValue());
		out.close();
	}
}
