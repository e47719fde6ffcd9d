/*
 * Makes a song record parcelable: writeToParcel flattens the three fields and CREATOR rebuilds a
 * Song through the Parcel constructor.
 */
package com.meldavan.jisuqingliguanjia.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A song of the built-in list. path is the file name inside assets; isSelected marks the song
 * now playing.
 */
public class Song implements Parcelable {
    public String name;
    public String path;
    public boolean isSelected;

    public Song() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: name, path, then the flag as
     * one byte where any nonzero value means true. Changing one order without the other mixes up
     * the fields.
     */
    protected Song(Parcel in) {
        name = in.readString();
        path = in.readString();
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
