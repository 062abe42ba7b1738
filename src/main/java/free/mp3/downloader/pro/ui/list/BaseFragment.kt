/*
 * Common base of the list fragments; state saving just defers to Fragment.
 */
package free.mp3.downloader.pro.ui.list

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
