/*
 * Album is a parcelable Model whose identity is its id alone: equals and hashCode ignore title,
 * type, art, webId and firstSong, so two copies differing only in art compare equal. The parcel
 * stores values by position with no field names, so writeToParcel and CREATOR must keep the same
 * field order.
 */
package free.mp3.downloader.pro.model

import android.os.Parcel
import android.os.Parcelable

data class Album(
    override val id: Long,
    override val title: String,
    val type: Int,
    var art: String,
    val webId: String = "",
    val firstSong: String = ""
) : Model {
    override fun equals(other: Any?): Boolean {
        return other is Album && id == other.id
    }

    override fun hashCode(): Int {
        // Keeps only the low 32 bits of the Long id, so ids 1 and 4294967297 share a hash; equals
        // still tells them apart.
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
        dest.writeString(webId)
        dest.writeString(firstSong)
    }

    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(source: Parcel): Album = Album(
            source.readLong(),
            source.readString()!!,
            source.readInt(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Album?> = arrayOfNulls(size)
    }
}
