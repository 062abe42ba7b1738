/*
 * Explains the storage permission and, on confirm, asks the host activity for read and write
 * external storage under request code 123; nothing is requested once detached.
 */
package free.mp3.downloader.pro.ui.dialog

import android.Manifest
import androidx.core.app.ActivityCompat
import free.mp3.downloader.pro.model.Model
import premium.music.player.sd.downloader.R

class PermissionDialog : ItemDialog<Model>(R.string.header_permission, R.string.ok, R.string.permission_desc) {

    override fun onConfirm() {
        activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 123) }
    }

}
