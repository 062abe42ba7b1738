/*
 * Base for model lists built on java.util.Vector, whose element methods are synchronized; the
 * overrides only forward size, contains, indexOf, lastIndexOf and remove to Vector with parameters
 * typed as T.
 */
package free.mp3.downloader.pro.base

import free.mp3.downloader.pro.model.Model
import java.util.Vector

abstract class ModelList<T : Model> : Vector<T>() {

    override val size: Int
        get() = super.size

    override operator fun contains(element: T): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: T): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: T): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: T): Boolean {
        return super.remove(element)
    }
}
