/*
 * Song is the parcelable track model, carrying ids, display text, duration, track number, a nested
 * SongUrl and image strings. Equality and hashing use only id, which is mutable, so changing the
 * id of a Song held in a HashSet or used as a map key leaves it filed under its old hash. toString
 * returns the Gson JSON of all fields.
 */
package free.mp3.downloader.pro.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class Song(
    override var id: Long,
    val albumId: Long,
    override var title: String,
    var artist: String,
    var album: String,
    var duration: Long,
    val trackNumber: Int,
    val type: Int,
    val url: SongUrl,
    var webId: String,
    var art: String,
    var icon: String
) : Model {

    /**
     * No-argument constructor that sets every number to zero, every string to empty and url to an
     * empty SongUrl.
     */
    constructor() : this(0, 0, "", "", "", 0, 0, 0, SongUrl(),"" , "", "")

    override fun equals(other: Any?): Boolean {
        return other is Song && id == other.id
    }

    override fun hashCode(): Int {
        return id.toInt()
    }

    override fun toString(): String {
        return Gson().toJson(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(albumId)
        dest.writeString(title)
        dest.writeString(artist)
        dest.writeString(album)
        dest.writeLong(duration)
        dest.writeInt(trackNumber)
        dest.writeInt(type)
        // SongUrl writes its three strings inline at this point, and createFromParcel calls
        // SongUrl.createFromParcel at the matching position, so the nested fields sit between type
        // and webId on both sides.
        url.writeToParcel(dest, 0)
        dest.writeString(webId)
        dest.writeString(art)
        dest.writeString(icon)
    }

    companion object CREATOR : Parcelable.Creator<Song> {
        override fun createFromParcel(source: Parcel): Song = Song(
            source.readLong(),
            source.readLong(),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!,
            source.readLong(),
            source.readInt(),
            source.readInt(),
            SongUrl.createFromParcel(source),
            source.readString()!!,
            source.readString()!!,
            source.readString()!!

        )

        override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)
    }
}
