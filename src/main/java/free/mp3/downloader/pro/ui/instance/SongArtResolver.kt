/*
 * Serves song lists: it resolves album art, mirrors player state into LiveData, and runs song
 * popup-menu actions. getArt caches album art on both the song's icon and its art. load()
 * subscribes to the controller's song and state subjects, writes them into currentSong and
 * isPlaying on the main thread, and adds the subscriptions to the inherited disposables. Until
 * load() runs, the LiveData hold only their initial values. Queue changes from the menu run on io
 * threads. QueueUpdateTask replaces the queue, saves it, and then notifies PlayerService, in that
 * order.
 */
package free.mp3.downloader.pro.ui.instance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MenuItem
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.MutableLiveData
import free.mp3.downloader.pro.base.SongList
import free.mp3.downloader.pro.helpers.PlaylistHelper
import free.mp3.downloader.pro.loader.AlbumLoader
import free.mp3.downloader.pro.loader.PlaylistLoader
import free.mp3.downloader.pro.loader.PlaylistSongLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.manager.store.StatusSubjects
import free.mp3.downloader.pro.manager.store.WebQueueDb
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.player.PlaybackController
import free.mp3.downloader.pro.player.PlayerService
import free.mp3.downloader.pro.ui.dialog.DeleteSongDialog
import free.mp3.downloader.pro.ui.dialog.DownloadSongDialog
import free.mp3.downloader.pro.ui.dialog.ItemPickerDialog
import free.mp3.downloader.pro.ui.dialog.PermissionDialog
import free.mp3.downloader.pro.ui.dialog.PlaylistMediaFragment
import free.mp3.downloader.pro.ui.dialog.RenameSongDialog
import free.mp3.downloader.pro.ui.now_playing.NowPlayingActivity
import free.mp3.downloader.pro.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

class SongArtResolver(
        val context: Context, preference: AppPreferences,
        private val albumLoader: AlbumLoader,
        val playerController: PlaybackController,
        private val playlistLoader: PlaylistLoader,
        private val playlistSongLoader: PlaylistSongLoader)
    : BaseItemController<Song>(preference) {

    /**
     * Both start from init with a blank Song() and false. postValue can be called from any thread
     * and delivers the value on the main thread later.
     */
    val currentSong = MutableLiveData<Song>()
    val isPlaying = MutableLiveData<Boolean>()

    init {
        isPlaying.postValue(false)
        currentSong.postValue(Song())
    }

    override fun getArt(item: Song): String {
        // Example: an empty icon with albumId 7 sets both icon and art to getAlbumArt(7). Any
        // existing art is overwritten, and the method returns icon, not art.
        if (item.icon.isEmpty() && item.albumId > 0) {
            item.icon = albumLoader.getAlbumArt(item.albumId)
            item.art = item.icon
        }

        return item.icon
    }

    /**
     * Each call adds two more subscriptions, so calling it twice updates the LiveData twice per
     * emission.
     */
    override fun load() {
        disposables += playerController.songSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    currentSong.value = it
                }, StackTracePrinter)

        disposables += playerController.stateSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Every state other than STATE_PLAYING, such as paused, buffering or stopped,
                    // maps to false.
                    isPlaying.value = it == PlaybackStateCompat.STATE_PLAYING
                }, StackTracePrinter2)
    }

    fun showSongDialog(song: Song) {
        fragmentManager?.let {
            if (AppUtils.hasStoragePermission(context))
                DownloadSongDialog().showWithSong(it, song)
            else
                PermissionDialog().showDialog(it)
        }
    }

    /**
     * args is ignored. FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
     */
    override fun openList(args: Bundle) {
        val intent = Intent(context, NowPlayingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    inner class SongMenuListener(private val song: Song) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                0 -> fragmentManager?.let {
                    // playlistLoader.loadAll() runs on the calling thread. The song id is passed
                    // as a one-element long array under itemKey.
                    PlaylistMediaFragment().setModels(playlistLoader.loadAll())
                            .apply { arguments = Bundle().apply { putLongArray(ItemPickerDialog.itemKey, longArrayOf(song.id)) } }
                            .showDialog(it)
                }
                2 -> showSongDialog(song)
                3 -> fragmentManager?.let { RenameSongDialog().showItem(it, song) }
                1 -> fragmentManager?.let { DeleteSongDialog().showItem(it, song) }
                4 -> Schedulers.io().scheduleDirect {
                    // If the current song is not in the queue, index is null and nothing is
                    // inserted.
                    val index = playerController.indexOfSong(playerController.currentSong)
                    index?.let { playerController.insertSongs(it, mutableListOf(song)) }
                }
                5 -> Schedulers.io().scheduleDirect { playerController.enqueue(mutableListOf(song)) }
                6 -> Schedulers.io().scheduleDirect { playerController.removeFromQueue(song) }
                // A type 2 song is also deleted from whichever playlist id playlistSongLoader
                // currently holds, and the rated subject is signalled. Every song, whatever its
                // type, is then removed from the queue.
                7 -> Schedulers.io().scheduleDirect {
                    if (song.type == 2) {
                        PlaylistHelper.deleteMember(context, song.id, playlistSongLoader.playlistId)
                        StatusSubjects.getRatedSubject().onNext(true)
                    }
                    playerController.removeFromQueue(song)
                }
                else -> return false
            }

            return true
        }
    }

    /**
     * Nested rather than inner, so it takes the resolver explicitly and runs on whatever thread
     * executes the Runnable.
     */
    class QueueUpdateTask(private val resolver: SongArtResolver, private val songs: SongList) : Runnable {
        override fun run() {
            resolver.playerController.setQueue(songs)
            WebQueueDb.saveQueue(resolver.context, songs)
            resolver.playerController.sendAction(PlayerService.ACTION_UPDATE_QUEUE, false)
        }
    }

    /**
     * RxJava passes a Throwable to error consumers, so the cast succeeds when the object is used
     * as an onError handler, as load() does.
     */
    object StackTracePrinter : Consumer<Any> {
        override fun accept(t: Any) {
            t as Throwable
            t.printStackTrace()
        }
    }

    object StackTracePrinter2 : Consumer<Any> {
        override fun accept(t: Any) {
            t as Throwable
            t.printStackTrace()
        }
    }
}
