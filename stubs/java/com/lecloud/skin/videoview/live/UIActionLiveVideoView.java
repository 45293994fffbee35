// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.skin.videoview.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.entity.action.ActionInfo;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.skin.ui.ILetvUICon;
import com.lecloud.skin.videoview.PlaceholderVideoView;

import java.util.Collections;
import java.util.List;

public class UIActionLiveVideoView extends PlaceholderVideoView {
    protected ILetvUICon letvLiveUICon;

    public UIActionLiveVideoView(Context context) {
        super(context);
        letvLiveUICon = uiState;
    }

    @Override
    protected void deliverMediaData(Bundle source) {
        String actionId = source.getString("actionId");
        ActionInfo info = new ActionInfo(actionId, Collections.singletonList(new LiveInfo(actionId)));
        Bundle data = new Bundle();
        data.putParcelable("data", info);
        onInterceptActionMediaDataSuccess(0, data);
    }

    protected void onInterceptActionMediaDataSuccess(int event, Bundle bundle) {
        // One stream is shown in the main area; nothing more to set up.
    }

    protected void initSubVideoView(List<LiveInfo> liveInfos) {
        // The stand-in draws a single area, so extra streams get no views of their own.
    }
}
