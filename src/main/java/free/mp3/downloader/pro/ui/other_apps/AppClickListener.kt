package free.mp3.downloader.pro.ui.other_apps

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * Opens the store page of the app whose package name it carries. The rows are inflated from the
 * application context, so the activity is started in a new task.
 */
class AppClickListener(private val packageName: String?) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
