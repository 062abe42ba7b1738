/*
 * Stand-in for Android's media store (the "media" content provider that a device's system runs),
 * used by the start (StartApp) and the tests under Robolectric, which has none. It keeps the audio
 * library in SQLite and answers the media URIs that the app's loaders and helpers query and
 * write: audio media, albums, artists, genres and their members, playlists and their members, and
 * album art. Albums, artists and genres are views over the audio table; their ids come from key
 * tables, so a name keeps its id. scan() fills it from the audio files of a folder, as the
 * device's media scanner would.
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    public static final String UNKNOWN = "<unknown>";

    /** Columns of the audio table after _id; the member views repeat them. */
    private static final String[] AUDIO_COLUMNS = {
            "_data", "_display_name", "_size", "mime_type", "date_added", "date_modified",
            "title", "artist", "album", "genre", "artist_id", "album_id", "genre_id",
            "duration", "track", "year", "is_music"
    };

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("m4a", "audio/mp4");
        MIME_TYPES.put("aac", "audio/aac");
        MIME_TYPES.put("ogg", "audio/ogg");
        MIME_TYPES.put("opus", "audio/ogg");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("flac", "audio/flac");
    }

    private static final int AUDIO = 1;
    private static final int AUDIO_ID = 2;
    private static final int ALBUMS = 3;
    private static final int ARTISTS = 4;
    private static final int GENRES = 5;
    private static final int GENRE_MEMBERS = 6;
    private static final int PLAYLISTS = 7;
    private static final int PLAYLIST_ID = 8;
    private static final int PLAYLIST_MEMBERS = 9;
    private static final int ALBUM_ART = 10;
    private static final int ALBUM_ART_ID = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The first segment is the volume ("external", "external_primary"...): any is taken.
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", AUDIO_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart", ALBUM_ART);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUM_ART_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: the library lives in memory for as long as the provider does.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createSchema(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void createSchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, _size INTEGER, mime_type TEXT, date_added INTEGER,"
                + " date_modified INTEGER, title TEXT, artist TEXT, album TEXT, genre TEXT,"
                + " artist_id INTEGER, album_id INTEGER, genre_id INTEGER, duration INTEGER,"
                + " track INTEGER, year INTEGER, is_music INTEGER NOT NULL DEFAULT 1)");
        db.execSQL("CREATE TABLE album_keys (_id INTEGER PRIMARY KEY, album TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE artist_keys (_id INTEGER PRIMARY KEY, artist TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE genre_keys (_id INTEGER PRIMARY KEY, genre TEXT NOT NULL UNIQUE)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " playlist_id INTEGER NOT NULL, audio_id INTEGER NOT NULL, play_order INTEGER)");
        db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT)");

        // A song's album, artist and genre ids follow its names on every insert and on each change
        // of a name; a null name (no genre) gets no key and a null id.
        String keys = " BEGIN"
                + " INSERT OR IGNORE INTO album_keys (album) VALUES (NEW.album);"
                + " INSERT OR IGNORE INTO artist_keys (artist) VALUES (NEW.artist);"
                + " INSERT OR IGNORE INTO genre_keys (genre) VALUES (NEW.genre);"
                + " UPDATE audio SET album_id = (SELECT _id FROM album_keys WHERE album = NEW.album),"
                + " artist_id = (SELECT _id FROM artist_keys WHERE artist = NEW.artist),"
                + " genre_id = (SELECT _id FROM genre_keys WHERE genre = NEW.genre)"
                + " WHERE _id = NEW._id;"
                + " END";
        db.execSQL("CREATE TRIGGER audio_keys_insert AFTER INSERT ON audio" + keys);
        db.execSQL("CREATE TRIGGER audio_keys_update AFTER UPDATE OF album, artist, genre ON audio" + keys);

        db.execSQL("CREATE VIEW albums AS SELECT a.album_id AS _id, a.album_id AS album_id, a.album AS album,"
                + " a.artist AS artist, a.artist_id AS artist_id, COUNT(*) AS numsongs,"
                + " MIN(a.year) AS minyear, MAX(a.year) AS maxyear, art._data AS album_art"
                + " FROM audio a LEFT JOIN album_art art ON art.album_id = a.album_id GROUP BY a.album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre_id IS NOT NULL GROUP BY genre_id");
        // Genre members carry the song's own _id, also as audio_id.
        db.execSQL("CREATE VIEW genre_members AS SELECT *, _id AS audio_id FROM audio");
        // Playlist members carry the member row's _id, and the song's columns joined to it.
        StringBuilder members = new StringBuilder("CREATE VIEW playlist_audio AS SELECT m._id AS _id,"
                + " m.playlist_id AS playlist_id, m.audio_id AS audio_id, m.play_order AS play_order");
        for (String column : AUDIO_COLUMNS) {
            members.append(", a.").append(column).append(" AS ").append(column);
        }
        members.append(" FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
        db.execSQL(members.toString());
    }

    /** The table or view a URI reads or writes, with the rows its path names. */
    private static final class Target {
        final String table;
        final String where;
        final String[] args;

        Target(String table, String where, String... args) {
            this.table = table;
            this.where = where;
            this.args = args;
        }

        String where(String selection) {
            if (TextUtils.isEmpty(selection)) {
                return where;
            }
            return where == null ? selection : where + " AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            if (selectionArgs == null || selectionArgs.length == 0) {
                return args.length == 0 ? null : args;
            }
            String[] all = Arrays.copyOf(args, args.length + selectionArgs.length);
            System.arraycopy(selectionArgs, 0, all, args.length, selectionArgs.length);
            return all;
        }
    }

    private static Target target(Uri uri, boolean write) {
        int match = MATCHER.match(uri);
        switch (match) {
            case AUDIO:
                return new Target("audio", null);
            case AUDIO_ID:
                return new Target("audio", "_id = ?", uri.getPathSegments().get(3));
            case PLAYLISTS:
                return new Target("playlists", null);
            case PLAYLIST_ID:
                return new Target("playlists", "_id = ?", uri.getPathSegments().get(3));
            case PLAYLIST_MEMBERS:
                return new Target(write ? "playlist_members" : "playlist_audio", "playlist_id = ?",
                        uri.getPathSegments().get(3));
            case ALBUM_ART:
                return new Target("album_art", null);
            case ALBUM_ART_ID:
                return new Target("album_art", "album_id = ?", uri.getPathSegments().get(3));
            default:
                break;
        }
        if (!write) {
            switch (match) {
                case ALBUMS:
                    return new Target("albums", null);
                case ARTISTS:
                    return new Target("artists", null);
                case GENRES:
                    return new Target("genres", null);
                case GENRE_MEMBERS:
                    return new Target("genre_members", "genre_id = ?", uri.getPathSegments().get(3));
                default:
                    break;
            }
        }
        throw new UnsupportedOperationException("Unknown or read-only URI: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Target target = target(uri, false);
        return helper.getReadableDatabase().query(target.table, projection, target.where(selection),
                target.args(selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        if (match == AUDIO) {
            String path = row.getAsString("_data");
            String name = path == null ? null : new File(path).getName();
            if (!row.containsKey("_display_name")) {
                row.put("_display_name", name);
            }
            if (!row.containsKey("title") && name != null) {
                int dot = name.lastIndexOf('.');
                row.put("title", dot > 0 ? name.substring(0, dot) : name);
            }
            if (!row.containsKey("artist")) {
                row.put("artist", UNKNOWN);
            }
            if (!row.containsKey("album")) {
                row.put("album", UNKNOWN);
            }
            if (!row.containsKey("date_added")) {
                row.put("date_added", now);
            }
        } else if (match == PLAYLISTS) {
            if (!row.containsKey("date_added")) {
                row.put("date_added", now);
            }
        } else if (match == PLAYLIST_MEMBERS) {
            row.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
        } else if (match != ALBUM_ART) {
            throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        Target target = target(uri, true);
        long id = helper.getWritableDatabase().insert(target.table, null, row);
        if (id < 0) {
            return null;
        }
        // The album art table's row id is its album_id.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target target = target(uri, true);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(target.table, target.where(selection), target.args(selectionArgs));
        // As on a device, a deleted song or playlist leaves no playlist members behind.
        if (target.table.equals("audio")) {
            db.execSQL("DELETE FROM playlist_members WHERE audio_id NOT IN (SELECT _id FROM audio)");
        } else if (target.table.equals("playlists")) {
            db.execSQL("DELETE FROM playlist_members WHERE playlist_id NOT IN (SELECT _id FROM playlists)");
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target target = target(uri, true);
        return helper.getWritableDatabase().update(target.table, values, target.where(selection),
                target.args(selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Opens a song's file (audio/media/ID) or an album's art file (audio/albumart/ID). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        if (match != AUDIO_ID && match != ALBUM_ART_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        Target target = target(uri, false);
        String path = null;
        try (Cursor cursor = helper.getReadableDatabase().query(target.table, new String[]{"_data"},
                target.where, target.args, null, null, null)) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Adds every audio file under folder (subfolders too) to the media store that context's
     * resolver reaches, as the device's media scanner does: title, artist, album, genre, track,
     * year and duration from the file's tags (AudioTags), else the file name as title and
     * "<unknown>" as artist and album. Returns how many files were added.
     */
    public static int scan(Context context, File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return 0;
        }
        Arrays.sort(files);
        ContentResolver resolver = context.getContentResolver();
        int added = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                added += scan(context, file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mimeType = dot > 0 ? MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT)) : null;
            if (mimeType == null) {
                continue;
            }
            ContentValues values = AudioTags.read(file);
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", name);
            values.put("_size", file.length());
            values.put("mime_type", mimeType);
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("is_music", 1);
            if (resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) != null) {
                added++;
            }
        }
        return added;
    }
}
