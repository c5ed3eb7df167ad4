/*
 * A feed entry model that lives in memory, is stored as a database row and is passed between
 * components as a Parcelable. Text fields start empty and have add* methods that append, so text
 * arriving in pieces can be built up; setDate accumulates date text the same way. FromCursor and
 * ContentValues use the same column names, storing the date as text through dateHelper's
 * formatter. The Parcel constructor and writeToParcel must keep the same field order. The file
 * name and path of the audio file are derived from the id.
 */
package com.telvevik.lib.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvevik.lib.helpers.dateHelper;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class item implements android.os.Parcelable {

    /**
     * Zero until the item is stored or loaded; isNew relies on that.
     */
    private long id; // database
    private String guid = "";
    private String name = "";
    private String description = "";
    private String page = "";
    private String audio = "";
    private String category = "";
    private Date date;
    private boolean favourite = false;
    private boolean dowloaded = false;

    /**
     * Holds the date text received so far, so a split value can be joined with the next piece.
     */
    private String prevDateData = "";   // save previous date data, as later pieces belong to it

    public boolean isNew() {
        return id == 0;
    }

    /**
     * Always returns false.
     */
    public boolean isChanged() {
        return false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Appends rather than replaces, like the other add* methods, so pieces can be joined.
     */
    public void addGuid(String guid){ this.guid += guid; }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addName(String name){
        this.name += name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addDescription(String description){ this.description += description; }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void addPage(String page) {
        this.page += page;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void addAudio(String audio) {
        this.audio += audio;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void addCategory(String category) {
        this.category += category;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Tries the pattern without a weekday first, then the one with a weekday. Locale.US keeps
     * month and day names in English whatever the device locale. On failure it leaves date
     * unchanged and returns false. SimpleDateFormat.parse reads from the start and ignores
     * trailing text.
     */
    private boolean setDateInternal(String date){

        // 01 Dec 2016 12:53:08 +1100
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss Z", Locale.US);

        try {
            this.date = dateFormat.parse(date);
        } catch (ParseException e) {
            // Sat, 18 Feb 2016 12:53:08 +1100
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            try {
                this.date = dateFormat1.parse(date);
            } catch (ParseException f) {
                return false;
            }
        }
        return true;
    }

    /**
     * Text is appended to the earlier text. "01 Dec 2016 12:" fails, so date becomes now; a later
     * "53:08 +1100" then parses "01 Dec 2016 12:53:08 +1100", and a trailing line break keeps it.
     */
    public void setDate(String date) {
        // prevDateData is never cleared, so every call parses all the date text given to this item
        // so far.
        this.prevDateData += date;
        if( !setDateInternal(this.prevDateData)) {
            // Falls back to the current time so the date is never left null after a failed parse.
            this.date = new Date();
        }
    }

    /**
     * Tries three patterns in turn and does not use prevDateData. For example, "Tue - May 28,
     * 2013" fails the first two and matches the third. If all three fail, the date becomes the
     * current time, because convertedDate starts as new Date().
     */
    public void setDateWithoutTime(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(date);
        } catch (ParseException e) {
            // sat, 18 feb 2016
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
            try {
                convertedDate = dateFormat1.parse(date);
            } catch (ParseException f) {
                // Tue - May 28, 2013
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE - MMM dd, yyyy", Locale.US);
                try {
                    convertedDate = dateFormat2.parse(date);
                } catch (ParseException g) {
                }
            }
        }
        this.date = convertedDate;
    }


    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }


    public boolean isDowloaded() {
        return dowloaded;
    }

    public void setDowloaded(boolean dowloaded) {
        this.dowloaded = dowloaded;
    }

    public String getFilePath(Context context)
    {
        // The file is named after the database id, so id 42 gives "<filesDir>/42.mp3". An unsaved
        // item with id 0 maps to "0.mp3".
        String filename = this.getId() + ".mp3";
        String path = context.getFilesDir() + "/" + filename;
        return path;
    }

    public String getFileName()
    {
        String filename = this.getId() + ".mp3";
        return filename;
    }

    /**
     * Columns are read by name and must match the keys written in ContentValues, plus "id". The
     * date stays null when the column is null, empty or does not parse. Booleans are stored as
     * integers, where 1 means true.
     */
    public static item FromCursor(Cursor cursor)
    {
        Format formatterDateTime = dateHelper.getDateTimeFormatter();
        item ret = new item();
        ret.id = cursor.getLong(cursor.getColumnIndex("id"));
        ret.guid = cursor.getString(cursor.getColumnIndex("guid"));
        ret.name = cursor.getString(cursor.getColumnIndex("name"));
        ret.description = cursor.getString(cursor.getColumnIndex("description"));
        ret.page = cursor.getString(cursor.getColumnIndex("page"));
        ret.audio = cursor.getString(cursor.getColumnIndex("audio"));
        ret.category = cursor.getString(cursor.getColumnIndex("category"));
        String strDate = cursor.getString(cursor.getColumnIndex("date"));
        if( strDate != null && !strDate.isEmpty()){
            try {
                ret.date = (Date) formatterDateTime.parseObject(strDate);
            } catch  (ParseException e) {
            }
        }
        ret.favourite = cursor.getInt(cursor.getColumnIndex("favourite")) == 1;
        ret.dowloaded = cursor.getInt(cursor.getColumnIndex("dowloaded")) == 1;
        return ret;
    }

    public ContentValues ContentValues()
    {
        Format formatterDateTime = dateHelper.getDateTimeFormatter();
        // The id is not put, so these values carry only the content columns.
        ContentValues ret = new ContentValues();
        ret.put("guid", this.guid);
        ret.put("name", this.name);
        ret.put("description", this.description);
        ret.put("page", this.page);
        ret.put("audio", this.audio);
        ret.put("category", this.category);
        // A null date is stored as SQL NULL, which FromCursor reads back as a null date.
        ret.put("date", this.date == null ? null : formatterDateTime.format(this.date));
        // ContentValues stores booleans as 1 or 0, which matches the == 1 checks in FromCursor.
        ret.put("favourite", this.favourite);
        ret.put("dowloaded", this.dowloaded);
        return ret;
    }

    public item() {
    }

    @Override
    public String toString() {
        // Produces output such as "(@) Name [cat, date] (*)", with the markers present only when
        // the item is downloaded or a favourite.
        return String.format("%s%s [%s, %s] %s",
                this.dowloaded ? "(@) " : "",
                this.name, this.category, this.date,
                this.favourite ? " (*)" : "");
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel values are positional.
     */
    private item(Parcel source)
    {
        this.id = source.readLong();
        this.guid = source.readString();
        this.name = source.readString();
        this.description = source.readString();
        this.page = source.readString();
        this.audio = source.readString();
        this.category = source.readString();
        // The Date travels as a Serializable, so a null date is written and read back as null.
        this.date = (Date) source.readSerializable();
        this.favourite = source.readInt() == 1;
        this.dowloaded = source.readInt() == 1;
    }

    /**
     * Android requires this static CREATOR field to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<item> CREATOR
            = new Parcelable.Creator<item>() {
        public item createFromParcel(Parcel in) {
            return new item(in);
        }

        public item[] newArray(int size) {
            return new item[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.guid);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.page);
        dest.writeString(this.audio);
        dest.writeString(this.category);
        dest.writeSerializable(this.date);
        dest.writeInt(this.favourite ? 1 : 0);
        dest.writeInt(this.dowloaded ? 1 : 0);
    }

    /**
     * The page doubles as the guid, so items built this way are deduplicated by page in
     * items.merge.
     */
    public item(String name, String page, Date date) {
        this.name = name;
        this.guid = page;
        this.page = page;
        this.date = date;
    }
}
