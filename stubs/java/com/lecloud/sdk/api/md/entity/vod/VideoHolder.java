// Stand-in for the video player SDK, written for this project from its call sites; plays no video.
package com.lecloud.sdk.api.md.entity.vod;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/** Media data of one on-demand video: its definitions (key to label) and the default one. */
public class VideoHolder implements Parcelable {
    private final String uuid;
    private final String vuid;
    private final Map<Integer, String> vtypes;
    private final String defaultVtype;

    public VideoHolder(String uuid, String vuid, Map<Integer, String> vtypes, String defaultVtype) {
        this.uuid = uuid;
        this.vuid = vuid;
        this.vtypes = new LinkedHashMap<>(vtypes);
        this.defaultVtype = defaultVtype;
    }

    public Map<Integer, String> getVtypes() {
        return vtypes;
    }

    public String getDefaultVtype() {
        return defaultVtype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uuid);
        out.writeString(vuid);
        out.writeString(defaultVtype);
        out.writeInt(vtypes.size());
        for (Map.Entry<Integer, String> e : vtypes.entrySet()) {
            out.writeInt(e.getKey());
            out.writeString(e.getValue());
        }
    }

    public static final Creator<VideoHolder> CREATOR = new Creator<VideoHolder>() {
        @Override
        public VideoHolder createFromParcel(Parcel in) {
            String uuid = in.readString();
            String vuid = in.readString();
            String defaultVtype = in.readString();
            Map<Integer, String> vtypes = new LinkedHashMap<>();
            for (int n = in.readInt(); n > 0; n--) {
                vtypes.put(in.readInt(), in.readString());
            }
            return new VideoHolder(uuid, vuid, vtypes, defaultVtype);
        }

        @Override
        public VideoHolder[] newArray(int size) {
            return new VideoHolder[size];
        }
    };
}
