/*
 * Stand-in for www.youtube.com (results, playlist and browse_ajax pages), music.youtube.com (its page config
 * and youtubei/v1 search, browse and next), www.googleapis.com (youtube/v3 search and playlistItems) and
 * i.ytimg.com (thumbnails), part of StandInServer, used by the start and the tests. Each answer is computed
 * from the request and the catalog: a query finds the catalog entries that match it, a playlist id its songs,
 * a continuation or page token the next page (catalog pageSize items a page).
 */
package standin.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.web.StandInServer.Request;
import standin.web.StandInServer.Response;

import static standin.web.Catalog.arr;
import static standin.web.Catalog.obj;

/**
 * Builds answers to the search, playlist, music and thumbnail requests from the catalog. Each list
 * is cut into pages of at most catalog pageSize items. The state of the next page (a tag, a filter
 * or list id, an offset and the query) goes into a token made by Catalog.token, which
 * Catalog.parts reads back on the next request. A next token is given only while items remain past
 * the current page, so the last page carries no continuation.
 */
final class YouTubeAnswers {

    /** The search page's type filters (its sp parameter): group 2 of the filter menu, in this order. */
    static final String TYPE_VIDEO = "type_video";
    static final String TYPE_CHANNEL = "type_channel";
    static final String TYPE_PLAYLIST = "type_playlist";
    /** The music search chips (the params of youtubei/v1/search). */
    static final String CHIP_SONGS = "chip_songs";
    static final String CHIP_PLAYLISTS = "chip_playlists";

    private static final String CLIENT_VERSION = "1.20200101.01.00";
    private static final String HOME = "FEmusic_home";

    private final Catalog catalog;
    /** The INNERTUBE_API_KEY the pages give out, new on each start; youtubei calls must send it. */
    private final String apiKey;
    private final String xsrfToken = StandInServer.randomId(12);

    YouTubeAnswers(Catalog catalog, String apiKey) {
        this.catalog = catalog;
        this.apiKey = apiKey;
    }

    // www.youtube.com

    Response site(Request r) {
        switch (r.path) {
            case "/results":
                return r.param("ctoken") != null ? moreResults(r) : results(r);
            case "/playlist":
                return playlist(r);
            case "/browse_ajax":
                return morePlaylist(r);
            default:
                return Response.notFound();
        }
    }

    private Response results(Request r) {
        String query = r.param("search_query");
        String type = r.param("sp") == null || r.param("sp").isEmpty() ? TYPE_VIDEO : r.param("sp");
        JsonObject section = obj("itemSectionRenderer", searchItems(type, query, 0));
        JsonObject groups = obj("groups", arr(
                obj("searchFilterGroupRenderer", obj("filters", arr())),
                obj("searchFilterGroupRenderer", obj("filters", arr(
                        filter("Video", query, TYPE_VIDEO), filter("Channel", query, TYPE_CHANNEL), filter("Playlist", query, TYPE_PLAYLIST))))));
        JsonObject data = obj("responseContext", obj(), "contents", obj("twoColumnSearchResultsRenderer", obj("primaryContents",
                obj("sectionListRenderer", obj("contents", arr(section), "subMenu", obj("searchSubMenuRenderer", groups))))));
        return page(data);
    }

    /** POST results with a continuation: the next page of the same search. */
    private Response moreResults(Request r) {
        String[] t = Catalog.parts(r.param("ctoken"), 4);
        if (t == null || !t[0].equals("results")) return Response.text(400, "text/plain", "bad continuation");
        JsonObject data = obj("responseContext", obj(), "continuationContents",
                obj("itemSectionContinuation", searchItems(t[1], t[3], StandInServer.number(t[2], 0))));
        return Response.text(200, "application/json; charset=UTF-8", "[{\"page\":\"search\"}," + data + "]\n");
    }

    private JsonObject searchItems(String type, String query, int offset) {
        List<Catalog.Entry> found = TYPE_VIDEO.equals(type) ? catalog.find(query, "song")
                : TYPE_PLAYLIST.equals(type) ? catalog.find(query, "playlist") : new ArrayList<>();
        JsonArray items = new JsonArray();
        for (Catalog.Entry e : Catalog.page(found, offset, catalog.pageSize)) {
            if (e.kind.equals("song")) {
                items.add(obj("videoRenderer", obj("videoId", e.id, "thumbnail", thumbnails(e), "title", runs(e.title),
                        "ownerText", runs(e.artist), "shortBylineText", runs(e.artist), "lengthText", obj("simpleText", e.clock()))));
            } else {
                int count = catalog.members(e).size();
                items.add(obj("playlistRenderer", obj("playlistId", e.id, "title", obj("simpleText", e.title),
                        "thumbnails", arr(thumbnails(e)), "videoCount", String.valueOf(count),
                        "videoCountText", obj("runs", arr(obj("text", String.valueOf(count)), obj("text", " videos"))))));
            }
        }
        int next = offset + catalog.pageSize;
        return obj("contents", items, "continuations", next < found.size()
                ? arr(next(Catalog.token("results", type, next, query), next)) : null);
    }

    private JsonObject filter(String label, String query, String params) {
        return obj("searchFilterRenderer", obj("label", obj("simpleText", label),
                "navigationEndpoint", obj("searchEndpoint", obj("query", query, "params", params))));
    }

    private Response playlist(Request r) {
        Catalog.Entry list = listEntry(r.param("list"));
        if (list == null) {
            return page(obj("responseContext", obj(), "alerts", arr(obj("alertRenderer",
                    obj("type", "ERROR", "text", obj("simpleText", "The playlist does not exist."))))));
        }
        JsonObject videos = obj("playlistVideoListRenderer", playlistVideos(list, 0));
        JsonObject data = obj("responseContext", obj(), "contents", obj("twoColumnBrowseResultsRenderer", obj("tabs", arr(
                obj("tabRenderer", obj("selected", true, "content", obj("sectionListRenderer", obj("contents", arr(
                        obj("itemSectionRenderer", obj("contents", arr(videos))))))))))));
        return page(data);
    }

    /** browse_ajax: the next page of a playlist, as a pjb answer whose last member is the response. */
    private Response morePlaylist(Request r) {
        String[] t = Catalog.parts(r.param("ctoken"), 3);
        Catalog.Entry list = t != null && t[0].equals("playlist") ? listEntry(t[1]) : null;
        if (list == null) return Response.text(400, "text/plain", "bad continuation");
        JsonObject data = obj("responseContext", obj(), "continuationContents",
                obj("playlistVideoListContinuation", playlistVideos(list, StandInServer.number(t[2], 0))));
        return Response.text(200, "application/json; charset=UTF-8", "[{\"page\":\"browse\",\"response\":" + data + "}]\n");
    }

    private JsonObject playlistVideos(Catalog.Entry list, int offset) {
        List<Catalog.Entry> songs = catalog.members(list);
        JsonArray items = new JsonArray();
        for (Catalog.Entry e : Catalog.page(songs, offset, catalog.pageSize)) {
            items.add(obj("playlistVideoRenderer", obj("videoId", e.id,
                    "title", obj("simpleText", e.title), "shortBylineText", runs(e.artist), "thumbnail", thumbnails(e),
                    "lengthText", obj("simpleText", e.clock()))));
        }
        int next = offset + catalog.pageSize;
        return obj("contents", items, "playlistId", list.id, "continuations", next < songs.size()
                ? arr(next(Catalog.token("playlist", list.id, next), next)) : null);
    }

    /**
     * A www.youtube.com page: the config line the scraper reads (key, GL, PAGE_CL of 9 digits, build label,
     * checksum, XSRF token), the client name and version, and the initial data alone on its line.
     */
    private Response page(JsonObject data) {
        String html = "<!DOCTYPE html>\n<html lang=\"en\"><head><title>YouTube</title>\n<script>\n"
                + "ytcfg.set({\"INNERTUBE_API_KEY\": \"" + apiKey + "\", \"GL\": \"US\", \"HL\": \"en\", \"PAGE_CL\":" + (100000000 + Math.abs(apiKey.hashCode() % 900000000))
                + ",\"PAGE_BUILD_LABEL\":\"youtube.desktop.web_" + CLIENT_VERSION + "\",\"VARIANTS_CHECKSUM\":\"" + Integer.toHexString(CLIENT_VERSION.hashCode())
                + "\",\"XSRF_TOKEN\":\"" + xsrfToken + "\"});\n"
                + "var ytPlayerConfig = {\"assets\": {\"js\": \"/s/player/base.js?client.name=1\\u0026client.version=" + CLIENT_VERSION + "\"}};\n"
                + "</script>\n</head><body>\n<script>\n"
                + "var ytInitialData = " + data + ";\n"
                + "</script>\n</body></html>\n";
        return Response.text(200, "text/html; charset=utf-8", html);
    }

    // www.googleapis.com: YouTube Data API v3

    Response dataApi(Request r) {
        // Any non-empty key passes this check, whereas the real Data API rejects a key it does not
        // recognize.
        if (r.param("key") == null || r.param("key").isEmpty()) {
            return apiError(403, "The request is missing a valid API key.", "forbidden");
        }
        int offset = 0;
        if (r.param("pageToken") != null && !r.param("pageToken").isEmpty()) {
            String[] t = Catalog.parts(r.param("pageToken"), 2);
            if (t == null || !t[0].equals("page")) return apiError(400, "Invalid value for pageToken.", "invalidPageToken");
            offset = StandInServer.number(t[1], 0);
        }
        int size = Math.min(StandInServer.number(r.param("maxResults"), 5), catalog.pageSize);
        JsonArray items = new JsonArray();
        List<Catalog.Entry> found;
        String kind;
        if (r.path.equals("/youtube/v3/search")) {
            kind = "youtube#searchListResponse";
            boolean playlists = "playlist".equals(r.param("type"));
            found = catalog.find(r.param("q"), playlists ? "playlist" : "song");
            if ("short".equals(r.param("videoDuration"))) found.removeIf(e -> e.kind.equals("song") && e.duration >= 240);
            for (Catalog.Entry e : Catalog.page(found, offset, size)) {
                JsonObject id = playlists ? obj("kind", "youtube#playlist", "playlistId", e.id) : obj("kind", "youtube#video", "videoId", e.id);
                items.add(obj("kind", "youtube#searchResult", "id", id, "snippet", obj("title", e.title,
                        "channelTitle", e.artist, "thumbnails", dataThumbnails(e))));
            }
        } else if (r.path.equals("/youtube/v3/playlistItems")) {
            kind = "youtube#playlistItemListResponse";
            Catalog.Entry list = listEntry(r.param("playlistId"));
            if (list == null) return apiError(404, "The playlist identified with the request's playlistId parameter cannot be found.", "playlistNotFound");
            found = catalog.members(list);
            int position = offset;
            for (Catalog.Entry e : Catalog.page(found, offset, size)) {
                items.add(obj("kind", "youtube#playlistItem", "id", Catalog.token(list.id, e.id), "snippet", obj("playlistId", list.id,
                        "position", position++, "title", e.title, "channelTitle", list.artist, "thumbnails", dataThumbnails(e),
                        "resourceId", obj("kind", "youtube#video", "videoId", e.id))));
            }
        } else {
            return Response.notFound();
        }
        String next = offset + size < found.size() ? Catalog.token("page", offset + size) : null;
        return Response.json(200, obj("kind", kind, "nextPageToken", next,
                "pageInfo", obj("totalResults", found.size(), "resultsPerPage", size), "items", items));
    }

    private Response apiError(int code, String message, String reason) {
        return Response.json(code, obj("error", obj("code", code, "message", message,
                "errors", arr(obj("message", message, "domain", "youtube", "reason", reason)))));
    }

    // music.youtube.com

    Response music(Request r) {
        if (!r.path.startsWith("/youtubei/v1/")) return musicPage(r);
        if (!apiKey.equals(r.param("key"))) {
            return Response.json(403, obj("error", obj("code", 403, "message", "The request is missing a valid API key.", "status", "PERMISSION_DENIED")));
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(r.bodyText()).getAsJsonObject();
        } catch (RuntimeException e) {
            return Response.json(400, obj("error", obj("code", 400, "message", "Invalid JSON payload received.", "status", "INVALID_ARGUMENT")));
        }
        switch (r.path) {
            case "/youtubei/v1/search":
                return Response.json(200, r.param("ctoken") != null ? musicMoreResults(r.param("ctoken")) : musicSearch(body));
            case "/youtubei/v1/browse":
                return musicBrowse(r.param("ctoken"), text(body, "browseId"));
            case "/youtubei/v1/next":
                return Response.json(200, musicNext(text(body, "videoId"), text(body, "playlistId")));
            default:
                return Response.notFound();
        }
    }

    /**
     * The music page: one config line with the client version, the key, the client name, GL and the initial
     * endpoint, whose browseId is the home page, or VL + the list of a playlist page (a comma must follow it).
     */
    private Response musicPage(Request r) {
        String browseId = r.path.equals("/playlist") && r.param("list") != null ? "VL" + r.param("list") : HOME;
        String html = "<!DOCTYPE html>\n<html lang=\"en\"><head><title>YouTube Music</title>\n<script>\n"
                + "ytcfg.set({\"INNERTUBE_CONTEXT_CLIENT_VERSION\":\"" + CLIENT_VERSION + "\",\"INNERTUBE_API_KEY\":\"" + apiKey
                + "\",\"INNERTUBE_CLIENT_DATA\":{\"client.name\":\"WEB_REMIX\"},\"GL\":\"US\","
                + "\"INITIAL_ENDPOINT\":\"{\\\"browseEndpoint\\\":{\\\"browseId\\\":\\\"" + browseId + "\\\"}}\",\"HL\":\"en\"});\n"
                + "</script>\n</head><body></body></html>\n";
        return Response.text(200, "text/html; charset=utf-8", html);
    }

    /** A search without continuation: the chips of its filters and a reload continuation of its first shelf. */
    private JsonObject musicSearch(JsonObject body) {
        String query = text(body, "query");
        String params = text(body, "params");
        String tracking = Catalog.token("track", 0);
        JsonArray chips = arr(chip("Songs", query, CHIP_SONGS), chip("Playlists", query, CHIP_PLAYLISTS));
        return obj("responseContext", obj(), "header", obj("musicHeaderRenderer", obj("header", obj("chipCloudRenderer", obj("chips", chips)))),
                "contents", obj("sectionListRenderer", obj("trackingParams", tracking, "continuations", arr(obj("reloadContinuationData",
                        obj("continuation", Catalog.token("shelf", params, 0, query), "clickTrackingParams", tracking))))));
    }

    /** The first shelf (as a section list continuation) or its next page (as a shelf continuation). */
    private JsonObject musicMoreResults(String ctoken) {
        String[] t = Catalog.parts(ctoken, 4);
        if (t == null || !(t[0].equals("shelf") || t[0].equals("more"))) {
            return obj("responseContext", obj(), "error", obj("code", 400, "message", "bad continuation"));
        }
        String filter = t[1];
        String query = t[3];
        int offset = StandInServer.number(t[2], 0);
        List<Catalog.Entry> found = CHIP_SONGS.equals(filter) ? catalog.find(query, "song")
                : CHIP_PLAYLISTS.equals(filter) ? catalog.find(query, "playlist") : catalog.find(query, "song", "playlist");
        JsonArray items = new JsonArray();
        for (Catalog.Entry e : Catalog.page(found, offset, catalog.pageSize)) {
            boolean song = e.kind.equals("song");
            JsonObject play = song ? obj("watchEndpoint", obj("videoId", e.id)) : obj("watchPlaylistEndpoint", obj("playlistId", e.id));
            JsonArray columns = song ? arr(column(e.title), column(e.artist), column(e.album), column(e.clock()))
                    : arr(column(e.title), column(e.artist), column(catalog.members(e).size() + " songs"));
            items.add(obj("musicResponsiveListItemRenderer", obj("thumbnail", musicThumbnail(e), "overlay",
                    obj("musicItemThumbnailOverlayRenderer", obj("content", obj("musicPlayButtonRenderer", obj("playNavigationEndpoint", play)))),
                    "flexColumns", columns)));
        }
        int next = offset + catalog.pageSize;
        JsonArray continuations = next < found.size() ? arr(next(Catalog.token("more", filter, next, query), next)) : null;
        if (t[0].equals("shelf")) {
            return obj("responseContext", obj(), "continuationContents", obj("sectionListContinuation", obj("contents", arr(
                    obj("musicShelfRenderer", obj("title", runs(CHIP_PLAYLISTS.equals(filter) ? "Playlists" : "Songs"),
                            "contents", items, "continuations", continuations))))));
        }
        return obj("responseContext", obj(), "continuationContents", obj("musicShelfContinuation", obj("contents", items, "continuations", continuations)));
    }

    private Response musicBrowse(String ctoken, String browseId) {
        if (ctoken != null) {
            String[] t = Catalog.parts(ctoken, 3);
            Catalog.Entry list = t != null && t[0].equals("list") ? listEntry(t[1]) : null;
            if (list == null) return Response.json(400, obj("error", obj("code", 400, "message", "bad continuation")));
            return Response.json(200, obj("responseContext", obj(), "continuationContents",
                    obj("musicPlaylistShelfContinuation", playlistShelf(list, StandInServer.number(t[2], 0)))));
        }
        if (HOME.equals(browseId)) {
            JsonArray items = new JsonArray();
            for (Catalog.Entry e : catalog.all("hotlist")) {
                List<Catalog.Entry> songs = catalog.members(e);
                JsonObject watch = obj("videoId", songs.isEmpty() ? "" : songs.get(0).id, "playlistId", e.id);
                items.add(obj("musicFullBleedItemRenderer", obj("title", runs(e.title), "backgroundImage", musicThumbnail(e),
                        "menu", obj("menuRenderer", obj("items", arr(obj("menuNavigationItemRenderer", obj("text", runs("Play"),
                                "icon", obj("iconType", "PLAY_ARROW"), "navigationEndpoint", obj("watchEndpoint", watch)))))))));
            }
            return Response.json(200, obj("responseContext", obj(), "contents", obj("singleColumnBrowseResultsRenderer", obj("tabs", arr(
                    obj("tabRenderer", obj("title", "Home", "content", obj("sectionListRenderer", obj("contents", arr(
                            obj("itemSectionRenderer", obj("contents", arr(obj("gridRenderer", obj("items", items)))))))))))))));
        }
        Catalog.Entry list = listEntry(browseId != null && browseId.startsWith("VL") ? browseId.substring(2) : browseId);
        if (list == null) return Response.json(404, obj("error", obj("code", 404, "message", "Requested entity was not found.", "status", "NOT_FOUND")));
        return Response.json(200, obj("responseContext", obj(), "contents", obj("singleColumnBrowseResultsRenderer", obj("tabs", arr(obj("tabRenderer", obj("content",
                        obj("sectionListRenderer", obj("contents", arr(obj("musicPlaylistShelfRenderer", playlistShelf(list, 0))))))))))));
    }

    private JsonObject playlistShelf(Catalog.Entry list, int offset) {
        List<Catalog.Entry> songs = catalog.members(list);
        JsonArray items = new JsonArray();
        for (Catalog.Entry e : Catalog.page(songs, offset, catalog.pageSize)) {
            items.add(obj("musicResponsiveListItemRenderer", obj("thumbnail", musicThumbnail(e),
                    "doubleTapCommand", obj("watchEndpoint", obj("videoId", e.id, "playlistId", list.id)),
                    "flexColumns", arr(column(e.title), column(e.artist), column(e.album)),
                    "fixedColumns", arr(obj("musicResponsiveListItemFixedColumnRenderer", obj("text", runs(e.clock())))))));
        }
        int next = offset + catalog.pageSize;
        return obj("playlistId", list.id, "contents", items, "continuations", next < songs.size()
                ? arr(next(Catalog.token("list", list.id, next), next)) : null);
    }

    /** The watch queue: all songs of the playlist or hotlist asked for, else the one song. */
    private JsonObject musicNext(String videoId, String playlistId) {
        Catalog.Entry list = listEntry(playlistId);
        List<Catalog.Entry> songs = new ArrayList<>();
        if (list != null) {
            songs = catalog.members(list);
        } else if (catalog.get(videoId) != null && catalog.get(videoId).kind.equals("song")) {
            songs.add(catalog.get(videoId));
        }
        JsonArray items = new JsonArray();
        int index = 0;
        for (Catalog.Entry e : songs) {
            items.add(obj("playlistPanelVideoRenderer", obj("videoId", e.id, "selected", e.id.equals(videoId),
                    "title", runs(e.title), "shortBylineText", runs(e.artist),
                    "lengthText", runs(e.clock()), "thumbnail", obj("thumbnails", arr(thumbnail(e, "default", 120, 90), thumbnail(e, "hqdefault", 480, 360))),
                    "navigationEndpoint", obj("watchEndpoint", obj("videoId", e.id, "playlistId", playlistId, "index", index++)))));
        }
        JsonObject panel = obj("title", list == null ? "" : list.title, "playlistId", playlistId, "contents", items, "isInfinite", false);
        return obj("responseContext", obj(), "contents", obj("singleColumnMusicWatchNextResultsRenderer", obj("playlist", obj("playlistPanelRenderer", panel))),
                "currentVideoEndpoint", obj("watchEndpoint", obj("videoId", videoId, "playlistId", playlistId)));
    }

    private JsonObject chip(String text, String query, String params) {
        return obj("chipCloudChipRenderer", obj("text", runs(text), "navigationEndpoint",
                obj("clickTrackingParams", Catalog.token("chip", params), "searchEndpoint", obj("query", query, "params", params))));
    }

    // i.ytimg.com: /vi/ID/NAME.jpg, the placeholder of the entry's kind

    Response thumbnail(Request r) throws IOException {
        String[] parts = r.path.split("/");
        Catalog.Entry e = parts.length == 4 && parts[1].equals("vi") ? catalog.get(parts[2]) : null;
        // Only the id in the path is used and the image name is ignored, so default and hqdefault
        // give the same image here, while i.ytimg.com serves a different size for each name.
        return e == null ? Response.notFound() : StandInServer.art(catalog, e);
    }

    private Catalog.Entry listEntry(String id) {
        Catalog.Entry e = catalog.get(id);
        return e != null && (e.kind.equals("playlist") || e.kind.equals("hotlist")) ? e : null;
    }

    private static JsonObject thumbnail(Catalog.Entry e, String name, int width, int height) {
        return obj("url", "https://i.ytimg.com/vi/" + e.id + "/" + name + ".jpg", "width", width, "height", height);
    }

    private static JsonObject thumbnails(Catalog.Entry e) {
        return obj("thumbnails", arr(thumbnail(e, "default", 120, 90), thumbnail(e, "hqdefault", 480, 360)));
    }

    private static JsonObject dataThumbnails(Catalog.Entry e) {
        return obj("default", thumbnail(e, "default", 120, 90), "high", thumbnail(e, "hqdefault", 480, 360));
    }

    private static JsonObject musicThumbnail(Catalog.Entry e) {
        return obj("musicThumbnailRenderer", obj("thumbnail", thumbnails(e)));
    }

    private static JsonObject runs(String text) {
        return obj("runs", arr(obj("text", text)));
    }

    private static JsonObject column(String text) {
        return obj("musicResponsiveListItemFlexColumnRenderer", obj("text", runs(text)));
    }

    private static JsonObject next(String continuation, int offset) {
        return obj("nextContinuationData", obj("continuation", continuation, "clickTrackingParams", Catalog.token("track", offset)));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
