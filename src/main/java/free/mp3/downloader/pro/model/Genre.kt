/*
 * Genre is the smallest parcelable Model: id, title, type and a mutable art string, with equals
 * and hashCode based on id only. createFromParcel reads a long, a string, an int and a string, the
 * exact order writeToParcel writes them; changing one side alone shifts every later field.
 */
package free.mp3.downloader.pro.model

import android.os.Parcel
import android.os.Parcelable

data class Genre(
    override val id: Long,
    override val title: String,
    val type: Int,
    var art: String
) : Model {
    override fun equals(other: Any?): Boolean {
        return other is Genre && id == other.id
    }

    override fun hashCode(): Int {
        return id.toInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeInt(type)
        dest.writeString(art)
    }

    companion object CREATOR : Parcelable.Creator<Genre> {
        override fun createFromParcel(source: Parcel): Genre = Genre(
            source.readLong(),
            source.readString()!!,
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Genre?> = arrayOfNulls(size)
    }
}
