package com.ixnevel.mockexam.entity.v0.testpager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A published paper: the task to answer. isOld is 0 for a new task and non-zero when an unfinished
 * task of the paper is taken up again.
 */
public class PublishEntity implements Parcelable {

    public String taskId;
    public int isOld;

    public PublishEntity() {
    }

    protected PublishEntity(Parcel in) {
        taskId = in.readString();
        isOld = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeInt(isOld);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PublishEntity> CREATOR = new Creator<PublishEntity>() {
        @Override
        public PublishEntity createFromParcel(Parcel in) {
            return new PublishEntity(in);
        }

        @Override
        public PublishEntity[] newArray(int size) {
            return new PublishEntity[size];
        }
    };
}
