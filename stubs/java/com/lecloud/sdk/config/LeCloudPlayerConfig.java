// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.sdk.config;

public class LeCloudPlayerConfig {
    private LeCloudPlayerConfig() {
    }

    /** Releases the player SDK (sic); the stand-in holds nothing global. */
    public static void destory() {
    }
}
