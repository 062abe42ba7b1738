/*
 * Lets the user pick one model from a list of titles and passes the selected ids with that model's
 * id to helper.addTo. setModels must run first, because it stores the models and fills itemNames
 * at the same indices, so selectedIndex maps straight back to a model.
 */
package free.mp3.downloader.pro.ui.dialog

import free.mp3.downloader.pro.helpers.BaseMediaHelper
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import premium.music.player.sd.downloader.R

abstract class MediaSelectionDialog<T : Model> : ItemPickerDialog<Song>() {

    private var models: ArrayList<T>? = null

    abstract val helper: BaseMediaHelper

    @Synchronized
    fun setModels(list: ArrayList<T>): MediaSelectionDialog<T> {
        models = list
        itemNames = Array(list.size) { "" }
        list.forEachIndexed { index, it ->
            itemNames[index] = it.title
        }

        return this
    }

    override fun onItemSelected() {
        val context = context ?: return
        val ids = selectedIds ?: return
        val list = models ?: return

        Schedulers.io().scheduleDirect {
            // Inside this lambda, this is the dialog, so it is the same lock that @Synchronized
            // takes in setModels. The index check skips the add when the list is empty or shorter
            // than selectedIndex, and the done toast still follows on the main thread.
            synchronized(this) {
                if (list.size > 0 && selectedIndex < list.size) {
                    helper.addTo(context, ids, list[selectedIndex].id)
                }
            }
            AndroidSchedulers.mainThread().scheduleDirect {
                val text = context.getString(R.string.info_done)
                AppUtils.showShortToast(context, text)
            }
        }
    }


    public override fun onDestroyView() {
        super.onDestroyView()
    }

}
