// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** Media data of one live action: its streams. */
public class ActionInfo implements Parcelable {
    private final String actionId;
    private final List<LiveInfo> liveInfos;

    public ActionInfo(String actionId, List<LiveInfo> liveInfos) {
        this.actionId = actionId;
        this.liveInfos = new ArrayList<>(liveInfos);
    }

    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(actionId);
        out.writeInt(liveInfos.size());
        for (LiveInfo info : liveInfos) {
            out.writeString(info.liveId());
        }
    }

    public static final Creator<ActionInfo> CREATOR = new Creator<ActionInfo>() {
        @Override
        public ActionInfo createFromParcel(Parcel in) {
            String actionId = in.readString();
            List<LiveInfo> infos = new ArrayList<>();
            for (int n = in.readInt(); n > 0; n--) {
                infos.add(new LiveInfo(in.readString()));
            }
            return new ActionInfo(actionId, infos);
        }

        @Override
        public ActionInfo[] newArray(int size) {
            return new ActionInfo[size];
        }
    };
}
