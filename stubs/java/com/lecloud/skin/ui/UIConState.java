// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.skin.ui;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps what the skin was told; redraws the owning view when the title changes. */
public class UIConState implements ILetvUICon {
    private final View owner;
    private String title;
    private boolean loading;
    private boolean playing;
    private long duration;
    private long position;
    private boolean waterMarkHidden;
    private List<String> rateTypes = new ArrayList<>();
    private String currentRateType;

    public UIConState(View owner) {
        this.owner = owner;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        owner.invalidate();
    }

    @Override
    public void setRateTypeItems(List<String> items, String current) {
        rateTypes = new ArrayList<>(items);
        currentRateType = current;
    }

    @Override
    public void processPlayerState(int state, Bundle bundle) {
        // Nothing to show: the stand-in has no controls.
    }

    @Override
    public boolean isShowLoading() {
        return loading;
    }

    @Override
    public void showLoadingProgress() {
        loading = true;
    }

    @Override
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void hideWaterMark() {
        waterMarkHidden = true;
    }

    @Override
    public void setPlayState(boolean playing) {
        this.playing = playing;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setCurrentPosition(long position) {
        this.position = position;
    }
}
