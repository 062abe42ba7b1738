/*
 * Binds a list of OtherApp entries to rows, one AppViewHolder per row, showing each app's name and
 * a logo loaded through GlideHelper.
 */
package free.mp3.downloader.pro.ui.other_apps

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

import free.mp3.downloader.pro.serialize.OtherApp
import free.mp3.downloader.pro.utils.GlideHelper

class OtherAppsAdapter(private val context: Context?, apps: ArrayList<OtherApp>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val apps: ArrayList<OtherApp>

    init {
        this.apps = apps
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates AppViewHolder.
        val appViewHolder = holder as AppViewHolder
        val app = this.apps[position]

        appViewHolder.nameView.text = app.name
        GlideHelper.with(appViewHolder.logoView).load(app.logo).into(appViewHolder.logoView)

        // One listener per bind is shared by name and logo, so a tap on either acts on this row's
        // package name; rebinding a recycled row replaces it.
        val listener = AppClickListener(app.packageName)
        appViewHolder.nameView.setOnClickListener(listener)
        appViewHolder.logoView.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AppViewHolder(LayoutInflater.from(context).inflate(premium.music.player.sd.downloader.R.layout.instance_app, parent, false))
    }

    override fun getItemCount(): Int {
        return apps.size
    }
}
