// Stand-in for the agent API's file helpers.
package com.zenrano.xcommon.utils;

import java.io.File;

public class CFileUtils {

	public static String getFilePathWithValidSeparator(String path) {
		return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
	}
}
