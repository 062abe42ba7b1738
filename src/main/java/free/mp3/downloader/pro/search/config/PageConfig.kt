/*
 * Holds values read from a YouTube page's source and search response, each in an AtomicReference
 * so that a value set on one thread is seen by readers on others. parseConfig scans the raw text
 * with indexOf and cuts each value out at fixed character offsets from its key. A value whose key
 * is missing or whose cut fails falls back to a default ("EN" for the location, otherwise "").
 * parseFilterParams pulls one search-filter parameter from a parsed response. clientName starts as
 * "1" and every other field starts empty until parsing sets it.
 */
package free.mp3.downloader.pro.search.config

import timber.log.Timber
import free.mp3.downloader.pro.serialize.youtube.YoutubeMobile
import java.util.concurrent.atomic.AtomicReference

class PageConfig {

    internal val clientVersion = AtomicReference("")
    internal val clientName = AtomicReference("1")
    private val geoLocation = AtomicReference("")
    internal val variantsChecksum = AtomicReference("")
    internal val pageChangelist = AtomicReference("")
    internal val pageBuildLabel = AtomicReference("")
    internal val sessionToken = AtomicReference("")
    internal val filterParams = AtomicReference("")

    // Each value is read at a fixed offset behind its key in the page source
    fun parseConfig(config: String) {
        var keyIndex: Int
        var start: Int

        val apiKey = "INNERTUBE_API_KEY"
        keyIndex = config.indexOf(apiKey)
        // The five values below are parsed only when this key is present; otherwise they keep
        // their earlier values.
        if (keyIndex >= 0) {
            start = config.indexOf("\"GL\"")
            this.geoLocation.set(if (start >= 0) {
                try {
                    // For text laid out as "GL": "US", start+7 is the first letter and the next
                    // quote is at start+9, giving "US". A missing closing quote makes indexOf
                    // return -1, so substring throws and "EN" is used.
                    config.substring(start + 7, config.indexOf('"', start + 8))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("gl->error")
                    "EN"
                }
            } else "EN")

            start = config.indexOf("PAGE_CL")
            this.pageChangelist.set(if (start >= 0) {
                try {
                    // Always takes exactly nine characters beginning nine past the key, and throws
                    // when the text is too short.
                    config.substring(start + 9, start + 18)
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("pageCL->error")
                    ""
                }
            } else "")

            start = config.indexOf("PAGE_BUILD_LABEL")
            this.pageBuildLabel.set(if (start >= 0) {
                try {
                    config.substring(start + 19, config.indexOf('"', start + 20))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("pageLabel->error")
                    ""
                }
            } else "")

            start = config.indexOf("VARIANTS_CHECKSUM")
            this.variantsChecksum.set(if (start >= 0) {
                try {
                    config.substring(start + 20, config.indexOf('"', start + 21))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("buildLabel->error")
                    ""
                }
            } else "")

            start = config.indexOf("XSRF_TOKEN")
            this.sessionToken.set(if (start >= 0) {
                try {
                    config.substring(start + 13, config.indexOf('"', start + 14))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("sessionToken->error")
                    ""
                }
            } else "")
        }

        val clientName = "client.name="
        keyIndex = config.indexOf(clientName)
        if (keyIndex >= 0) {
            // 12 is the length of "client.name=". The value ends at the first quote or backslash,
            // whichever comes first.
            start = keyIndex + 12
            var end = config.indexOf('"', start)
            // With no terminator, this large end makes substring throw, so the field becomes "".
            if (end < 0) end = 99999999
            var end2 = config.indexOf("\\", start)
            if (end2 < 0) end2 = 99999999
            this.clientName.set(try {
                config.substring(start, Math.min(end, end2))
            } catch (e: StringIndexOutOfBoundsException) {
                Timber.e("clientName->error")
                ""
            })

            // The version is looked for only when client.name was found; 15 is the length of
            // "client.version=".
            val clientVersion = "client.version="
            keyIndex = config.indexOf(clientVersion)
            if (keyIndex >= 0) {
                start = keyIndex + 15
                end = config.indexOf('"', start)
                if (end < 0) end = 99999999
                end2 = config.indexOf("\\", start)
                if (end2 < 0) end2 = 99999999
                this.clientVersion.set(try {
                    config.substring(start, Math.min(end, end2))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("clientVersion->error")
                    ""
                })
            }
        }

    }

    fun parseFilterParams(page: YoutubeMobile?) {
        // The value comes from the third filter of the second filter group in the response.
        val params = page?.contents?.twoColumnSearchResultsRenderer?.primaryContents?.sectionListRenderer?.subMenu?.searchSubMenuRenderer
                ?.groups?.get(1)?.searchFilterGroupRenderer?.filters?.get(2)?.searchFilterRenderer?.navigationEndpoint?.searchEndpoint?.params
        // When no value is found, filterParams keeps its previous value.
        params?.also {
            this.filterParams.set(params)
        }
        // This prints the AtomicReference, whose toString shows the current value.
        println("playlistFilter id $filterParams")

    }


}
