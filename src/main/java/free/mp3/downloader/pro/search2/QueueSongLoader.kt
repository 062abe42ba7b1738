/*
 * Loads a play queue for one album from the YouTube Music "next" endpoint and turns its panel
 * entries into Song objects. onIdChanged looks the album up in hotlistLoader's results and stores
 * its first song id and web id. fetchResults uses those two ids, with an apiKey from loadConfig,
 * to POST a JSON request, then parses the reply with Gson into the shared results and ids lists.
 * fetch and refresh wrap fetchResults and set ytFailed after an empty or failed load, so later
 * calls only hand back the current list. The query text is never sent, so onIdChanged has to run
 * before a fetch for the request to name the chosen album.
 */
package free.mp3.downloader.pro.search2

import android.content.Context
import log.util.Logger
import com.google.gson.Gson
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.model.emptyAlbum
import free.mp3.downloader.pro.serialize.yt_data_more.Content
import free.mp3.downloader.pro.serialize.ytmusic_queue.YTQueueSongs
import free.mp3.downloader.pro.utils.SongUtils
import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds a queue for the album chosen in hotlistLoader rather than searching by text.
 * hotlistLoader is read only in onIdChanged, and each request depends on the two ids stored there.
 */
class QueueSongLoader(context: Context, preference: AppPreferences, private val hotlistLoader: QueueSearch) : BaseSongLoader<Song>(context, preference) {

    companion object

    /**
     * Numbers tracks and is never reset in this class, so numbering runs on across loads. For
     * example, a first load of three songs gives 0, 1 and 2, and the next load starts at 3. It
     * only advances when a song is actually added.
     */
    private var songCount = 0
    /**
     * Set by onIdChanged and sent as playlistId in the request body. It is also the list_refresh
     * value in the path passed to loadConfig.
     */
    private var albumWebId = ""
    /**
     * Set by onIdChanged and sent as videoId in the request body. It is also the v value in the
     * path passed to loadConfig.
     */
    private var firstSongId = ""
    /**
     * Left empty, so asking for more adds nothing even though fetchResults stores continuation and
     * trackingParams.
     */
    override fun fetchMore() {}

    /**
     * Ignores the list it is given. Songs reach results only through fetchResults parsing the
     * queue reply.
     */
    override fun addItems(list: List<Content>?) {}

    /**
     * Synchronized so two callers cannot run fetchResults at once and interleave their clears and
     * adds on the shared lists. Once ytFailed is set, later calls never fetch again and just
     * return results.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<Song> {
        // Set before the ytFailed check and left as it is afterwards, so loading reflects the mode
        // of the last call even when no fetch ran.
        loading = isMore
        // The recursive calls below happen only after ytFailed is set, so they skip this block
        // and return at once. Recursion is never more than one level deep.
        if (!ytFailed) {
            try {
                // When loading more, the list is returned as it is, with no fetch.
                if (!loading) {
                    // fetchResults clears results and ids before it parses, so a successful load
                    // replaces the list instead of appending to it.
                    fetchResults()

                    // Nothing loaded: mark the fallback and return the current list
                    if (results.isEmpty()) {
                        ytFailed = true
                        return fetch(query, isMore)
                    }
                }
            } catch (e: Exception) {
                // Request errors such as an IOException from the connection land here. If they
                // happen after fetchResults cleared the lists, the list returned by the recursive
                // call is empty.
                e.printStackTrace()
                ytFailed = true
                return fetch(query, isMore)
            }
        }

        return results
    }

    /**
     * Has no second source of songs, so after ytFailed is set the fallback is just the list
     * already held.
     */
    override fun fallbackSearch(query: String, isMore: Boolean): ArrayList<Song> {
        return results
    }

    /**
     * Fixed label, whatever album or query is current.
     */
    override fun getSelectedChipText(): String {
        return "Queue"
    }

    /**
     * Left empty because the query text is never sent. The request is built only from the stored
     * ids.
     */
    override fun encodeQuery(query: String) {
    }

    /**
     * The running flag lets a refresh that arrives while another is in progress return the current
     * list at once, instead of queuing on the synchronized fetch.
     */
    override fun refresh(query: String): ArrayList<Song> {

        if(running){
            return results
        }
        running = true
        // Always passes isMore as false, so a real fetch happens unless ytFailed is already set.
        val loadSongs = fetch(query, false)
        running = false

        return loadSongs

    }

    override fun onIdChanged(albumId: Long) {

        // Matches on the album's numeric id among the results hotlistLoader already holds. No
        // request is made here.
        val firstOrNull = hotlistLoader.getResults().firstOrNull { it.id == albumId }

        // An id that is not found falls back to emptyAlbum(), so the stored ids are replaced by
        // that album's values instead of keeping the previous album's.
        val album: Album = firstOrNull ?: emptyAlbum()
        firstSongId = album.firstSong
        albumWebId = album.webId


    }

    /**
     * Fills results and ids from one POST to the next endpoint. Connection and read errors
     * propagate to fetch, while JSON parsing errors are caught below. continuation and
     * trackingParams are overwritten on every successful parse.
     */
    @Throws(IOException::class)
    override fun fetchResults() {

        // loadConfig runs only while apiKey is empty. It is given the selected song and album ids.
        if (apiKey.isEmpty()) {
            // Once apiKey is filled, later albums reuse it, so this path only affects the first
            // load that succeeds in getting a key.
            loadConfig("watch?v=$firstSongId&list_refresh=$albumWebId")
        }
        // The clears sit before the key check, so a missing key still leaves both lists empty.
        // fetch then treats that as a failed load and sets ytFailed.
        ids.clear()
        results.clear()
        // The key is checked again after loadConfig. If it is still empty, no request is made.
        if (apiKey.isEmpty()) {
            return
        }

        // The key travels in the query string. The album and song ids go only in the JSON body
        // built below.
        val url = URL("https://music.youtube.com/youtubei/v1/next?alt=json&key=$apiKey")
        Logger.log("getMusic->$url")
        val conn = url.openConnection() as HttpURLConnection
        conn.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
        )
        conn.setRequestProperty("accept", "application/json")
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("Referer", "https://music.youtube.com/")
        conn.setRequestProperty("Origin", "https://music.youtube.com/")
        // POST with doOutput set is needed so the JSON body can be written to the connection's
        // output stream.
        conn.requestMethod = "POST"
        conn.instanceFollowRedirects = true
        conn.doOutput = true

        // The six %s slots are filled in order: clientName, clientVersion, languageCode and
        // countryCode go into the client context, then firstSongId becomes videoId and albumWebId
        // becomes playlistId. The values are inserted as they are, with no JSON escaping. The flag
        // list and the other settings are fixed text sent unchanged on every request.
        val data = String.format(
            "{\"context\":{\"client\":{\"clientName\":\"%s\",\"clientVersion\":\"%s\",\"hl\":\"%s\",\"gl\":\"%s\",\"experimentIds\":[],\"utcOffsetMinutes\":180," +
                    "\"locationInfo\":{\"locationPermissionAuthorizationStatus\":\"LOCATION_PERMISSION_AUTHORIZATION_STATUS_UNSUPPORTED\"}," +
                    "\"musicAppInfo\":{\"musicActivityMasterSwitch\":\"MUSIC_ACTIVITY_MASTER_SWITCH_INDETERMINATE\"," +
                    "\"musicLocationMasterSwitch\":\"MUSIC_LOCATION_MASTER_SWITCH_INDETERMINATE\"}},\"capabilities\":{},\"request\":{\"internalExperimentFlags\":[{\"key\":\"music_display_empty_playlists\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_account_menu_impressum\",\"value\":\"true\"}," +
                    "{\"key\":\"music_disable_play_for_empty_playlists\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_mobile_web_access\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_responsive_list_item_mobile_web_treatment\",\"value\":\"true\"}," +
                    "{\"key\":\"kevlar_enable_vimio_callback\",\"value\":\"true\"}," +
                    "{\"key\":\"enable_video_list_browse_for_topical_mixes\",\"value\":\"true\"}," +
                    "{\"key\":\"force_music_enable_outertube_tastebuilder_browse\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_prelive_bylines\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_you_there\",\"value\":\"true\"}," +
                    "{\"key\":\"web_gel_debounce_ms\",\"value\":\"10000\"}," +
                    "{\"key\":\"polymer_page_data_load_refactoring\",\"value\":\"true\"}," +
                    "{\"key\":\"attach_child_on_gel_web\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_tastebuilder\",\"value\":\"true\"}," +
                    "{\"key\":\"client_streamz_web_flush_count\",\"value\":\"2\"}," +
                    "{\"key\":\"music_web_enable_hide_enclosing_action_on_playlist_edit\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_audio_quality_selector\",\"value\":\"true\"}," +
                    "{\"key\":\"enable_web_music_player_error_message_renderer\",\"value\":\"true\"}," +
                    "{\"key\":\"enable_client_streamz_web\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_playlist_id_in_responsive_list_play_button\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_album_page_alternate_releases_shelf\",\"value\":\"true\"}," +
                    "{\"key\":\"client_streamz_web_flush_interval_seconds\",\"value\":\"60\"}," +
                    "{\"key\":\"music_web_teamfood_dogfood_logos\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_mix_free_tier_curated_playlists\",\"value\":\"true\"}," +
                    "{\"key\":\"polymer_simple_endpoint\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_fill_page_type_in_playlist_endpoints\",\"value\":\"true\"}," +
                    "{\"key\":\"music_fill_text_endpoints_in_two_row_item_renderer\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_carousel_drag_scroll\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_body_line_height\",\"value\":\"1.4\"}," +
                    "{\"key\":\"flush_onbeforeunload\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_kav_prompt\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_scraper_metadata\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_signup_canonical_base_urls\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_album_details_more_button\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_player_attestation\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_play_buttons_on_album_detail_page\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_prebuffering\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_start_radio_for_search_albums\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_autoplay_blocked_prompt\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_scraper_metadata_for_detail_pages\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_send_initial_endpoint_for_playlist_urls\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_session_check_interval_millis\",\"value\":\"120000\"}," +
                    "{\"key\":\"ad_to_video_use_gel\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_service_worker_caching_strategy\",\"value\":\"passthrough\"}," +
                    "{\"key\":\"polymer2_not_shady_build\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_send_initial_endpoint_for_landing_page_urls\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_track_secondary_text_non_primary_artist_fallback\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_non_qwerty_friendly_like_dislike_shortcuts\",\"value\":\"true\"}," +
                    "{\"key\":\"enable_premium_voluntary_pause\",\"value\":\"true\"}," +
                    "{\"key\":\"debug_forced_promo_id\",\"value\":\"\"}," +
                    "{\"key\":\"music_web_enable_signed_out_playlist_sharing\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_app_non_teamfood\",\"value\":\"true\"}," +
                    "{\"key\":\"kevlar_use_vimio_behavior\",\"value\":\"true\"}," +
                    "{\"key\":\"web_logging_max_batch\",\"value\":\"100\"}," +
                    "{\"key\":\"music_web_fill_artist_endpoints_in_track_secondary_text\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_title_line_height\",\"value\":\"1.2\"}," +
                    "{\"key\":\"music_web_enable_madison_account_support\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_prelive_bylines\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_show_player_bezel\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_session_change_dialog\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_handle_active_session_changes\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_serve_app_for_scrapers\",\"value\":\"true\"}," +
                    "{\"key\":\"enable_web_music_signed_out\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_impressum\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_audio_only_playback\",\"value\":\"true\"}," +
                    "{\"key\":\"music_fill_multiple_artists_in_track_secondary_text\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_red_subscriber_icon_border\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_hide_carousel_buttons_on_non_hover_devices\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_see_all_expand_buttons\",\"value\":\"true\"}," +
                    "{\"key\":\"user_preference_collection_initial_browse_id\",\"value\":\"FEmusic_tastebuilder\"}," +
                    "{\"key\":\"kevlar_enable_vimio_logging\",\"value\":\"true\"}," +
                    "{\"key\":\"kevlar_import_vimio_behavior\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_like_buttons_on_album_detail_page\",\"value\":\"true\"}," +
                    "{\"key\":\"log_foreground_heartbeat_music_web\",\"value\":\"true\"}," +
                    "{\"key\":\"enable_playability_filtering_in_entity_manager\",\"value\":\"true\"}," +
                    "{\"key\":\"music_library_shelf_item_fetch_count_override\",\"value\":\"25\"}," +
                    "{\"key\":\"music_enable_responsive_list_items_for_search\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_share_for_search_albums\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_fill_artist_endpoints_in_release_secondary_text_in_library\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_disable_home_background_fetch\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_channel_creation\",\"value\":\"true\"}," +
                    "{\"key\":\"video_to_ad_use_gel\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_channel_alerts\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_album_entity_getbrowse\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_nitrate_based_tastebuilder_onboarding_flow\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_playlist_context_menu_share_endpoint\",\"value\":\"true\"}," +
                    "{\"key\":\"music_mobile_web_app_install_page\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_improve_your_recommendations_setting\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_confirm_add_existing_song_to_playlist\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_disable_mobile_miniplayer\",\"value\":\"true\"}," +
                    "{\"key\":\"music_entitlement_subscription_reads\",\"value\":\"true\"}," +
                    "{\"key\":\"music_enable_navigation_client_streamz\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_service_worker\",\"value\":\"true\"}," +
                    "{\"key\":\"kevlar_attach_vimio_behavior\",\"value\":\"true\"}," +
                    "{\"key\":\"music_web_enable_corrected_tastebuilder_ordering\",\"value\":\"true\"}]},\"user\":{\"enableSafetyMode\":false}}" +
                    " ,\"enablePersistentPlaylistPanel\":true,\"tunerSettingValue\":\"AUTOMIX_SETTING_NORMAL\",\"videoId\":\"%s\",\"playlistId\":\"%s\",\"isAudioOnly\":true }",
            clientName, clientVersion, languageCode, countryCode, firstSongId, albumWebId )

        val os: OutputStream = conn.outputStream
        // The body is encoded as UTF-8 to match the Content-Type header set above.
        os.write(data.toByteArray(charset("UTF-8")))
        conn.outputStream.flush()

        val sb = StringBuilder()

        // HttpURLConnection throws an IOException here for error status codes, which fetch catches
        // and turns into ytFailed. Lines are joined without separators, which is enough for a JSON
        // reply.
        conn.inputStream.bufferedReader().forEachLine { sb.append(it) }


        val s = sb.toString()
        // Parse errors are caught here and only logged. Songs added before the failure stay in
        // results.
        try {
            val ytData: YTQueueSongs? = Gson().fromJson(s, YTQueueSongs::class.java)
            if (ytData != null) {
                val panelRenderer = ytData.contents
                    ?.singleColumnMusicWatchNextResultsRenderer?.playlist?.playlistPanelRenderer

                // Only the first continuations entry is read. A missing one stores an empty string
                // rather than leaving the previous load's value in place.
                val cont: String = panelRenderer?.continuations?.firstOrNull()?.nextRadioContinuationData?.continuation?: ""
                continuation = cont

                val tcont: String = panelRenderer?.continuations?.firstOrNull()?.nextRadioContinuationData?.clickTrackingParams?: ""
                trackingParams = tcont
                println("continuation $continuation")
                println("trackContinuation $trackingParams")

                // Entries without a playlistPanelVideoRenderer or a videoId are skipped and never
                // take a track number.
                panelRenderer?.contents?.forEach {

                    val entity = it?.playlistPanelVideoRenderer

                    val vid = entity?.navigationEndpoint?.watchEndpoint?.videoId
                    if (vid != null) {


                        // Missing title, artist or duration text becomes an empty string instead
                        // of dropping the entry.
                        val name = entity.title?.runs?.firstOrNull()?.text ?: ""
                        // The first thumbnail becomes the icon and the last becomes the art. When
                        // only one thumbnail is present, both use the same url.
                        val url1 =  entity.thumbnail?.thumbnails?.firstOrNull()?.url ?: ""
                        val url3 =  entity.thumbnail?.thumbnails?.lastOrNull()?.url ?: ""
                        val artist = entity.shortBylineText?.runs?.firstOrNull()?.text ?: ""

                        val duration = entity.lengthText?.runs?.firstOrNull()?.text ?: ""

                        // Song ids are the video id's hash, made non-positive
                        var songId = vid.hashCode().toLong()
                        // For example, a hash of 12345 gives -12345, while -7 and 0 stay as they
                        // are. Two video ids with equal hashes get the same song id, so the second
                        // one is dropped by the check below.
                        if (songId > 0) songId *= -1L

                        // ids is cleared at the start of each load, so this removes repeats only
                        // within one reply.
                        if(!ids.contains(songId)) {
                            // albumId is 0 and the url is an empty SongUrl() for every queue song.
                            // Only the title, artist, duration, art, icon and webId come from the
                            // reply.
                            val song = Song(

                                id = songId,
                                albumId = 0,
                                title = name,
                                artist = artist,
                                album = "",
                                duration = SongUtils.parseDuration(duration),
                                trackNumber = songCount++,
                                type = 10,
                                url = SongUrl(),
                                webId = vid,
                                art = url3,
                                icon = url1
                            )

                            // The song and its id are added together, which keeps ids and
                            // results in step.
                            results.add(song)
                            ids.add(songId)
                        }
                    }

                }
            } else {
                // A null parse leaves results empty, so fetch then sets ytFailed.
                println("ytData null")
                Logger.log("ytData null")
            }
        } catch (e: java.lang.Exception) {
            // Songs added before the failure stay in results. fetch sets ytFailed only if no songs
            // were added.
            e.printStackTrace()
            Logger.log("ytData Exception")
        }


    }


}
