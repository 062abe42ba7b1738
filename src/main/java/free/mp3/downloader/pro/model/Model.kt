/*
 * Common parcelable contract giving every model a numeric id and a title.
 */
package free.mp3.downloader.pro.model

import android.os.Parcelable

interface Model : Parcelable {
    val id: Long
    val title: String
}
