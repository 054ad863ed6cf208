/*
 * Carries one ringtone between the database, the download code and Intents. toContentValuesV2 and
 * toContentValuesV3 build rows keyed by the table's column names for schema versions 2 and 3.
 * writeToParcel writes every field, including id and isDownloading, which the constructor does not
 * take, and CREATOR reads them back in the same order.
 */
package com.cyravel.coolringtonesfreedownload.data

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable

/**
 * One row of the `ringtones` table. A bundled ringtone keeps its asset name in localUri until it is
 * imported; a remote one keeps its download url in url. isDownloading is not stored.
 */
class Ringtone(
    val name: String,
    val categoryName: String,
    val categoryIndex: Int,
    val url: String?,
    var localUri: String?,
    var downloadId: Long?,
    val isRewarded: Boolean,
    val isFavorite: Boolean,
    var isDownloaded: Boolean,
    val length: Int
) : Parcelable {
    /**
     * Set after construction, as RingtoneDaoImpl does; 0 is turned into NULL by the insert
     * statement, so SQLite assigns the key.
     */
    var id: Int = 0
    var isDownloading: Boolean = false

    /** The columns of schema version 2, which has no length. */
    fun toContentValuesV2(): ContentValues {
        val values = ContentValues()
        values.put("fileName", name)
        values.put("categoryName", categoryName)
        values.put("categoryIndex", categoryIndex)
        values.put("locationOriginal", url)
        values.put("locationFilesystem", localUri)
        values.put("downloadId", downloadId)
        values.put("isRewarded", isRewarded)
        values.put("isFavorite", isFavorite)
        values.put("isDownloaded", isDownloaded)
        return values
    }

    /**
     * Builds on the V2 map, so the two versions share every column but length.
     */
    fun toContentValuesV3(): ContentValues {
        val values = toContentValuesV2()
        values.put("length", length)
        return values
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(categoryName)
        dest.writeInt(categoryIndex)
        dest.writeString(url)
        dest.writeString(localUri)
        // writeValue tags the value's type, so a null downloadId survives the trip and readValue
        // returns it as null.
        dest.writeValue(downloadId)
        dest.writeInt(if (isRewarded) 1 else 0)
        dest.writeInt(if (isFavorite) 1 else 0)
        dest.writeInt(if (isDownloaded) 1 else 0)
        // createFromParcel reads exactly this sequence; a new field must go in at the same place
        // in both.
        dest.writeInt(length)
        dest.writeInt(id)
        dest.writeInt(if (isDownloading) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Ringtone> {
            override fun createFromParcel(source: Parcel): Ringtone {
                // Kotlin evaluates the arguments left to right, which is what lines the reads up
                // with writeToParcel; name and categoryName are always written non-null, so the !!
                // holds for parcels this class wrote.
                val ringtone = Ringtone(
                    source.readString()!!, source.readString()!!, source.readInt(),
                    source.readString(), source.readString(), source.readValue(null) as Long?,
                    source.readInt() == 1, source.readInt() == 1, source.readInt() == 1, source.readInt()
                )
                ringtone.id = source.readInt()
                ringtone.isDownloading = source.readInt() == 1
                return ringtone
            }

            override fun newArray(size: Int): Array<Ringtone?> = arrayOfNulls(size)
        }
    }
}
