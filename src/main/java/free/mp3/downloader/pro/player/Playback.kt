/*
 * Holds the shared playback state, the latest song as a BehaviorSubject, and callback slots that
 * the player classes call; each callback is a no-op until a listener assigns it.
 */
package free.mp3.downloader.pro.player

import android.app.Notification
import free.mp3.downloader.pro.model.Song
import io.reactivex.subjects.BehaviorSubject

class Playback {

    /**
     * Volatile, so a write on one thread is seen by readers such as postNotification's main-thread
     * task.
     */
    @Volatile
    var state: Int = 0

    val songSubject: BehaviorSubject<Song> = BehaviorSubject.create()


    var onAction: (Int) -> Unit = {}

    var onError: (String?) -> Unit = {}

    var onReady: () -> Unit = {}

    var onPositionChanged: (Int) -> Unit = {}

    var onDurationChanged: (Int) -> Unit = {}

    var onPause: () -> Unit = {}

    var onStop: () -> Unit = {}


    var onNotification: (Int, Notification) -> Unit = { _, _ -> }

    var onNotificationDismiss: (Boolean) -> Unit = {}


}
