/*
 * Holds one app row's name text view and logo image view, looked up once by id so OtherAppsAdapter
 * can bind rows without searching again.
 */
package free.mp3.downloader.pro.ui.other_apps

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import free.mp3.downloader.pro.AppResources.ViewIdConstants

class AppViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {

    val nameView: TextView
    val logoView: ImageView

    init {
        nameView = itemView.findViewById(ViewIdConstants.appName)
        logoView = itemView.findViewById(ViewIdConstants.appLogo)
    }
}
