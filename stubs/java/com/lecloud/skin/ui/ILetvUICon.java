// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.skin.ui;

import android.os.Bundle;

import java.util.List;

public interface ILetvUICon {
    void setTitle(String title);

    void setRateTypeItems(List<String> items, String current);

    void processPlayerState(int state, Bundle bundle);

    boolean isShowLoading();

    void showLoadingProgress();

    void hideLoading();

    void hideWaterMark();

    void setPlayState(boolean playing);

    void setDuration(long duration);

    void setCurrentPosition(long position);
}
