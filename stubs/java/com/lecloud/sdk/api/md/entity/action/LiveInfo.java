// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.sdk.api.md.entity.action;

/** One stream of a live action. */
public class LiveInfo {
    private final String liveId;

    public LiveInfo(String liveId) {
        this.liveId = liveId;
    }

    String liveId() {
        return liveId;
    }
}
