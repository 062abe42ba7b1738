/*
 * A grid layout manager that turns off predictive item animations, so RecyclerView skips their
 * pre-layout pass.
 */
package free.mp3.downloader.pro.utils

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager

class MyGridLayoutManager : GridLayoutManager {

    constructor(
        context: Context?,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Built in code, the grid has two columns.
     */
    constructor(context: Context?) : super(context, 2)

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
