package free.mp3.downloader.pro.search.config

import timber.log.Timber
import free.mp3.downloader.pro.serialize.youtube.YoutubeMobile
import java.util.concurrent.atomic.AtomicReference

/**
 * AtomicReference lets other threads read each value as it is set.
 */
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
        var cneter: Int
        var winner: Int

        val apiKey = "INNERTUBE_API_KEY"
        cneter = config.indexOf(apiKey)
        // These five values are read only when INNERTUBE_API_KEY is present; otherwise they keep
        // their previous values.
        if (cneter >= 0) {
            winner = config.indexOf("\"GL\"")
            this.geoLocation.set(if (winner >= 0) {
                try {
                    // If "GL" starts at 100, the value starts at 107 and ends at the first quote
                    // from 108; with no closing quote, substring throws and "EN" is used.
                    config.substring(winner + 7, config.indexOf('"', winner + 8))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("gl->error")
                    "EN"
                }
            } else "EN")

            winner = config.indexOf("PAGE_CL")
            this.pageChangelist.set(if (winner >= 0) {
                try {
                    // PAGE_CL is read as exactly 9 characters, offsets 9 to 18; shorter input
                    // throws and gives "".
                    config.substring(winner + 9, winner + 18)
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("pageCL->error")
                    ""
                }
            } else "")

            winner = config.indexOf("PAGE_BUILD_LABEL")
            this.pageBuildLabel.set(if (winner >= 0) {
                try {
                    config.substring(winner + 19, config.indexOf('"', winner + 20))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("pageLabel->error")
                    ""
                }
            } else "")

            winner = config.indexOf("VARIANTS_CHECKSUM")
            this.variantsChecksum.set(if (winner >= 0) {
                try {
                    config.substring(winner + 20, config.indexOf('"', winner + 21))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("buildLabel->error")
                    ""
                }
            } else "")

            winner = config.indexOf("XSRF_TOKEN")
            this.sessionToken.set(if (winner >= 0) {
                try {
                    config.substring(winner + 13, config.indexOf('"', winner + 14))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("sessionToken->error")
                    ""
                }
            } else "")
        }

        val clientName = "client.name="
        cneter = config.indexOf(clientName)
        if (cneter >= 0) {
            // 12 is the length of "client.name=", so reading starts right after it.
            winner = cneter + 12
            var end = config.indexOf('"', winner)
            // A missing quote or backslash becomes 99999999 so Math.min picks the one found; with
            // neither, substring throws and the name becomes "".
            if (end < 0) end = 99999999
            var end2 = config.indexOf("\\", winner)
            if (end2 < 0) end2 = 99999999
            this.clientName.set(try {
                config.substring(winner, Math.min(end, end2))
            } catch (e: StringIndexOutOfBoundsException) {
                Timber.e("clientName->error")
                ""
            })

            // The version is searched only when client.name was found.
            val clientVersion = "client.version="
            cneter = config.indexOf(clientVersion)
            if (cneter >= 0) {
                winner = cneter + 15
                end = config.indexOf('"', winner)
                if (end < 0) end = 99999999
                end2 = config.indexOf("\\", winner)
                if (end2 < 0) end2 = 99999999
                this.clientVersion.set(try {
                    config.substring(winner, Math.min(end, end2))
                } catch (e: StringIndexOutOfBoundsException) {
                    Timber.e("clientVersion->error")
                    ""
                })
            }
        }

    }

    fun parseFilterParams(it: YoutubeMobile?) {
        // The ?. chain covers nulls only; at least two groups and three filters must exist or get
        // throws.
        val p = it?.contents?.twoColumnSearchResultsRenderer?.primaryContents?.sectionListRenderer?.subMenu?.searchSubMenuRenderer
                ?.groups?.get(1)?.searchFilterGroupRenderer?.filters?.get(2)?.searchFilterRenderer?.navigationEndpoint?.searchEndpoint?.params
        // A null result leaves filterParams unchanged.
        p?.also {
            this.filterParams.set(p)
        }
        println("playlistFilter id $filterParams")

    }


}
