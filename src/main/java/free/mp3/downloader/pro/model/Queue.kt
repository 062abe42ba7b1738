/*
 * Queue is a parcelable Model whose webId, songId, type and art are private, so outside code reads
 * only id and title, while the other fields still survive a parcel round trip. Equality and
 * hashing use id alone.
 */
package free.mp3.downloader.pro.model

import android.os.Parcel
import android.os.Parcelable

data class Queue(
    override val id: Long,
    override val title: String,
    private val webId: String,
    private val songId: String,
    private val type: Int,
    private val art: String
) : Model {
    override fun equals(other: Any?): Boolean {
        return other is Queue && id == other.id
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
        dest.writeString(webId)
        dest.writeString(songId)
        dest.writeInt(type)
        dest.writeString(art)
    }

    companion object CREATOR : Parcelable.Creator<Queue> {
        /**
         * Reads in write order: id, title, webId, songId, type, art. The three consecutive strings
         * are told apart only by their position.
         */
        override fun createFromParcel(source: Parcel): Queue = Queue(
            source.readLong(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int): Array<Queue?> = arrayOfNulls(size)
    }
}
