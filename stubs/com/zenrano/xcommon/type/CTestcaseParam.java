// Stand-in for the agent API's test case parameter; the launcher reads nothing of it.
package com.zenrano.xcommon.type;

public class CTestcaseParam {
}
