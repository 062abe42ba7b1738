/*
 * Holds three app-wide BehaviorSubjects, each replaying its latest value to new subscribers and
 * empty until something is emitted.
 */
package free.mp3.downloader.pro.manager.store

import io.reactivex.subjects.BehaviorSubject

object StatusSubjects {

    private val ratedSubject = BehaviorSubject.create<Boolean>()

    private val stringSubject = BehaviorSubject.create<String>()

    private val statusSubject = BehaviorSubject.create<Boolean>()

    @JvmStatic
    fun getRatedSubject() = ratedSubject

    @JvmStatic
    fun getStringSubject() = stringSubject

    @JvmStatic
    fun getStatusSubject() = statusSubject
}
