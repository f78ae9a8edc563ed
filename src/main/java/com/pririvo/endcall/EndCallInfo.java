/*
 * Holds the details of one ended call and travels between components as a Parcelable.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order;
 * adding a field means changing both.
 */
package com.pririvo.endcall;

import android.os.Parcel;
import android.os.Parcelable;

public class EndCallInfo implements Parcelable {
    public String name;
    public String number;
    /**
     * CallHandler fills this from Preferences rather than from the call log.
     */
    public int duration;
    /**
     * Raw CallLog.Calls TYPE value; typeString is its localized label.
     */
    public int type;
    public String typeString;
    public long date;
    public String callLogId;
    public int missedCount;
    /**
     * Written to the parcel but left out of toString.
     */
    public boolean fromValueGuide;

    public EndCallInfo() {
    }

    @Override
    public String toString() {
        return "EndCallInfo{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", duration=" + duration +
                ", type=" + type +
                ", typeString='" + typeString + '\'' +
                ", date=" + date +
                ", callLogId='" + callLogId + '\'' +
                ", missedCount=" + missedCount +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.number);
        dest.writeInt(this.duration);
        dest.writeInt(this.type);
        dest.writeString(this.typeString);
        dest.writeLong(this.date);
        dest.writeString(this.callLogId);
        dest.writeInt(this.missedCount);
        // The boolean travels as a byte 1 or 0 and is read back as true for any non-zero byte.
        dest.writeByte((byte) (fromValueGuide ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel writes; any mismatch shifts every later field.
     */
    public EndCallInfo(Parcel in) {
        this.name = in.readString();
        this.number = in.readString();
        this.duration = in.readInt();
        this.type = in.readInt();
        this.typeString = in.readString();
        this.date = in.readLong();
        this.callLogId = in.readString();
        this.missedCount = in.readInt();
        this.fromValueGuide = in.readByte() != 0;
    }

    public static final Parcelable.Creator<EndCallInfo> CREATOR = new Parcelable.Creator<EndCallInfo>() {
        @Override
        public EndCallInfo createFromParcel(Parcel source) {
            return new EndCallInfo(source);
        }

        @Override
        public EndCallInfo[] newArray(int size) {
            return new EndCallInfo[size];
        }
    };
}
