/*
 * Parcelable period with an id, a name, start and end times, an interval and a note, sent as a
 * six-string array. The four Long fields are written with toString and parsed back with
 * Long.parseLong. Those fields must therefore be non-null before writing, and their slots must
 * hold decimal text when read.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PeriodRecord implements Parcelable {

    public Long id;
    public String name;
    public Long startTime;
    public Long endTime;
    public Long interval;
    public String scheduleNote;

    public PeriodRecord() {

    }

    public PeriodRecord(Parcel in) {
        // Slot order is id, name, startTime, endTime, interval, scheduleNote, matching
        // writeToParcel.
        String[] data = new String[6];
        in.readStringArray(data);

        this.id = Long.parseLong(data[0]);
        this.name = data[1];
        this.startTime = Long.parseLong(data[2]);
        this.endTime = Long.parseLong(data[3]);
        this.interval = Long.parseLong(data[4]);
        this.scheduleNote = data[5];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[] {
                this.id.toString(), this.name, this.startTime.toString(), this.endTime.toString(), this.interval.toString(), this.scheduleNote
        });
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PeriodRecord createFromParcel(Parcel in) {
            return new PeriodRecord(in);
        }

        public PeriodRecord[] newArray(int size) {
            return new PeriodRecord[size];
        }
    };
}
