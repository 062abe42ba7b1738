/*
 * Loads the tracks of one YouTube Music playlist as Song objects, trying the music.youtube.com
 * browse endpoint first and a second source when that fails. onIdChanged must run before fetch,
 * because it turns the chosen playlist id into a web id and stores it on
 * secondSource.secondApi.baseQuery, which fetchResults reads to build its config path. fetch calls
 * fetchResults for the first page or fetchMore for later pages. Both POST the same JSON body,
 * parse the reply with Gson, update continuation and trackingParams, and pass the track items to
 * addSongs, which fills the shared results and ids. An empty first page, or any exception from
 * those calls, sets ytFailed, and from then on fetch and drainSongs delegate to secondSource.
 */
package free.mp3.downloader.pro.search2

import android.content.Context
import timber.log.Timber
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.gson.Gson
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Song
import free.mp3.downloader.pro.model.SongUrl
import free.mp3.downloader.pro.model.emptyPlaylist
import free.mp3.downloader.pro.search.config.YoutubePlaylistSource
import free.mp3.downloader.pro.serialize.ytmusic_playlist.ContentXX
import free.mp3.downloader.pro.serialize.ytmusic_playlist.YTMusicPlaylist
import free.mp3.downloader.pro.serialize.yt_data_more.Content
import free.mp3.downloader.pro.utils.SongUtils
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds on state from BaseSongLoader: results and ids hold the loaded songs, continuation and
 * trackingParams carry the paging token, and ytFailed, loading and running steer each request.
 * secondSource provides both the fallback loader and the playlist web id slot, and playlistLoader
 * provides the playlists that onIdChanged searches.
 */
class YTPlaylistLoader(context:Context, preference: AppPreferences, val secondSource: YoutubePlaylistSource, private val playlistLoader: PlaylistSearch) : BaseSongLoader<Song>(context,preference) {

    override fun getSelectedChipText(): String {
        return "Songs"
    }

    /**
     * Synchronized on this loader, so a playlist switch cannot interleave with a fetch and change
     * baseQuery halfway through a request.
     */
    @Synchronized
    override fun onIdChanged(id: Long) {
        val playlistSearch = playlistLoader
        // Refill the playlist results from the second source when the primary search failed
        if (playlistSearch.ytFailed) {
            playlistSearch.getResults().clear()
            // When the playlist search's own API also failed, the list is rebuilt from that API's
            // fallbackApi instead, so the lookup below still has playlists to match against.
            if (playlistSearch.playlistApi.failed) {
                playlistSearch.getResults().addAll(playlistSearch.playlistApi.fallbackApi.getResults())
            } else {
                playlistSearch.getResults().addAll(playlistSearch.playlistApi.getResults())
            }
        }
        // The id is matched against whatever results the playlist search holds now. For example,
        // if id 42 is not among them, emptyPlaylist() is used and its webId becomes the baseQuery.
        val playlist = playlistSearch.getResults().firstOrNull { it.id == id } ?: emptyPlaylist()
        // fetchResults builds its "playlist?list=" path from this value, and drainSongs relies on
        // it when it pages through secondApi, so a later fetch loads the playlist chosen here.
        secondSource.secondApi.baseQuery = playlist.webId
    }

    override fun addItems(list: List<Content>?) {

    }

    /**
     * Position given to each new Song, increased only in addSongs. No method in this class resets
     * it, so numbering carries on across fetchResults calls.
     */
    private var trackIndex=0

    override fun encodeQuery(query: String) = Unit

    /**
     * Returns the shared results list itself, not a copy, except on the fallback path, which
     * returns whatever secondSource.fetch produces.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<Song> {
        // Records whether this call asks for a further page (true) or a fresh first page (false),
        // and that choice decides the branch below.
        loading = isMore
        if (!ytFailed) {
            try {
                if (!loading) {
                    fetchResults()
                    // An empty first page counts as a failure. After ytFailed is set, the
                    // recursive call takes the else branch and goes straight to fallbackSearch, so
                    // it recurses at most one level.
                    if (results.isEmpty()) {
                        ytFailed = true
                        return fetch(query, isMore)
                    }
                } else {
                    fetchMore()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ytFailed = true
                continuation = ""
                return fetch(query, isMore)
            }
            // Reached only when ytFailed was false on entry and no exception occurred, so the flag
            // stays false.
            ytFailed = false
        } else {
            // Within this class, nothing sets ytFailed back to false after it becomes true, so
            // every later call on this instance takes this branch.
            Timber.d("Fail get second loader")
            // Reports each fallback use to Answers as a custom event before delegating.
            Answers.getInstance().logCustom(CustomEvent("YoutubeMusicLoader").putCustomAttribute("YoutubeMusicLoader ", "Error  "))
            return fallbackSearch(query, isMore)
        }
        return results
    }

    /**
     * The running flag guards against overlapping refreshes. A call that arrives while one is in
     * progress gets the current results list at once instead of starting another fetch.
     */
    override fun refresh(query: String): ArrayList<Song> {
        if(running){
            return results
        }

        running = true
        val r = fetch(query,false)

        running = false

        return r
    }

    /**
     * Delegates paging to secondSource, passing the same query and isMore flag.
     */
    override fun fallbackSearch(query: String, isMore: Boolean): ArrayList<Song> =  secondSource.fetch(query,isMore)



    /**
     * Loads every page of the current playlist and returns the complete list. It pages through
     * secondApi when the YouTube Music path has already failed, and through continuation tokens
     * otherwise.
     */
    fun drainSongs(context: Context):ArrayList<Song>{

        // Both secondApi calls pass an empty query. The only playlist reference this class gives
        // secondApi is the baseQuery set in onIdChanged. Paging stops once nextPageToken comes
        // back empty.
        if (ytFailed){
            val secondAPI = secondSource.secondApi
            secondAPI.fetch("",false)
            var token = secondAPI.nextPageToken
            while (token.isNotEmpty()){
                secondAPI.loadMore("")
                token = secondAPI.nextPageToken
            }

            return secondAPI.getResults()
        }

        // A first page is needed before the loop, because fetchResults is what sets continuation
        // for the first time.
        fetch("",false)

        // Ends when a page parses without a continuation, because continuation then becomes an
        // empty string, or when a page fails, which clears the token as well.
        while (continuation.isNotEmpty()){
            // Each pass must either replace continuation with the next token or clear it.
            // fetchMore clears it when a page has no next token or fails to parse, and fetch
            // clears it on an exception.
            loadMore("")
        }

        return results
    }

    /**
     * Loads the first page of the playlist. It clears results and ids before the request, so a
     * failure at any point leaves the list empty, and fetch treats an empty list as a failure.
     */
    override fun fetchResults() {

        Timber.d("getMusic")

        // apiKey, clientName, clientVersion, languageCode, countryCode and browseId, all used
        // below, are inherited state and are read after this call, which gets the playlist path
        // built from baseQuery.
        loadConfig("playlist?list=${secondSource.secondApi.baseQuery}")

        //Reset since we fetch results
        ids.clear()
        results.clear()
        // Without a key no request is made. The results just cleared stay empty, so fetch switches
        // to the fallback.
        if (apiKey.isEmpty()) {
            return
        }
        val apiPrefix = "https://music.youtube.com/youtubei/v1/browse?alt=json&key="
        val url = "$apiPrefix$apiKey"

        Timber.d("getMusic->$url")

        // Errors from opening, writing or reading this connection are not caught in this method.
        // They reach the catch in fetch, which switches to the fallback.
        val connection = URL(url).openConnection() as HttpURLConnection

        connection.setRequestProperty(
                "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
        )
        connection.setRequestProperty("accept", "application/json")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Referer", "https://music.youtube.com/")
        connection.setRequestProperty("Origin", "https://music.youtube.com/")
        connection.requestMethod = "POST"

        connection.instanceFollowRedirects = true
        // doOutput must be true before outputStream is used to send the POST body.
        connection.doOutput = true

        // The five %s placeholders are filled in order as client name, client version, hl
        // (languageCode), gl (countryCode) and browseId.
        val post = String.format(
            """{"context":{"client":{"clientName":"%s","clientVersion":"%s","hl":"%s","gl":"%s","experimentIds":[],"utcOffsetMinutes":180,"locationInfo":{"locationPermissionAuthorizationStatus":"LOCATION_PERMISSION_AUTHORIZATION_STATUS_UNSUPPORTED"},"musicAppInfo":{"musicActivityMasterSwitch":"MUSIC_ACTIVITY_MASTER_SWITCH_INDETERMINATE","musicLocationMasterSwitch":"MUSIC_LOCATION_MASTER_SWITCH_INDETERMINATE"}},"capabilities":{},"request":{"internalExperimentFlags":[{"key":"music_display_empty_playlists","value":"true"},{"key":"music_web_account_menu_impressum","value":"true"},{"key":"music_disable_play_for_empty_playlists","value":"true"},{"key":"music_enable_mobile_web_access","value":"true"},{"key":"music_enable_responsive_list_item_mobile_web_treatment","value":"true"},{"key":"kevlar_enable_vimio_callback","value":"true"},{"key":"enable_video_list_browse_for_topical_mixes","value":"true"},{"key":"force_music_enable_outertube_tastebuilder_browse","value":"true"},{"key":"music_enable_prelive_bylines","value":"true"},{"key":"music_enable_you_there","value":"true"},{"key":"web_gel_debounce_ms","value":"10000"},{"key":"polymer_page_data_load_refactoring","value":"true"},{"key":"attach_child_on_gel_web","value":"true"},{"key":"music_web_enable_tastebuilder","value":"true"},{"key":"client_streamz_web_flush_count","value":"2"},{"key":"music_web_enable_hide_enclosing_action_on_playlist_edit","value":"true"},{"key":"music_web_enable_audio_quality_selector","value":"true"},{"key":"enable_web_music_player_error_message_renderer","value":"true"},{"key":"enable_client_streamz_web","value":"true"},{"key":"music_web_playlist_id_in_responsive_list_play_button","value":"true"},{"key":"music_enable_album_page_alternate_releases_shelf","value":"true"},{"key":"client_streamz_web_flush_interval_seconds","value":"60"},{"key":"music_web_teamfood_dogfood_logos","value":"true"},{"key":"music_enable_mix_free_tier_curated_playlists","value":"true"},{"key":"polymer_simple_endpoint","value":"true"},{"key":"music_web_fill_page_type_in_playlist_endpoints","value":"true"},{"key":"music_fill_text_endpoints_in_two_row_item_renderer","value":"true"},{"key":"music_web_enable_carousel_drag_scroll","value":"true"},{"key":"music_web_body_line_height","value":"1.4"},{"key":"flush_onbeforeunload","value":"true"},{"key":"music_web_enable_kav_prompt","value":"true"},{"key":"music_web_enable_scraper_metadata","value":"true"},{"key":"music_web_signup_canonical_base_urls","value":"true"},{"key":"music_web_enable_album_details_more_button","value":"true"},{"key":"music_web_enable_player_attestation","value":"true"},{"key":"music_web_play_buttons_on_album_detail_page","value":"true"},{"key":"music_web_enable_prebuffering","value":"true"},{"key":"music_enable_start_radio_for_search_albums","value":"true"},{"key":"music_web_autoplay_blocked_prompt","value":"true"},{"key":"music_web_enable_scraper_metadata_for_detail_pages","value":"true"},{"key":"music_web_send_initial_endpoint_for_playlist_urls","value":"true"},{"key":"music_web_session_check_interval_millis","value":"120000"},{"key":"ad_to_video_use_gel","value":"true"},{"key":"music_web_service_worker_caching_strategy","value":"passthrough"},{"key":"polymer2_not_shady_build","value":"true"},{"key":"music_web_send_initial_endpoint_for_landing_page_urls","value":"true"},{"key":"music_enable_track_secondary_text_non_primary_artist_fallback","value":"true"},{"key":"music_web_enable_non_qwerty_friendly_like_dislike_shortcuts","value":"true"},{"key":"enable_premium_voluntary_pause","value":"true"},{"key":"debug_forced_promo_id","value":""},{"key":"music_web_enable_signed_out_playlist_sharing","value":"true"},{"key":"music_web_app_non_teamfood","value":"true"},{"key":"kevlar_use_vimio_behavior","value":"true"},{"key":"web_logging_max_batch","value":"100"},{"key":"music_web_fill_artist_endpoints_in_track_secondary_text","value":"true"},{"key":"music_web_title_line_height","value":"1.2"},{"key":"music_web_enable_madison_account_support","value":"true"},{"key":"music_web_enable_prelive_bylines","value":"true"},{"key":"music_web_show_player_bezel","value":"true"},{"key":"music_web_session_change_dialog","value":"true"},{"key":"music_web_handle_active_session_changes","value":"true"},{"key":"music_web_serve_app_for_scrapers","value":"true"},{"key":"enable_web_music_signed_out","value":"true"},{"key":"music_web_enable_impressum","value":"true"},{"key":"music_web_enable_audio_only_playback","value":"true"},{"key":"music_fill_multiple_artists_in_track_secondary_text","value":"true"},{"key":"music_web_red_subscriber_icon_border","value":"true"},{"key":"music_web_hide_carousel_buttons_on_non_hover_devices","value":"true"},{"key":"music_enable_see_all_expand_buttons","value":"true"},{"key":"user_preference_collection_initial_browse_id","value":"FEmusic_tastebuilder"},{"key":"kevlar_enable_vimio_logging","value":"true"},{"key":"kevlar_import_vimio_behavior","value":"true"},{"key":"music_web_like_buttons_on_album_detail_page","value":"true"},{"key":"log_foreground_heartbeat_music_web","value":"true"},{"key":"enable_playability_filtering_in_entity_manager","value":"true"},{"key":"music_library_shelf_item_fetch_count_override","value":"25"},{"key":"music_enable_responsive_list_items_for_search","value":"true"},{"key":"music_enable_share_for_search_albums","value":"true"},{"key":"music_web_fill_artist_endpoints_in_release_secondary_text_in_library","value":"true"},{"key":"music_web_disable_home_background_fetch","value":"true"},{"key":"music_web_enable_channel_creation","value":"true"},{"key":"video_to_ad_use_gel","value":"true"},{"key":"music_web_enable_channel_alerts","value":"true"},{"key":"music_enable_album_entity_getbrowse","value":"true"},{"key":"music_enable_nitrate_based_tastebuilder_onboarding_flow","value":"true"},{"key":"music_enable_playlist_context_menu_share_endpoint","value":"true"},{"key":"music_mobile_web_app_install_page","value":"true"},{"key":"music_enable_improve_your_recommendations_setting","value":"true"},{"key":"music_web_confirm_add_existing_song_to_playlist","value":"true"},{"key":"music_web_disable_mobile_miniplayer","value":"true"},{"key":"music_entitlement_subscription_reads","value":"true"},{"key":"music_enable_navigation_client_streamz","value":"true"},{"key":"music_web_enable_service_worker","value":"true"},{"key":"kevlar_attach_vimio_behavior","value":"true"},{"key":"music_web_enable_corrected_tastebuilder_ordering","value":"true"}]},"user":{"enableSafetyMode":false}} ,"browseId":"%s","browseEndpointContextSupportedConfigs":{"browseEndpointContextMusicConfig":{"pageType":"MUSIC_PAGE_TYPE_PLAYLIST"}}}""",
            clientName,clientVersion,languageCode,countryCode,browseId)

        connection.outputStream.write(post.toByteArray())
        connection.outputStream.flush()
        val builder = StringBuilder()
        // Lines are appended without separators. That does not change the JSON structure, only
        // whitespace between tokens.
        connection.inputStream.bufferedReader().forEachLine { builder.append(it) }
        val result = builder.toString()

        // Parse errors are only logged here. The results stay empty and fetch falls back, just as
        // it does when the reply has no track items.
        try {
            val ytData = Gson().fromJson(result, YTMusicPlaylist::class.java)
            ytData?.let {
                val tabs = ytData.contents?.singleColumnBrowseResultsRenderer?.tabs
                // The shelf is found at the first tab, then the first section, then
                // musicPlaylistShelfRenderer. A missing node at any step gives an empty token,
                // which means there is no next page.
                continuation = (tabs?.firstOrNull()?.tabRenderer?.content?.sectionListRenderer?.contents?.firstOrNull()?.musicPlaylistShelfRenderer?.continuations?.firstOrNull()?.nextContinuationData?.continuation ?: "")
                trackingParams = (tabs?.firstOrNull()?.tabRenderer?.content?.sectionListRenderer?.contents?.firstOrNull()?.musicPlaylistShelfRenderer?.continuations?.firstOrNull()?.nextContinuationData?.clickTrackingParams ?: "")

                addSongs(tabs?.firstOrNull()?.tabRenderer?.content?.sectionListRenderer?.contents?.firstOrNull()?.musicPlaylistShelfRenderer?.contents)
            } ?: Timber.d("ytData null")

        } catch (ex: Exception) {
            ex.printStackTrace()
            Timber.d("ytData Exception")
        }

    }

    /**
     * Appends the next page to results using the stored continuation and trackingParams. Unlike
     * fetchResults, it keeps the existing results and ids, so addSongs also drops tracks already
     * loaded on earlier pages.
     */
    override fun fetchMore() {

        Timber.d("getMore")

        val prefix = "https://music.youtube.com/youtubei/v1/browse?ctoken="

        val suffix = "?alt=json&key="

        // The same token goes into both the ctoken and continuation parameters, and trackingParams
        // is sent as itct.
        val url = "$prefix$continuation" +
                "&continuation=$continuation" +
                "&itct=$trackingParams$suffix" +
                apiKey

        // When both tokens are empty there is no next page, so the method returns without a
        // request and results stay as they are.
        if (continuation.isEmpty() && trackingParams.isEmpty()) {
            return
        }

        Timber.d("getMoreData")

        val connection = URL(url).openConnection() as HttpURLConnection

        connection.setRequestProperty(
                "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
        )
        connection.setRequestProperty("accept", "application/json")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Referer", "https://music.youtube.com/")
        connection.setRequestProperty("Origin", "https://music.youtube.com/")
        connection.requestMethod = "POST"

        connection.instanceFollowRedirects = true
        connection.doOutput = true

        // The body is identical to the one used for the first page, including browseId. The page
        // to return is chosen by the tokens in the URL.
        val post = String.format(
            """{"context":{"client":{"clientName":"%s","clientVersion":"%s","hl":"%s","gl":"%s","experimentIds":[],"utcOffsetMinutes":180,"locationInfo":{"locationPermissionAuthorizationStatus":"LOCATION_PERMISSION_AUTHORIZATION_STATUS_UNSUPPORTED"},"musicAppInfo":{"musicActivityMasterSwitch":"MUSIC_ACTIVITY_MASTER_SWITCH_INDETERMINATE","musicLocationMasterSwitch":"MUSIC_LOCATION_MASTER_SWITCH_INDETERMINATE"}},"capabilities":{},"request":{"internalExperimentFlags":[{"key":"music_display_empty_playlists","value":"true"},{"key":"music_web_account_menu_impressum","value":"true"},{"key":"music_disable_play_for_empty_playlists","value":"true"},{"key":"music_enable_mobile_web_access","value":"true"},{"key":"music_enable_responsive_list_item_mobile_web_treatment","value":"true"},{"key":"kevlar_enable_vimio_callback","value":"true"},{"key":"enable_video_list_browse_for_topical_mixes","value":"true"},{"key":"force_music_enable_outertube_tastebuilder_browse","value":"true"},{"key":"music_enable_prelive_bylines","value":"true"},{"key":"music_enable_you_there","value":"true"},{"key":"web_gel_debounce_ms","value":"10000"},{"key":"polymer_page_data_load_refactoring","value":"true"},{"key":"attach_child_on_gel_web","value":"true"},{"key":"music_web_enable_tastebuilder","value":"true"},{"key":"client_streamz_web_flush_count","value":"2"},{"key":"music_web_enable_hide_enclosing_action_on_playlist_edit","value":"true"},{"key":"music_web_enable_audio_quality_selector","value":"true"},{"key":"enable_web_music_player_error_message_renderer","value":"true"},{"key":"enable_client_streamz_web","value":"true"},{"key":"music_web_playlist_id_in_responsive_list_play_button","value":"true"},{"key":"music_enable_album_page_alternate_releases_shelf","value":"true"},{"key":"client_streamz_web_flush_interval_seconds","value":"60"},{"key":"music_web_teamfood_dogfood_logos","value":"true"},{"key":"music_enable_mix_free_tier_curated_playlists","value":"true"},{"key":"polymer_simple_endpoint","value":"true"},{"key":"music_web_fill_page_type_in_playlist_endpoints","value":"true"},{"key":"music_fill_text_endpoints_in_two_row_item_renderer","value":"true"},{"key":"music_web_enable_carousel_drag_scroll","value":"true"},{"key":"music_web_body_line_height","value":"1.4"},{"key":"flush_onbeforeunload","value":"true"},{"key":"music_web_enable_kav_prompt","value":"true"},{"key":"music_web_enable_scraper_metadata","value":"true"},{"key":"music_web_signup_canonical_base_urls","value":"true"},{"key":"music_web_enable_album_details_more_button","value":"true"},{"key":"music_web_enable_player_attestation","value":"true"},{"key":"music_web_play_buttons_on_album_detail_page","value":"true"},{"key":"music_web_enable_prebuffering","value":"true"},{"key":"music_enable_start_radio_for_search_albums","value":"true"},{"key":"music_web_autoplay_blocked_prompt","value":"true"},{"key":"music_web_enable_scraper_metadata_for_detail_pages","value":"true"},{"key":"music_web_send_initial_endpoint_for_playlist_urls","value":"true"},{"key":"music_web_session_check_interval_millis","value":"120000"},{"key":"ad_to_video_use_gel","value":"true"},{"key":"music_web_service_worker_caching_strategy","value":"passthrough"},{"key":"polymer2_not_shady_build","value":"true"},{"key":"music_web_send_initial_endpoint_for_landing_page_urls","value":"true"},{"key":"music_enable_track_secondary_text_non_primary_artist_fallback","value":"true"},{"key":"music_web_enable_non_qwerty_friendly_like_dislike_shortcuts","value":"true"},{"key":"enable_premium_voluntary_pause","value":"true"},{"key":"debug_forced_promo_id","value":""},{"key":"music_web_enable_signed_out_playlist_sharing","value":"true"},{"key":"music_web_app_non_teamfood","value":"true"},{"key":"kevlar_use_vimio_behavior","value":"true"},{"key":"web_logging_max_batch","value":"100"},{"key":"music_web_fill_artist_endpoints_in_track_secondary_text","value":"true"},{"key":"music_web_title_line_height","value":"1.2"},{"key":"music_web_enable_madison_account_support","value":"true"},{"key":"music_web_enable_prelive_bylines","value":"true"},{"key":"music_web_show_player_bezel","value":"true"},{"key":"music_web_session_change_dialog","value":"true"},{"key":"music_web_handle_active_session_changes","value":"true"},{"key":"music_web_serve_app_for_scrapers","value":"true"},{"key":"enable_web_music_signed_out","value":"true"},{"key":"music_web_enable_impressum","value":"true"},{"key":"music_web_enable_audio_only_playback","value":"true"},{"key":"music_fill_multiple_artists_in_track_secondary_text","value":"true"},{"key":"music_web_red_subscriber_icon_border","value":"true"},{"key":"music_web_hide_carousel_buttons_on_non_hover_devices","value":"true"},{"key":"music_enable_see_all_expand_buttons","value":"true"},{"key":"user_preference_collection_initial_browse_id","value":"FEmusic_tastebuilder"},{"key":"kevlar_enable_vimio_logging","value":"true"},{"key":"kevlar_import_vimio_behavior","value":"true"},{"key":"music_web_like_buttons_on_album_detail_page","value":"true"},{"key":"log_foreground_heartbeat_music_web","value":"true"},{"key":"enable_playability_filtering_in_entity_manager","value":"true"},{"key":"music_library_shelf_item_fetch_count_override","value":"25"},{"key":"music_enable_responsive_list_items_for_search","value":"true"},{"key":"music_enable_share_for_search_albums","value":"true"},{"key":"music_web_fill_artist_endpoints_in_release_secondary_text_in_library","value":"true"},{"key":"music_web_disable_home_background_fetch","value":"true"},{"key":"music_web_enable_channel_creation","value":"true"},{"key":"video_to_ad_use_gel","value":"true"},{"key":"music_web_enable_channel_alerts","value":"true"},{"key":"music_enable_album_entity_getbrowse","value":"true"},{"key":"music_enable_nitrate_based_tastebuilder_onboarding_flow","value":"true"},{"key":"music_enable_playlist_context_menu_share_endpoint","value":"true"},{"key":"music_mobile_web_app_install_page","value":"true"},{"key":"music_enable_improve_your_recommendations_setting","value":"true"},{"key":"music_web_confirm_add_existing_song_to_playlist","value":"true"},{"key":"music_web_disable_mobile_miniplayer","value":"true"},{"key":"music_entitlement_subscription_reads","value":"true"},{"key":"music_enable_navigation_client_streamz","value":"true"},{"key":"music_web_enable_service_worker","value":"true"},{"key":"kevlar_attach_vimio_behavior","value":"true"},{"key":"music_web_enable_corrected_tastebuilder_ordering","value":"true"}]},"user":{"enableSafetyMode":false}} ,"browseId":"%s","browseEndpointContextSupportedConfigs":{"browseEndpointContextMusicConfig":{"pageType":"MUSIC_PAGE_TYPE_PLAYLIST"}}}""",
            clientName,clientVersion,languageCode,countryCode,browseId)

        connection.outputStream.write(post.toByteArray())
        connection.outputStream.flush()
        // use closes the reader after readText, whether reading succeeds or throws.
        val result = connection.inputStream.bufferedReader().use { it.readText() }

        try {
            val ytData = Gson().fromJson(result, YTMusicPlaylist::class.java)
            ytData?.let {
                // Continuation replies use a different shape from the first page: the shelf sits
                // under continuationContents.musicPlaylistShelfContinuation, with its own
                // continuations list.
                continuation = (ytData.continuationContents?.musicPlaylistShelfContinuation?.continuations?.firstOrNull()?.nextContinuationData?.continuation
                        ?: "")
                trackingParams = (ytData.continuationContents?.musicPlaylistShelfContinuation?.continuations?.firstOrNull()?.nextContinuationData?.clickTrackingParams
                        ?: "")

                addSongs(ytData.continuationContents?.musicPlaylistShelfContinuation?.contents)
            }
                    ?: println("ytData null")
        } catch (ex: Exception) {
            ex.printStackTrace()
            println("ytData Exception")
            // Clearing the token after a parse failure stops the paging loop in drainSongs instead
            // of repeating the same request.
            continuation = ""
        }
    }

    /**
     * Turns shelf items into Songs and appends them to results. Items without a video id are
     * skipped, and ids already present in ids are ignored, so duplicates within a page or across
     * pages are added once.
     */
    private fun addSongs(contents: List<ContentXX?>?) {
        contents?.forEach {
            // The video id from the double-tap watch endpoint is the only required field. Every
            // other field falls back to an empty string.
            val id = it?.musicResponsiveListItemRenderer?.doubleTapCommand?.watchEndpoint?.videoId ?: ""
            if (id.isNotEmpty()) {
                // The title comes from the first run of flex column 0, and the album from flex
                // column 1.
                val title = it?.musicResponsiveListItemRenderer?.flexColumns?.getOrNull(0)?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text
                        ?: ""
                val album = it?.musicResponsiveListItemRenderer?.flexColumns?.getOrNull(1)?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text
                        ?: ""
                // The duration text comes from the first fixed column if present, otherwise from
                // the last flex column, and is then passed to SongUtils.parseDuration.
                val duration = it?.musicResponsiveListItemRenderer?.fixedColumns?.firstOrNull()?.musicResponsiveListItemFixedColumnRenderer?.text?.runs?.firstOrNull()?.text
                        ?: it?.musicResponsiveListItemRenderer?.flexColumns?.lastOrNull()?.musicResponsiveListItemFlexColumnRenderer?.text?.runs?.firstOrNull()?.text
                        ?: ""
                // The first thumbnail gives the small image, and the last one gives thumbHigh.
                val thumb = it?.musicResponsiveListItemRenderer?.thumbnail?.musicThumbnailRenderer?.thumbnail?.thumbnails?.firstOrNull()?.url
                        ?: ""
                val thumbHigh = it?.musicResponsiveListItemRenderer?.thumbnail?.musicThumbnailRenderer?.thumbnail?.thumbnails?.lastOrNull()?.url
                        ?: ""
                // The id is the video id's hashCode, forced to zero or below. For example, a hash
                // of 12345 becomes -12345, -77 stays -77, and 0 stays 0. Two video ids with the
                // same hash map to one id, so only the first of them is added.
                var longId = id.hashCode().toLong()
                if (longId > 0) {
                    longId *= -1
                }

                // The same check blocks repeats, because ids is cleared only in fetchResults and
                // so persists across later pages.
                if (!ids.contains(longId)) {
                    val song = Song(longId, 0, title, album, "", SongUtils.parseDuration(duration), trackIndex++, 7, SongUrl(), id, thumbHigh, thumb)
                    results.add(song)
                    ids.add(longId)
                }
            }
        }
    }

    companion object

}
