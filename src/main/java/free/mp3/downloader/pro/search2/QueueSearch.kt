/*
 * Loads one list of playlist entries from the YouTube Music browse endpoint and serves it as Album
 * results, ignoring the query text. refresh and fetch call fetchResults, which posts a JSON
 * request, parses the response with Gson and fills the inherited results and ids collections.
 * fetch treats an empty list or any exception as failure and sets ytFailed. After that, every
 * fetch call returns the cached results without a new request. Paging, query encoding and item
 * appending are empty overrides, so one load is the whole data set.
 */
package free.mp3.downloader.pro.search2

import android.content.Context
import com.google.gson.Gson
import log.util.Logger
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Album
import free.mp3.downloader.pro.serialize.yt_data_more.Content
import free.mp3.downloader.pro.serialize.ytmusic_playlist.YTMusicPlaylist
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class QueueSearch(context: Context, preference: AppPreferences) : BaseSongLoader<Album>(context, preference) {

    /**
     * The inherited running flag is checked first, so a call that arrives while another refresh is
     * in progress gets the current results at once instead of waiting on fetch's lock. It always
     * asks for a first page, with isMore false.
     */
    override fun refresh(query: String): ArrayList<Album> {
        if (running) return results
        running = true
        val ret = fetch(query, false)
        // fetch catches Exception itself, so a failed load still reaches this line and running is
        // cleared.
        running = false
        return ret
    }

    /**
     * Locks on this instance so loads don't overlap. The lock is reentrant, so the recursive retry
     * inside does not block on itself.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<Album> {
        // isMore is recorded even when the call returns early.
        loading = isMore
        // The retry never loads again. The recursive call sees ytFailed set and returns the current
        // results at once, so the recursion is always one level deep. This class only ever sets
        // ytFailed to true, so after one empty or failed load, later calls return the cached
        // results.
        if (ytFailed || isMore) return results
        try {
            fetchResults()
            // An empty list after a load that threw nothing counts as failure, just like an
            // exception. That covers a missing key or a response with no matching grid.
            if (results.isEmpty()) {
                ytFailed = true
                return fetch(query, isMore)
            }
            return results
        } catch (e: Exception) {
            // Exceptions reaching here come from the request itself, such as connection errors or
            // an error status from getInputStream. Parse errors are caught inside fetchResults.
            e.printStackTrace()
            ytFailed = true
            return fetch(query, isMore)
        }
    }

    /**
     * The fallback search does no filtering. It returns whatever the last hotlist load produced.
     */
    override fun fallbackSearch(query: String, isMore: Boolean): ArrayList<Album> {
        return results
    }

    @Throws(IOException::class)
    override fun fetchResults() {
        Logger.log("get hotlist")
        loadConfig("hotlist")
        // Both collections are cleared before any network work, so a request that throws leaves
        // results empty rather than holding the previous list.
        ids.clear()
        results.clear()
        // With no key there is no request. The results stay empty, which makes search mark the
        // attempt as failed.
        if(apiKey.isEmpty()) return
        // The key goes in the query string, and alt=json asks for a JSON response.
        val url1 = "https://music.youtube.com/youtubei/v1/browse?alt=json&key="+ apiKey
        Logger.log("getMusic->"+url1)

        val hUrl2 = URL(url1)
        val connection2 = hUrl2.openConnection() as HttpURLConnection
        connection2.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"
        )
        connection2.setRequestProperty("accept", "application/json")
        connection2.setRequestProperty("Content-Type", "application/json")
        connection2.setRequestProperty("Referer", "https://music.youtube.com/")
        connection2.setRequestProperty("Origin", "https://music.youtube.com/")
        connection2.setRequestMethod("POST")
        connection2.instanceFollowRedirects = true
        // doOutput must be true before getOutputStream is called, or HttpURLConnection throws
        // instead of giving a body stream.
        connection2.doOutput = true
        // The five %s placeholders are filled in order: clientName and clientVersion into the
        // client block, languageCode as hl, countryCode as gl, and the inherited browseId as the
        // page to browse. The same variable later holds the response text.
        var json =
            String.format("{\"context\":{\"client\":{\"clientName\":\"%s\",\"clientVersion\":\"%s\",\"hl\":\"%s\",\"gl\":\"%s\",\"experimentIds\":[],\"utcOffsetMinutes\":180,\"locationInfo\":{\"locationPermissionAuthorizationStatus\":\"LOCATION_PERMISSION_AUTHORIZATION_STATUS_UNSUPPORTED\"},\"musicAppInfo\":{\"musicActivityMasterSwitch\":\"MUSIC_ACTIVITY_MASTER_SWITCH_INDETERMINATE\",\"musicLocationMasterSwitch\":\"MUSIC_LOCATION_MASTER_SWITCH_INDETERMINATE\"}},\"capabilities\":{},\"request\":{\"internalExperimentFlags\":[{\"key\":\"music_display_empty_playlists\",\"value\":\"true\"},{\"key\":\"music_web_account_menu_impressum\",\"value\":\"true\"},{\"key\":\"music_disable_play_for_empty_playlists\",\"value\":\"true\"},{\"key\":\"music_enable_mobile_web_access\",\"value\":\"true\"},{\"key\":\"music_enable_responsive_list_item_mobile_web_treatment\",\"value\":\"true\"},{\"key\":\"kevlar_enable_vimio_callback\",\"value\":\"true\"},{\"key\":\"enable_video_list_browse_for_topical_mixes\",\"value\":\"true\"},{\"key\":\"force_music_enable_outertube_tastebuilder_browse\",\"value\":\"true\"},{\"key\":\"music_enable_prelive_bylines\",\"value\":\"true\"},{\"key\":\"music_enable_you_there\",\"value\":\"true\"},{\"key\":\"web_gel_debounce_ms\",\"value\":\"10000\"},{\"key\":\"polymer_page_data_load_refactoring\",\"value\":\"true\"},{\"key\":\"attach_child_on_gel_web\",\"value\":\"true\"},{\"key\":\"music_web_enable_tastebuilder\",\"value\":\"true\"},{\"key\":\"client_streamz_web_flush_count\",\"value\":\"2\"},{\"key\":\"music_web_enable_hide_enclosing_action_on_playlist_edit\",\"value\":\"true\"},{\"key\":\"music_web_enable_audio_quality_selector\",\"value\":\"true\"},{\"key\":\"enable_web_music_player_error_message_renderer\",\"value\":\"true\"},{\"key\":\"enable_client_streamz_web\",\"value\":\"true\"},{\"key\":\"music_web_playlist_id_in_responsive_list_play_button\",\"value\":\"true\"},{\"key\":\"music_enable_album_page_alternate_releases_shelf\",\"value\":\"true\"},{\"key\":\"client_streamz_web_flush_interval_seconds\",\"value\":\"60\"},{\"key\":\"music_web_teamfood_dogfood_logos\",\"value\":\"true\"},{\"key\":\"music_enable_mix_free_tier_curated_playlists\",\"value\":\"true\"},{\"key\":\"polymer_simple_endpoint\",\"value\":\"true\"},{\"key\":\"music_web_fill_page_type_in_playlist_endpoints\",\"value\":\"true\"},{\"key\":\"music_fill_text_endpoints_in_two_row_item_renderer\",\"value\":\"true\"},{\"key\":\"music_web_enable_carousel_drag_scroll\",\"value\":\"true\"},{\"key\":\"music_web_body_line_height\",\"value\":\"1.4\"},{\"key\":\"flush_onbeforeunload\",\"value\":\"true\"},{\"key\":\"music_web_enable_kav_prompt\",\"value\":\"true\"},{\"key\":\"music_web_enable_scraper_metadata\",\"value\":\"true\"},{\"key\":\"music_web_signup_canonical_base_urls\",\"value\":\"true\"},{\"key\":\"music_web_enable_album_details_more_button\",\"value\":\"true\"},{\"key\":\"music_web_enable_player_attestation\",\"value\":\"true\"},{\"key\":\"music_web_play_buttons_on_album_detail_page\",\"value\":\"true\"},{\"key\":\"music_web_enable_prebuffering\",\"value\":\"true\"},{\"key\":\"music_enable_start_radio_for_search_albums\",\"value\":\"true\"},{\"key\":\"music_web_autoplay_blocked_prompt\",\"value\":\"true\"},{\"key\":\"music_web_enable_scraper_metadata_for_detail_pages\",\"value\":\"true\"},{\"key\":\"music_web_send_initial_endpoint_for_playlist_urls\",\"value\":\"true\"},{\"key\":\"music_web_session_check_interval_millis\",\"value\":\"120000\"},{\"key\":\"ad_to_video_use_gel\",\"value\":\"true\"},{\"key\":\"music_web_service_worker_caching_strategy\",\"value\":\"passthrough\"},{\"key\":\"polymer2_not_shady_build\",\"value\":\"true\"},{\"key\":\"music_web_send_initial_endpoint_for_landing_page_urls\",\"value\":\"true\"},{\"key\":\"music_enable_track_secondary_text_non_primary_artist_fallback\",\"value\":\"true\"},{\"key\":\"music_web_enable_non_qwerty_friendly_like_dislike_shortcuts\",\"value\":\"true\"},{\"key\":\"enable_premium_voluntary_pause\",\"value\":\"true\"},{\"key\":\"debug_forced_promo_id\",\"value\":\"\"},{\"key\":\"music_web_enable_signed_out_playlist_sharing\",\"value\":\"true\"},{\"key\":\"music_web_app_non_teamfood\",\"value\":\"true\"},{\"key\":\"kevlar_use_vimio_behavior\",\"value\":\"true\"},{\"key\":\"web_logging_max_batch\",\"value\":\"100\"},{\"key\":\"music_web_fill_artist_endpoints_in_track_secondary_text\",\"value\":\"true\"},{\"key\":\"music_web_title_line_height\",\"value\":\"1.2\"},{\"key\":\"music_web_enable_madison_account_support\",\"value\":\"true\"},{\"key\":\"music_web_enable_prelive_bylines\",\"value\":\"true\"},{\"key\":\"music_web_show_player_bezel\",\"value\":\"true\"},{\"key\":\"music_web_session_change_dialog\",\"value\":\"true\"},{\"key\":\"music_web_handle_active_session_changes\",\"value\":\"true\"},{\"key\":\"music_web_serve_app_for_scrapers\",\"value\":\"true\"},{\"key\":\"enable_web_music_signed_out\",\"value\":\"true\"},{\"key\":\"music_web_enable_impressum\",\"value\":\"true\"},{\"key\":\"music_web_enable_audio_only_playback\",\"value\":\"true\"},{\"key\":\"music_fill_multiple_artists_in_track_secondary_text\",\"value\":\"true\"},{\"key\":\"music_web_red_subscriber_icon_border\",\"value\":\"true\"},{\"key\":\"music_web_hide_carousel_buttons_on_non_hover_devices\",\"value\":\"true\"},{\"key\":\"music_enable_see_all_expand_buttons\",\"value\":\"true\"},{\"key\":\"user_preference_collection_initial_browse_id\",\"value\":\"FEmusic_tastebuilder\"},{\"key\":\"kevlar_enable_vimio_logging\",\"value\":\"true\"},{\"key\":\"kevlar_import_vimio_behavior\",\"value\":\"true\"},{\"key\":\"music_web_like_buttons_on_album_detail_page\",\"value\":\"true\"},{\"key\":\"log_foreground_heartbeat_music_web\",\"value\":\"true\"},{\"key\":\"enable_playability_filtering_in_entity_manager\",\"value\":\"true\"},{\"key\":\"music_library_shelf_item_fetch_count_override\",\"value\":\"25\"},{\"key\":\"music_enable_responsive_list_items_for_search\",\"value\":\"true\"},{\"key\":\"music_enable_share_for_search_albums\",\"value\":\"true\"},{\"key\":\"music_web_fill_artist_endpoints_in_release_secondary_text_in_library\",\"value\":\"true\"},{\"key\":\"music_web_disable_home_background_fetch\",\"value\":\"true\"},{\"key\":\"music_web_enable_channel_creation\",\"value\":\"true\"},{\"key\":\"video_to_ad_use_gel\",\"value\":\"true\"},{\"key\":\"music_web_enable_channel_alerts\",\"value\":\"true\"},{\"key\":\"music_enable_album_entity_getbrowse\",\"value\":\"true\"},{\"key\":\"music_enable_nitrate_based_tastebuilder_onboarding_flow\",\"value\":\"true\"},{\"key\":\"music_enable_playlist_context_menu_share_endpoint\",\"value\":\"true\"},{\"key\":\"music_mobile_web_app_install_page\",\"value\":\"true\"},{\"key\":\"music_enable_improve_your_recommendations_setting\",\"value\":\"true\"},{\"key\":\"music_web_confirm_add_existing_song_to_playlist\",\"value\":\"true\"},{\"key\":\"music_web_disable_mobile_miniplayer\",\"value\":\"true\"},{\"key\":\"music_entitlement_subscription_reads\",\"value\":\"true\"},{\"key\":\"music_enable_navigation_client_streamz\",\"value\":\"true\"},{\"key\":\"music_web_enable_service_worker\",\"value\":\"true\"},{\"key\":\"kevlar_attach_vimio_behavior\",\"value\":\"true\"},{\"key\":\"music_web_enable_corrected_tastebuilder_ordering\",\"value\":\"true\"}]},\"user\":{\"enableSafetyMode\":false}} ,\"browseId\":\"%s\" }",
                clientName, clientVersion, languageCode, countryCode, browseId
                )
        connection2.getOutputStream()
            .write(json.toByteArray(Charsets.UTF_8)
        )
        // An HTTP error status makes the getInputStream call below throw IOException. That
        // exception is not caught in this method and reaches fetch's catch.
        connection2.getOutputStream().flush()
        val builder = StringBuilder()
        // forEachLine drops line terminators, so the body is joined into one string, and JSON does
        // not depend on them.
        BufferedReader(
            InputStreamReader(connection2.getInputStream(), Charsets.UTF_8),
            8192
        ).forEachLine { builder.append(it) }
        json = builder.toString()
        // Only parsing and mapping are guarded here. A malformed response is logged and swallowed,
        // the method returns normally, and any entries added before the error stay in results.
        try {
            // Gson gives null instead of throwing for an empty body, and the early return handles
            // that case.
            val ytData = Gson().fromJson(
                json,
                YTMusicPlaylist::class.java
            ) ?: run {
                Logger.log("ytData null")
                return
            }
            // Every tab is read, but inside each only the first section and its first item section
            // are used, and their grid items become entries. Any null step in the chain quietly
            // skips that tab.
            ytData.contents?.singleColumnBrowseResultsRenderer?.tabs?.forEach { it ->
                it?.tabRenderer?.content?.sectionListRenderer?.contents?.firstOrNull()?.itemSectionRenderer?.contents?.firstOrNull()?.gridRenderer?.items?.forEach {
                    // Missing fields become empty strings, so an entry is still built when the
                    // title, art, playlist id or video id is absent. Each value comes from the
                    // first element of its list: the first title run, the first thumbnail and the
                    // first menu item.
                    var title = it?.musicFullBleedItemRenderer?.title?.runs?.firstOrNull()?.text ?: ""
                    var artUrl = it?.musicFullBleedItemRenderer?.backgroundImage?.musicThumbnailRenderer?.thumbnail?.thumbnails?.firstOrNull()?.url ?: ""
                    // This local browseId holds the item's playlist id and shadows the inherited
                    // browseId used in the request body.
                    val browseId = it?.musicFullBleedItemRenderer?.menu?.menuRenderer?.items?.firstOrNull()?.menuNavigationItemRenderer?.navigationEndpoint?.watchEndpoint?.playlistId ?: ""
                    val videoId = it?.musicFullBleedItemRenderer?.menu?.menuRenderer?.items?.firstOrNull()?.menuNavigationItemRenderer?.navigationEndpoint?.watchEndpoint?.videoId ?: ""
                    Logger.log(title)

                    // The id is the playlist id's hash widened to Long and forced to zero or
                    // below. A hash of 12345 becomes -12345, and -12345 stays as it is. So two
                    // playlist ids whose hashes differ only in sign map to the same id, and items
                    // lacking a playlist id all share one id.
                    var id = browseId.hashCode().toLong()
                    if(id > 0) id *= -1
                    // ids filters duplicates in response order, so the first entry with a given id
                    // is kept and later ones are dropped.
                    if (!ids.contains(id)) {
                        val song = Album(
                            id, title, 2 , artUrl, browseId, videoId
                        )
                        results.add(song)
                        ids.add(id)
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("ytData Exception")
        }


    }

    /**
     * There is no paging here, since fetch returns the cached results whenever isMore is true.
     */
    override fun fetchMore() {

    }

    /**
     * The query never enters the request, so there is nothing to encode.
     */
    override fun encodeQuery(query: String) {

    }

    /**
     * Entries come only from fetchResults, and items passed here are ignored.
     */
    override fun addItems(it: List<Content>?) {

    }

    /**
     * The label is fixed and does not depend on any query or loaded data.
     */
    override fun getSelectedChipText(): String {
        return "Queue"
    }

    companion object
}
