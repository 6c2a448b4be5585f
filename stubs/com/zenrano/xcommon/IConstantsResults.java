// Stand-in for the agent API's result constants; the launcher uses none of them.
package com.zenrano.xcommon;

public interface IConstantsResults {
}
