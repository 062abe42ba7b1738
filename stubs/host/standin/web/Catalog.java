/*
 * Stand-in for the music catalog behind the online services the app calls (YouTube, YouTube Music,
 * SoundCloud, the converter): the small catalog file that StandInServer answers from. Used by the start
 * and the tests through StandInServer.
 *
 * catalog.json: {"pageSize": n, "entries": [{"id", "kind": song|playlist|hotlist, "title", "artist",
 * "album", "duration" (seconds), "audio" (file under the data folder; a song without one can't be
 * served), "members" (song ids of a playlist or hotlist)}]}.
 */
package standin.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalog {

    static final class Entry {
        final String id;
        final String kind;
        final String title;
        final String artist;
        final String album;
        final int duration;
        final String audio;
        final List<String> members = new ArrayList<>();

        Entry(JsonObject o) {
            id = text(o, "id");
            kind = text(o, "kind");
            title = text(o, "title");
            artist = text(o, "artist");
            album = text(o, "album");
            duration = o.has("duration") ? o.get("duration").getAsInt() : 0;
            audio = o.has("audio") ? o.get("audio").getAsString() : null;
            if (o.has("members")) {
                for (JsonElement m : o.getAsJsonArray("members")) members.add(m.getAsString());
            }
        }

        /** Duration as the sites print it, e.g. 3 seconds gives "0:03". */
        String clock() {
            return String.format(Locale.US, "%d:%02d", duration / 60, duration % 60);
        }

        /** SoundCloud's numeric track id for this entry. */
        int trackId() {
            return id.hashCode() & 0x7fffffff;
        }

        /** "mp3" or "m4a": the extension of the entry's audio file. */
        String format() {
            return audio == null ? null : audio.substring(audio.lastIndexOf('.') + 1);
        }
    }

    final File dir;
    final int pageSize;
    private final Map<String, Entry> entries = new LinkedHashMap<>();

    private Catalog(File dir, int pageSize) {
        this.dir = dir;
        this.pageSize = pageSize;
    }

    static Catalog load(File dataDir) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        Catalog catalog = new Catalog(dataDir, root.get("pageSize").getAsInt());
        for (JsonElement e : root.getAsJsonArray("entries")) {
            Entry entry = new Entry(e.getAsJsonObject());
            catalog.entries.put(entry.id, entry);
        }
        return catalog;
    }

    Entry get(String id) {
        return id == null ? null : entries.get(id);
    }

    Entry byTrackId(int trackId) {
        for (Entry e : entries.values()) {
            if (e.trackId() == trackId) return e;
        }
        return null;
    }

    /** Entries of the given kinds whose title, artist or album hold every word of the query (any case). */
    List<Entry> find(String query, String... kinds) {
        List<Entry> found = new ArrayList<>();
        String[] words = query == null ? new String[0] : query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Entry e : entries.values()) {
            if (!List.of(kinds).contains(e.kind)) continue;
            String hay = (e.title + " " + e.artist + " " + e.album).toLowerCase(Locale.ROOT);
            boolean all = words.length > 0 && !words[0].isEmpty();
            for (String w : words) {
                if (!hay.contains(w)) all = false;
            }
            if (all) found.add(e);
        }
        return found;
    }

    List<Entry> all(String kind) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.kind.equals(kind)) list.add(e);
        }
        return list;
    }

    /** The songs of a playlist or hotlist that the catalog holds, in the list's order. */
    List<Entry> members(Entry list) {
        List<Entry> songs = new ArrayList<>();
        for (String id : list.members) {
            Entry song = entries.get(id);
            if (song != null) songs.add(song);
        }
        return songs;
    }

    File file(String name) {
        return new File(dir, name);
    }

    /** One page of a list: at most size items from offset on. */
    static <T> List<T> page(List<T> all, int offset, int size) {
        int from = Math.max(0, Math.min(offset, all.size()));
        return all.subList(from, Math.min(all.size(), from + Math.max(0, size)));
    }

    /** A continuation or page token carrying its parts, safe to put in a URL as it is. */
    static String token(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) {
            if (b.length() > 0) b.append('\n');
            b.append(p);
        }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The parts of a token made by token(), or null when it is not one. */
    static String[] parts(String token, int count) {
        if (token == null || token.isEmpty()) return null;
        try {
            String[] parts = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).split("\n", count);
            return parts.length == count ? parts : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    /** JSON object from key, value pairs; values are strings, numbers, booleans, JSON elements or lists. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) o.add((String) keyValues[i], json(keyValues[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Object... items) {
        return (JsonArray) json(List.of(items));
    }

    static JsonElement json(Object value) {
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof List) {
            JsonArray a = new JsonArray();
            for (Object item : (List<?>) value) a.add(json(item));
            return a;
        }
        JsonArray wrap = new JsonArray();
        if (value instanceof Number) wrap.add((Number) value);
        else if (value instanceof Boolean) wrap.add((Boolean) value);
        else wrap.add(String.valueOf(value));
        return wrap.get(0);
    }
}
