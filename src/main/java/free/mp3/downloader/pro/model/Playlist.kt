/*
 * Playlist is a parcelable Model identified by id alone, holding a webId string, a type code and a
 * mutable art string.
 */
package free.mp3.downloader.pro.model

import android.os.Parcel
import android.os.Parcelable

data class Playlist(
    override val id: Long,
    override val title: String,
    val webId: String,
    val type: Int,
    var art: String
) : Model {
    override fun equals(other: Any?): Boolean {
        return other is Playlist && id == other.id
    }

    override fun hashCode(): Int {
        // Keeps only the low 32 bits of the Long id, so hashes can collide, but equals still
        // compares the full id.
        return id.toInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        // Here webId is written before type, unlike Album, where type comes before its strings;
        // createFromParcel must read them in this same order.
        dest.writeString(webId)
        dest.writeInt(type)
        dest.writeString(art)
    }

    companion object CREATOR : Parcelable.Creator<Playlist> {
        override fun createFromParcel(source: Parcel): Playlist = Playlist(
            source.readLong(),
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Playlist?> = arrayOfNulls(size)
    }
}
