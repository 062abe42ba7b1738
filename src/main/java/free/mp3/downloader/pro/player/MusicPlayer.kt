/*
 * Common playback contract, so a caller can drive a player backend, or a wrapper that switches
 * between backends, without knowing which one it is.
 */
package free.mp3.downloader.pro.player

import free.mp3.downloader.pro.model.Song

interface MusicPlayer {
    fun prepareSong(song: Song)
    fun play()
    fun pause()
    fun stop()
    fun release()
    fun start()
    fun setVolume(volume: Float)
    fun seekTo(position: Int)
    fun getSessionId(): Int
    fun getPosition(): Int
    fun playSong(song: Song)
    fun preloadSong(song: Song)

    companion object {
    }
}
