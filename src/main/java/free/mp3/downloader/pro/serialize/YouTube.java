/*
 * Gson models for YouTube Data API responses: SongResponse lists items identified by a videoId,
 * PlaylistResponse lists items identified by a playlistId, and PlaylistSongResponse lists the
 * entries of one playlist. Each response page carries a nextPageToken for fetching the following
 * page. The three shapes place their ids differently, so each has its own id and snippet classes,
 * while all of them share Thumbnails.
 */
package free.mp3.downloader.pro.serialize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class YouTube {

    public static class YouTubeSong {
        @Expose
        public SongSnippet snippet;
        @Expose
        public SongId id;
    }

    public static class SongId {
        @Expose
        public String videoId;
    }

    public static class SongResponse {
        @Expose
        public List<YouTubeSong> items = new ArrayList<>();
        /**
         * Null when the response has no further page; otherwise it is passed back to request the
         * next one.
         */
        @Expose
        public String nextPageToken;
    }

    public static class SongSnippet {
        @Expose
        public String title;
        @Expose
        public String channelTitle;
        @Expose
        public Thumbnails thumbnails;
    }

    public static class PlaylistResponse {
        @Expose
        public List<YouTubePlaylist> items = new ArrayList<>();
        @Expose
        public String nextPageToken;
    }

    public static class PlaylistSongResponse {
        @Expose
        public List<PlaylistSong> items = new ArrayList<>();
        @Expose
        public String nextPageToken;
    }

    public static class PlaylistSong {
        @Expose
        public PlaylistSongSnippet snippet;
        /**
         * The entry's own id as a plain string; the video id lives in snippet.resourceId instead.
         */
        @Expose
        public String id;
    }

    public static class PlaylistSongSnippet {
        @Expose
        public String title;
        @Expose
        public String channelTitle;
        @Expose
        public Thumbnails thumbnails;
        @Expose
        public PlaylistSongsId resourceId;
    }

    public static class PlaylistSongsId {
        @Expose
        public String videoId;
    }

    public static class PlaylistID {
        @Expose
        public String playlistId;
    }

    public static class PlaylistsSnippet {
        @Expose
        public String title;
        @Expose
        public Thumbnails thumbnails;
    }

    public static class YouTubePlaylist {
        @Expose
        public PlaylistsSnippet snippet;
        @Expose
        public PlaylistID id;
    }

    public static class Thumbnails {
        /**
         * The JSON key default is a Java keyword, so it is mapped onto the field small.
         */
        @Expose
        @SerializedName("default")
        public Thumbnail small;
        @Expose
        public Thumbnail high;
    }

    public static class Thumbnail {
        @Expose
        public String url;
    }
}
