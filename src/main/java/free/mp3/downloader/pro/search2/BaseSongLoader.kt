/*
 * Searches YouTube Music for items of a Model subtype through the site's web JSON endpoints, and
 * switches to a subclass-supplied fallback search when that path fails. fetch is the entry point.
 * When no API key is held, it first reads the client settings and key from the site's HTML through
 * loadConfig. It then calls fetchResults for a new query or fetchMore for the next page.
 * fetchResults and fetchMore share the continuation and trackingParams cursor, so fetchMore only
 * has something to send after fetchResults has stored one. Subclasses turn response items into
 * models through addItems, name the result chip to apply, and supply the fallback used while
 * ytFailed is set.
 */
package free.mp3.downloader.pro.search2

import android.content.Context
import log.util.Logger
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.google.gson.Gson
import free.mp3.downloader.pro.base.RemoteLoader
import free.mp3.downloader.pro.manager.store.AppPreferences
import free.mp3.downloader.pro.model.Model
import free.mp3.downloader.pro.serialize.yt_data.YTData
import free.mp3.downloader.pro.serialize.yt_data_more.Content
import free.mp3.downloader.pro.serialize.yt_data_more.YTDataMore
import free.mp3.downloader.pro.utils.AppUtils
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

abstract class BaseSongLoader<T : Model>(context: Context, preference: AppPreferences) : RemoteLoader<T>(context, preference) {

    /**
     * When true, fetch skips the YouTube Music requests and returns fallbackSearch output. fetch
     * and loadConfig set it on failure. In this class it is cleared only on fetch's success path,
     * and that path runs only while the flag is already false.
     */
    var ytFailed = false
    /**
     * clientVersion, clientName and countryCode are filled by loadConfig and sent in every request
     * body as clientName, clientVersion and gl. languageCode is sent as hl and is not changed
     * here.
     */
    var clientVersion = ""
    var clientName = ""
    var countryCode = ""
    var languageCode = "en"
    /**
     * An empty apiKey makes fetch call loadConfig first, and makes fetchResults return with no
     * results, which fetch treats as a failure.
     */
    @Volatile var apiKey = ""
    /**
     * Set by loadConfig from the INITIAL_ENDPOINT entry, and cleared together with apiKey by
     * clearTokens.
     */
    @Volatile var browseId = ""
    /**
     * Search params of the chip matching getSelectedChipText, saved by fetchResults from the first
     * response that offers them. Nothing here resets it, so later queries send it and skip the
     * chip lookup.
     */
    private var queryParams = ""
    /**
     * continuation and trackingParams form the paging cursor. fetchResults and fetchMore overwrite
     * both from each response, and fetchMore sends them to get the next page.
     */
    var continuation = ""
    var trackingParams = ""

    /**
     * Clearing apiKey makes the next fetch reload the configuration from the page.
     */
    private fun clearTokens() {
        apiKey = ""
        browseId = ""
    }

    // Escapes a value for use inside a JSON string literal.
    private fun escapeJson(value: String): String = value.replace("\\", "\\\\").replace("\"", "\\\"")

    /**
     * Sets currentQuery. A non-empty query is used as given. An empty one reuses lastQuery when
     * loading more, so paging continues the same search; otherwise it takes a random example and
     * stores it in lastQuery for later pages.
     */
    override fun encodeQuery(query: String) {
        currentQuery = query
        if (currentQuery.isEmpty()) {
            if (loading) {
                currentQuery = lastQuery
            } else {
                currentQuery = AppUtils.randomMusicExample(context)
                lastQuery = currentQuery
            }
        }
    }

    /**
     * Returns results for query, or fallbackSearch output once the YouTube path fails. An empty
     * first page or any exception sets ytFailed and calls fetch again, and that second call takes
     * the fallback branch, so the recursion is one level deep. Example: the page has no API key,
     * so apiKey stays empty, fetchResults returns nothing, ytFailed becomes true, and the
     * recursive fetch returns fallbackSearch output.
     */
    @Synchronized
    override fun fetch(query: String, isMore: Boolean): ArrayList<T> {
        if (apiKey.isEmpty()) {
            loadConfig("")
        }
        // loading must be set before encodeQuery, which reads it to choose between lastQuery and a
        // random example.
        loading = isMore
        encodeQuery(query)
        Logger.log("isMore->" + loading)
        Logger.log("curQuery->" + currentQuery)
        if (!ytFailed) {
            try {
                if (!loading) {
                    fetchResults()
                    // Only a new search is judged by emptiness; an empty next page from fetchMore
                    // is returned as it is.
                    if (results.isEmpty()) {
                        ytFailed = true
                        clearTokens()
                        return fetch(query, isMore)
                    }
                } else {
                    fetchMore()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Network errors from either request, including IOException, land here and switch
                // this call to the fallback.
                ytFailed = true
                clearTokens()
                return fetch(query, isMore)
            }
            // fetch returns the results list itself rather than a copy, so a later fetch changes
            // the list a caller already holds.
            ytFailed = false
            return results
        }
        Logger.log("YT Failed")
        // fallbackSearch gets the raw query, not currentQuery, so an empty query is passed on as
        // empty.
        val search = fallbackSearch(query, isMore)
        // Each fallback is logged as a custom event with the loaded gl, client name, client
        // version and the fallback result count.
        val crashExc = CustomEvent("YTLoader").putCustomAttribute("YT Failed ", "Error g$countryCode n$clientName v$clientVersion s" + search.size)
        Answers.getInstance().logCustom(crashExc)
        return search
    }

    // Reads the client configuration (version, API key, client name, gl, browse id) from the page, line by line.
    fun loadConfig(endpoint: String) {
        // Every line holding INNERTUBE_CONTEXT_CLIENT_VERSION has all of the fields read from it,
        // so a later such line overwrites earlier values. If no line holds it, apiKey stays empty.
        // endpoint is appended to the site root; fetch passes an empty one.
        val connection: HttpURLConnection
        try {
            connection = URL("https://music.youtube.com/$endpoint").openConnection() as HttpURLConnection
            connection.setRequestProperty("User-Agent", USERAGENT)
            connection.setRequestProperty("Referer", "https://music.youtube.com/")
            connection.setRequestProperty("Origin", "https://music.youtube.com/")
            connection.setRequestMethod("GET")
            connection.setInstanceFollowRedirects(true)

            connection.getInputStream().bufferedReader().forEachLine { text ->
                var keyIndex: Int = text.indexOf("INNERTUBE_CONTEXT_CLIENT_VERSION")
                // Because the test is > 0, a key at position 0 of a line is treated like a missing
                // key.
                if (keyIndex > 0) {
                    clientVersion = try {
                        // The value starts 35 characters after the key and ends one character
                        // before the next comma. With no comma the end index is -2, substring
                        // throws, and "0.1" is used.
                        text.substring(keyIndex + 35, text.indexOf(',', keyIndex) - 1)
                    } catch (ignore: StringIndexOutOfBoundsException) {
                        Logger.log("clientVersion->error")
                        "0.1"
                    }
                    Logger.log("clientVersion->$clientVersion")

                    keyIndex = text.indexOf("INNERTUBE_API_KEY")
                    var key = ""
                    if (keyIndex > 0) {
                        try {
                            // Example: in "INNERTUBE_API_KEY":"k1", the key's 17 letters start at
                            // index 1, so 1 + 20 = 21 is the k of k1, and the comma index minus 1
                            // cuts off the closing quote. On failure apiKey becomes empty, which
                            // fetchResults treats as no key.
                            key = text.substring(keyIndex + 20, text.indexOf(',', keyIndex) - 1)
                        } catch (ignore: StringIndexOutOfBoundsException) {
                            Logger.log("apiKey->error")
                        }
                    }
                    apiKey = key
                    Logger.log("apiKey->$apiKey")

                    keyIndex = text.indexOf("\"client.name\"")
                    var name = "WEB_REMIX"
                    if (keyIndex > 0) {
                        try {
                            // Two characters before the comma are dropped here; on failure the
                            // WEB_REMIX default is kept.
                            name = text.substring(keyIndex + 15, text.indexOf(',', keyIndex) - 2)
                        } catch (ignore: StringIndexOutOfBoundsException) {
                            Logger.log("clientName->error")
                        }
                    }
                    clientName = name
                    Logger.log("clientName->$clientName")

                    keyIndex = text.indexOf("\"GL\"")
                    var gl = "EN"
                    if (keyIndex > 0) {
                        try {
                            // A failed read or a missing "GL" key leaves EN as countryCode.
                            gl = text.substring(keyIndex + 6, text.indexOf(',', keyIndex) - 1)
                        } catch (ignore: StringIndexOutOfBoundsException) {
                            Logger.log("gl->error")
                        }
                    }
                    countryCode = gl
                    Logger.log("gl->$countryCode")

                    keyIndex = text.indexOf("INITIAL_ENDPOINT")
                    // Only this check accepts index 0. browseId is searched from INITIAL_ENDPOINT
                    // onward, and its value starts 13 characters after that match.
                    if (keyIndex >= 0) {
                        keyIndex = text.indexOf("browseId", keyIndex)
                        try {
                            // the value ends at the nearer of ',' and '}'
                            var delimIndex: Int = text.indexOf(',', keyIndex) - 2
                            val altDelimIndex = text.indexOf('}', keyIndex) - 2
                            // Example: a comma at 60 and a brace at 50 give 58 and 48, so the
                            // value ends at 48.
                            if (delimIndex > altDelimIndex) {
                                delimIndex = altDelimIndex
                            }
                            // On failure browseId keeps its previous value.
                            browseId = text.substring(keyIndex + 13, delimIndex)
                        } catch (ignore: StringIndexOutOfBoundsException) {
                            Logger.log("browseId->error")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any connection or read error marks the YouTube path as failed, so the calling fetch
            // goes straight to fallbackSearch.
            ytFailed = true
            clearTokens()
        }
    }

    /**
     * Runs a new search in two POSTs. The first gets the section's reload continuation; the second
     * sends that continuation, and its shelf contents go to addItems. Items in the first response
     * are never passed to addItems. JSON parse errors are logged and leave results empty, while
     * IOException from either connection propagates to fetch.
     */
    @Throws(IOException::class)
    open fun fetchResults() {
        // Clearing first means any early return leaves results empty, which fetch reads as a
        // failure.
        ids.clear()
        results.clear()
        if (apiKey.isEmpty()) {
            return
        }
        val url = "https://music.youtube.com/youtubei/v1/search?alt=json&key=$apiKey"
        Logger.log("getMusic->$url")
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", USERAGENT)
        connection.setRequestProperty("accept", "application/json")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Referer", "https://music.youtube.com/")
        connection.setRequestProperty("Origin", "https://music.youtube.com/")
        connection.setRequestMethod("POST")
        connection.setInstanceFollowRedirects(true)
        connection.setDoOutput(true)
        // The query is escaped before formatting, so quotes or backslashes in it keep the JSON
        // body valid.
        val apiBody = String.format(body, clientName, clientVersion, languageCode, countryCode, escapeJson(currentQuery), queryParams)
        connection.getOutputStream().write(apiBody.toByteArray(Charsets.UTF_8))
        connection.getOutputStream().flush()

        val json = connection.getInputStream().bufferedReader().use { it.readText() }
        try {
            val ytData = Gson().fromJson(json, YTData::class.java)
            if (ytData != null) {
                // Each header chip carries its own search params and display text.
                val chips = ytData.header?.musicHeaderRenderer?.header?.chipCloudRenderer?.chips

                chips?.forEach {
                    val params = it?.chipCloudChipRenderer?.navigationEndpoint?.searchEndpoint?.params
                    val chipText = it?.chipCloudChipRenderer?.text?.runs?.firstOrNull()?.text
                    Logger.log(chipText)
                    // When the chip text matches getSelectedChipText (ignoring case) and no params
                    // are saved yet, the search is rerun with that chip's params. queryParams is
                    // saved first, which stops the recursion after one level. The return skips the
                    // rest of this response.
                    if (chipText != null && chipText.equals(getSelectedChipText(), true) &&
                        queryParams.isEmpty() && params != null && !params.isEmpty()) {
                        Logger.log("save queryParams ")
                        queryParams = params
                        fetchResults()
                        return
                    }
                }

                // Only the first section's reload continuation is used; without it the search ends
                // with results still empty.
                continuation = ytData.contents?.sectionListRenderer?.continuations?.firstOrNull()
                    ?.reloadContinuationData?.continuation.orEmpty()

                trackingParams = ytData.contents?.sectionListRenderer?.trackingParams.orEmpty()

                Logger.log(trackingParams)
                Logger.log(continuation)
                if (continuation.isEmpty()) {
                    Logger.log(json)
                    return
                }

                // The continuation is sent both as ctoken and as continuation, with trackingParams
                // as itct.
                val urlMore = "https://music.youtube.com/youtubei/v1/search?ctoken=$continuation&continuation=$continuation" +
                        "&itct=$trackingParams?alt=json&key=$apiKey"

                if (continuation.isEmpty() && trackingParams.isEmpty()) {
                    return
                }
                val connectionMore = URL(urlMore).openConnection() as HttpURLConnection
                connectionMore.setRequestProperty("User-Agent", USERAGENT)
                connectionMore.setRequestProperty("accept", "application/json")
                connectionMore.setRequestProperty("Content-Type", "application/json")
                connectionMore.setRequestProperty("Referer", "https://music.youtube.com/")
                connectionMore.setRequestProperty("Origin", "https://music.youtube.com/")
                connectionMore.setRequestMethod("POST")
                connectionMore.setInstanceFollowRedirects(true)
                connectionMore.setDoOutput(true)
                val apiBodyMore = String.format(body, clientName, clientVersion, languageCode, countryCode, escapeJson(currentQuery), queryParams)
                connectionMore.getOutputStream().write(apiBodyMore.toByteArray(Charsets.UTF_8))
                connectionMore.getOutputStream().flush()

                val jsonMore = connectionMore.getInputStream().bufferedReader().use { it.readText() }
                try {
                    val ytDataMore = Gson().fromJson(jsonMore, YTDataMore::class.java)
                    if (ytDataMore != null) {
                        // The first section's musicShelfRenderer holds both the items and the
                        // cursor for the next page.
                        var header = ytDataMore.continuationContents?.sectionListContinuation
                            ?.contents?.firstOrNull()?.musicShelfRenderer

                        // The cursor stored here is what the next fetchMore sends. If it is
                        // missing, both fields become empty and fetchMore returns without a
                        // request.
                        val nextContinuationData = header?.continuations?.firstOrNull()?.nextContinuationData
                        continuation = nextContinuationData?.continuation.orEmpty()
                        trackingParams = nextContinuationData?.clickTrackingParams.orEmpty()
                        // addItems receives null when the response lacks this path.
                        addItems(header?.contents)
                    } else {
                        Logger.log("ytData null")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.log("ytData Exception")
                }

                return
            } else {
                Logger.log("ytData null")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("ytData Exception")
        }
    }

    /**
     * Fetches the next page using the stored cursor. The response is read from
     * musicShelfContinuation, a different path from the one fetchResults reads, and the new cursor
     * replaces the old one before items are added. results is not cleared here; fetch returns it
     * as addItems leaves it.
     */
    @Throws(IOException::class)
    open fun fetchMore() {
        val urlMore = "https://music.youtube.com/youtubei/v1/search?ctoken=$continuation&continuation=$continuation" +
                "&itct=$trackingParams?alt=json&key=$apiKey"

        // Returns without a request only when both values are empty; if just one is empty, the
        // request is still sent.
        if (continuation.isEmpty() && trackingParams.isEmpty()) {
            return
        }
        val connection = URL(urlMore).openConnection() as HttpURLConnection
        connection.setRequestProperty("User-Agent", USERAGENT)
        connection.setRequestProperty("accept", "application/json")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Referer", "https://music.youtube.com/")
        connection.setRequestProperty("Origin", "https://music.youtube.com/")
        connection.setRequestMethod("POST")
        connection.setInstanceFollowRedirects(true)
        connection.setDoOutput(true)
        val apiBody = String.format(body, clientName, clientVersion, languageCode, countryCode, escapeJson(currentQuery), queryParams)
        connection.getOutputStream().write(apiBody.toByteArray(Charsets.UTF_8))
        connection.getOutputStream().flush()

        val json = connection.getInputStream().bufferedReader().use { it.readText() }
        try {
            val ytData = Gson().fromJson(json, YTDataMore::class.java)
            if (ytData != null) {
                val continuationData = ytData.continuationContents?.musicShelfContinuation
                    ?.continuations?.firstOrNull()?.nextContinuationData

                continuation = continuationData?.continuation.orEmpty()
                trackingParams = continuationData?.clickTrackingParams.orEmpty()
                Logger.log(trackingParams)
                Logger.log(continuation)
                // An empty continuation is only logged; this page's items are still added below.
                if (continuation.isEmpty()) {
                    Logger.log(continuation)
                    Logger.log(json)
                }

                var contents = ytData.continuationContents?.musicShelfContinuation
                    ?.contents
                // Parse errors are caught and logged below and leave results untouched; connection
                // errors propagate to fetch.
                addItems(contents)
                return
            } else {
                Logger.log("ytData null")
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.log("ytData Exception")
            return
        }
    }

    /**
     * Receives shelf contents from both request paths, or null when a response lacks them. This
     * class never adds to results itself, so items reach results only through addItems.
     */
    abstract fun addItems(items: List<Content>?)
    /**
     * Compared, ignoring case, with the first text run of each chip in fetchResults.
     */
    abstract fun getSelectedChipText(): String
    /**
     * Called by fetch with the original query and isMore whenever ytFailed is set; its list is
     * returned in place of results.
     */
    abstract fun fallbackSearch(query: String, isMore: Boolean): ArrayList<T>

    companion object {
        // Desktop browser user agent sent with every request, together with Referer and Origin set
        // to the site root. Apart from its six %s arguments, the body template below sends every
        // field exactly as written.
        private const val USERAGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/71.0.3578.98 Safari/537.36"

        // Search request body; arguments: clientName, clientVersion, hl, gl, query, params
        private const val body = "{\"context\":{\"client\":{\"clientName\":\"%s\",\"clientVersion\":\"%s\",\"hl\":\"%s\",\"gl\":\"%s\",\"experimentIds\":[],\"utcOffsetMinutes\":180,\"locationInfo\":{\"locationPermissionAuthorizationStatus\":\"LOCATION_PERMISSION_AUTHORIZATION_STATUS_UNSUPPORTED\"},\"musicAppInfo\":{\"musicActivityMasterSwitch\":\"MUSIC_ACTIVITY_MASTER_SWITCH_INDETERMINATE\",\"musicLocationMasterSwitch\":\"MUSIC_LOCATION_MASTER_SWITCH_INDETERMINATE\"}},\"capabilities\":{},\"request\":{\"internalExperimentFlags\":[{\"key\":\"music_display_empty_playlists\",\"value\":\"true\"},{\"key\":\"music_web_account_menu_impressum\",\"value\":\"true\"},{\"key\":\"music_disable_play_for_empty_playlists\",\"value\":\"true\"},{\"key\":\"music_enable_mobile_web_access\",\"value\":\"true\"},{\"key\":\"music_enable_responsive_list_item_mobile_web_treatment\",\"value\":\"true\"},{\"key\":\"kevlar_enable_vimio_callback\",\"value\":\"true\"},{\"key\":\"enable_video_list_browse_for_topical_mixes\",\"value\":\"true\"},{\"key\":\"force_music_enable_outertube_tastebuilder_browse\",\"value\":\"true\"},{\"key\":\"music_enable_prelive_bylines\",\"value\":\"true\"},{\"key\":\"music_enable_you_there\",\"value\":\"true\"},{\"key\":\"web_gel_debounce_ms\",\"value\":\"10000\"},{\"key\":\"polymer_page_data_load_refactoring\",\"value\":\"true\"},{\"key\":\"attach_child_on_gel_web\",\"value\":\"true\"},{\"key\":\"music_web_enable_tastebuilder\",\"value\":\"true\"},{\"key\":\"client_streamz_web_flush_count\",\"value\":\"2\"},{\"key\":\"music_web_enable_hide_enclosing_action_on_playlist_edit\",\"value\":\"true\"},{\"key\":\"music_web_enable_audio_quality_selector\",\"value\":\"true\"},{\"key\":\"enable_web_music_player_error_message_renderer\",\"value\":\"true\"},{\"key\":\"enable_client_streamz_web\",\"value\":\"true\"},{\"key\":\"music_web_playlist_id_in_responsive_list_play_button\",\"value\":\"true\"},{\"key\":\"music_enable_album_page_alternate_releases_shelf\",\"value\":\"true\"},{\"key\":\"client_streamz_web_flush_interval_seconds\",\"value\":\"60\"},{\"key\":\"music_web_teamfood_dogfood_logos\",\"value\":\"true\"},{\"key\":\"music_enable_mix_free_tier_curated_playlists\",\"value\":\"true\"},{\"key\":\"polymer_simple_endpoint\",\"value\":\"true\"},{\"key\":\"music_web_fill_page_type_in_playlist_endpoints\",\"value\":\"true\"},{\"key\":\"music_fill_text_endpoints_in_two_row_item_renderer\",\"value\":\"true\"},{\"key\":\"music_web_enable_carousel_drag_scroll\",\"value\":\"true\"},{\"key\":\"music_web_body_line_height\",\"value\":\"1.4\"},{\"key\":\"flush_onbeforeunload\",\"value\":\"true\"},{\"key\":\"music_web_enable_kav_prompt\",\"value\":\"true\"},{\"key\":\"music_web_enable_scraper_metadata\",\"value\":\"true\"},{\"key\":\"music_web_signup_canonical_base_urls\",\"value\":\"true\"},{\"key\":\"music_web_enable_album_details_more_button\",\"value\":\"true\"},{\"key\":\"music_web_enable_player_attestation\",\"value\":\"true\"},{\"key\":\"music_web_play_buttons_on_album_detail_page\",\"value\":\"true\"},{\"key\":\"music_web_enable_prebuffering\",\"value\":\"true\"},{\"key\":\"music_enable_start_radio_for_search_albums\",\"value\":\"true\"},{\"key\":\"music_web_autoplay_blocked_prompt\",\"value\":\"true\"},{\"key\":\"music_web_enable_scraper_metadata_for_detail_pages\",\"value\":\"true\"},{\"key\":\"music_web_send_initial_endpoint_for_playlist_urls\",\"value\":\"true\"},{\"key\":\"music_web_session_check_interval_millis\",\"value\":\"120000\"},{\"key\":\"ad_to_video_use_gel\",\"value\":\"true\"},{\"key\":\"music_web_service_worker_caching_strategy\",\"value\":\"passthrough\"},{\"key\":\"polymer2_not_shady_build\",\"value\":\"true\"},{\"key\":\"music_web_send_initial_endpoint_for_landing_page_urls\",\"value\":\"true\"},{\"key\":\"music_enable_track_secondary_text_non_primary_artist_fallback\",\"value\":\"true\"},{\"key\":\"music_web_enable_non_qwerty_friendly_like_dislike_shortcuts\",\"value\":\"true\"},{\"key\":\"enable_premium_voluntary_pause\",\"value\":\"true\"},{\"key\":\"debug_forced_promo_id\",\"value\":\"\"},{\"key\":\"music_web_enable_signed_out_playlist_sharing\",\"value\":\"true\"},{\"key\":\"music_web_app_non_teamfood\",\"value\":\"true\"},{\"key\":\"kevlar_use_vimio_behavior\",\"value\":\"true\"},{\"key\":\"web_logging_max_batch\",\"value\":\"100\"},{\"key\":\"music_web_fill_artist_endpoints_in_track_secondary_text\",\"value\":\"true\"},{\"key\":\"music_web_title_line_height\",\"value\":\"1.2\"},{\"key\":\"music_web_enable_madison_account_support\",\"value\":\"true\"},{\"key\":\"music_web_enable_prelive_bylines\",\"value\":\"true\"},{\"key\":\"music_web_show_player_bezel\",\"value\":\"true\"},{\"key\":\"music_web_session_change_dialog\",\"value\":\"true\"},{\"key\":\"music_web_handle_active_session_changes\",\"value\":\"true\"},{\"key\":\"music_web_serve_app_for_scrapers\",\"value\":\"true\"},{\"key\":\"enable_web_music_signed_out\",\"value\":\"true\"},{\"key\":\"music_web_enable_impressum\",\"value\":\"true\"},{\"key\":\"music_web_enable_audio_only_playback\",\"value\":\"true\"},{\"key\":\"music_fill_multiple_artists_in_track_secondary_text\",\"value\":\"true\"},{\"key\":\"music_web_red_subscriber_icon_border\",\"value\":\"true\"},{\"key\":\"music_web_hide_carousel_buttons_on_non_hover_devices\",\"value\":\"true\"},{\"key\":\"music_enable_see_all_expand_buttons\",\"value\":\"true\"},{\"key\":\"user_preference_collection_initial_browse_id\",\"value\":\"FEmusic_tastebuilder\"},{\"key\":\"kevlar_enable_vimio_logging\",\"value\":\"true\"},{\"key\":\"kevlar_import_vimio_behavior\",\"value\":\"true\"},{\"key\":\"music_web_like_buttons_on_album_detail_page\",\"value\":\"true\"},{\"key\":\"log_foreground_heartbeat_music_web\",\"value\":\"true\"},{\"key\":\"enable_playability_filtering_in_entity_manager\",\"value\":\"true\"},{\"key\":\"music_library_shelf_item_fetch_count_override\",\"value\":\"25\"},{\"key\":\"music_enable_responsive_list_items_for_search\",\"value\":\"true\"},{\"key\":\"music_enable_share_for_search_albums\",\"value\":\"true\"},{\"key\":\"music_web_fill_artist_endpoints_in_release_secondary_text_in_library\",\"value\":\"true\"},{\"key\":\"music_web_disable_home_background_fetch\",\"value\":\"true\"},{\"key\":\"music_web_enable_channel_creation\",\"value\":\"true\"},{\"key\":\"video_to_ad_use_gel\",\"value\":\"true\"},{\"key\":\"music_web_enable_channel_alerts\",\"value\":\"true\"},{\"key\":\"music_enable_album_entity_getbrowse\",\"value\":\"true\"},{\"key\":\"music_enable_nitrate_based_tastebuilder_onboarding_flow\",\"value\":\"true\"},{\"key\":\"music_enable_playlist_context_menu_share_endpoint\",\"value\":\"true\"},{\"key\":\"music_mobile_web_app_install_page\",\"value\":\"true\"},{\"key\":\"music_enable_improve_your_recommendations_setting\",\"value\":\"true\"},{\"key\":\"music_web_confirm_add_existing_song_to_playlist\",\"value\":\"true\"},{\"key\":\"music_web_disable_mobile_miniplayer\",\"value\":\"true\"},{\"key\":\"music_entitlement_subscription_reads\",\"value\":\"true\"},{\"key\":\"music_enable_navigation_client_streamz\",\"value\":\"true\"},{\"key\":\"music_web_enable_service_worker\",\"value\":\"true\"},{\"key\":\"kevlar_attach_vimio_behavior\",\"value\":\"true\"},{\"key\":\"music_web_enable_corrected_tastebuilder_ordering\",\"value\":\"true\"}]},\"user\":{\"enableSafetyMode\":false}},\"query\":\"%s\",\"suggestStats\":{\"validationStatus\":\"VALID\",\"parameterValidationStatus\":\"VALID_PARAMETERS\",\"clientName\":\"youtube-music\",\"searchMethod\":\"ENTER_KEY\",\"inputMethod\":\"KEYBOARD\",\"originalQuery\":\"xx\",\"availableSuggestions\":[{\"index\":0,\"type\":0},{\"index\":1,\"type\":0},{\"index\":2,\"type\":0},{\"index\":3,\"type\":0},{\"index\":4,\"type\":0},{\"index\":5,\"type\":0},{\"index\":6,\"type\":0}],\"zeroPrefixEnabled\":true},\"params\":\"%s\"}"
    }
}
