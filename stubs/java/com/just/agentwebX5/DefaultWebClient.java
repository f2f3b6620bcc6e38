// Stand-in for AgentWebX5 (com.just.agentwebX5), which the package registries this project reaches
// do not serve; written from the project's calls.
package com.just.agentwebX5;

/** Holds the choice of how a link into another app is opened. */
public class DefaultWebClient {
    /** ASK: ask the user before another app opens. */
    public enum OpenOtherPageWays {
        ASK
    }
}
