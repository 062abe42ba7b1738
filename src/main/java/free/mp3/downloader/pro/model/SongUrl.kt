/*
 * SongUrl holds up to three locations for one track, a local one plus mp3 and m4a, and picks one
 * by a fixed priority: mp3, then m4a, then local. getValue, getUri, getMimeType and getExtension
 * all follow that order, so they agree on which source is used.
 */
package free.mp3.downloader.pro.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

data class SongUrl(
    var local: String = "",
    var mp3: String = "",
    var m4a: String = ""
) : Parcelable {

    override fun toString(): String {
        return Gson().toJson(this)
    }

    fun isEmpty(): Boolean {
        return local.isEmpty() && mp3.isEmpty() && m4a.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return !isEmpty()
    }

    /**
     * With mp3 empty, m4a "a.m4a" and local "/x", this returns "a.m4a"; when all three are empty
     * it returns local, which is then empty.
     */
    fun getValue(): String {
        return when {
            mp3.isNotEmpty() -> mp3
            m4a.isNotEmpty() -> m4a
            else -> local
        }
    }

    fun getUri(): Uri {
        return Uri.parse(getValue())
    }

    /**
     * When only local is set, the type falls back to audio/mpeg, the same as for a non-empty mp3.
     */
    fun getMimeType(): String {
        return when {
            mp3.isNotEmpty() -> "audio/mpeg"
            m4a.isNotEmpty() -> "audio/mp4"
            else -> "audio/mpeg"
        }
    }

    fun getExtension(): String {
        return when {
            mp3.isNotEmpty() -> ".mp3"
            m4a.isNotEmpty() -> ".m4a"
            else -> ".mp3"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is SongUrl && local == other.local && mp3 == other.mp3 && m4a == other.m4a -> true
            else -> false
        }
    }

    /**
     * Combines the same three fields that equals compares, multiplying by 31 at each step, so
     * equal SongUrls always hash equal.
     */
    override fun hashCode(): Int {
        var result = local.hashCode()
        result = 31 * result + mp3.hashCode()
        result = 31 * result + m4a.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(local)
        dest.writeString(mp3)
        dest.writeString(m4a)
    }

    companion object CREATOR : Parcelable.Creator<SongUrl> {
        override fun createFromParcel(source: Parcel): SongUrl {
            return SongUrl(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SongUrl?> {
            return arrayOfNulls(size)
        }
    }
}
