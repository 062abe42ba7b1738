/*
 * Artist is a parcelable Model compared and hashed by id only, carrying song and album counts plus
 * a mutable art string. The parcel is positional, so the order writeToParcel uses (id, title,
 * type, songsCount, albumsCount, art) must match the argument order read back in createFromParcel.
 */
package free.mp3.downloader.pro.model

import android.os.Parcel
import android.os.Parcelable

data class Artist(
    override val id: Long,
    override val title: String,
    val type: Int,
    val songsCount: Int,
    val albumsCount: Int,
    var art: String
) : Model {
    override fun equals(other: Any?): Boolean {
        return other is Artist && id == other.id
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
        dest.writeInt(songsCount)
        dest.writeInt(albumsCount)
        dest.writeString(art)
    }

    companion object CREATOR : Parcelable.Creator<Artist> {
        /**
         * The three readInt calls fill type, songsCount and albumsCount in that order.
         */
        override fun createFromParcel(source: Parcel): Artist = Artist(
            source.readLong(),
            source.readString()!!,
            source.readInt(),
            source.readInt(),
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Artist?> = arrayOfNulls(size)
    }
}
