/*
 * Plain Gson models for a JSON track listing: Main holds a list of Collection entries, each with
 * its title, duration, label, artwork and id plus a Media object listing transcodings, each a url
 * and a Format naming its protocol. SongUrl is a separate shape for a response carrying only a
 * url. Nothing here validates input; every field is whatever Gson set, or null where the key was
 * missing.
 */
package free.mp3.downloader.pro.serialize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SCMusic {

    public static class SongUrl {
        @Expose
        public String url;
    }

    public static class Main {
        /**
         * Starts empty so a missing collection key leaves an empty list, provided Gson creates
         * Main through its no-arg constructor; an explicit JSON null still sets it to null.
         */
        @Expose
        public List<Collection> collection = new ArrayList<>();
    }


    public static class Collection {

        @Expose
        @SerializedName("title")
        private String title;
        /**
         * Boxed, so an absent value stays null rather than 0, and unboxing it without a check
         * throws.
         */
        @Expose
        @SerializedName("full_duration")
        private Integer fullDuration;
        @Expose
        @SerializedName("label_name")
        private String labelName;
        @Expose
        @SerializedName("artwork_url")
        private String artworkUrl;
        @Expose
        @SerializedName("id")
        private Integer id;
        @Expose
        @SerializedName("media")
        private Media media;

        public String getArtworkUrl() {
            return artworkUrl;
        }

        public Integer getFullDuration() {
            return fullDuration;
        }

        public Integer getId() {
            return id;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getTitle() {
            return title;
        }

        public Media getMedia() {
            return media;
        }
    }

    public static class Media {
        @Expose
        @SerializedName("transcodings")
        private java.util.List<Transcoding> transcodings;

        public java.util.List<Transcoding> getTranscodings() {
            return transcodings;
        }
    }

    public static class Transcoding {
        @Expose
        @SerializedName("url")
        private String url;
        @Expose
        @SerializedName("format")
        private Format format;

        public String getUrl() {
            return url;
        }

        public Format getFormat() {
            return format;
        }
    }


    public static class Format {

        @Expose
        @SerializedName("protocol")
        private String protocol;

        public String getProtocol() {
            return protocol;
        }
    }
}
