/*
 * Stand-in for the tag and duration reading of Android's media scanner, used by
 * MediaStoreProvider.scan (the media store stand-in of the start and tests); Robolectric's
 * MediaMetadataRetriever returns nothing real. Reads ID3v2 (2.2 to 2.4) and ID3v1 tags and the
 * duration of MP3 files (Xing/Info frame count, else the first frame's bitrate), and the
 * LIST/INFO tags and duration of WAV files. Other formats get no tags here.
 */
package standin.media;

import android.content.ContentValues;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class AudioTags {

    private static final Map<String, String> FRAMES = new HashMap<>();

    static {
        // ID3v2.3/2.4 frame ids, then the 2.2 ones, to media store columns
        FRAMES.put("TIT2", "title");
        FRAMES.put("TPE1", "artist");
        FRAMES.put("TALB", "album");
        FRAMES.put("TCON", "genre");
        FRAMES.put("TRCK", "track");
        FRAMES.put("TYER", "year");
        FRAMES.put("TDRC", "year");
        FRAMES.put("TLEN", "duration");
        FRAMES.put("TT2", "title");
        FRAMES.put("TP1", "artist");
        FRAMES.put("TAL", "album");
        FRAMES.put("TCO", "genre");
        FRAMES.put("TRK", "track");
        FRAMES.put("TYE", "year");
        FRAMES.put("TLE", "duration");
        // WAV LIST/INFO chunk ids
        FRAMES.put("INAM", "title");
        FRAMES.put("IART", "artist");
        FRAMES.put("IPRD", "album");
        FRAMES.put("IGNR", "genre");
    }

    private static final int[] MPEG1_L3_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_L3_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    private AudioTags() {
    }

    /** The columns read from the file: any of title, artist, album, genre, track, year, duration. */
    static ContentValues read(File file) {
        ContentValues values = new ContentValues();
        byte[] b;
        try {
            b = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return values;
        }
        if (startsWith(b, 0, "RIFF") && startsWith(b, 8, "WAVE")) {
            readWav(b, values);
        } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".mp3")) {
            readMp3(b, values);
        }
        return values;
    }

    private static void readMp3(byte[] b, ContentValues values) {
        int audioStart = 0;
        // The header's unsynchronisation flag and each frame's flag bytes are not read, so
        // unsynchronised or compressed frames are taken as plain text; Android's ID3 reader in its
        // media framework undoes unsynchronisation before reading frames.
        if (startsWith(b, 0, "ID3") && b.length >= 10) {
            int version = b[3];
            int end = Math.min(10 + syncSafe(b, 6), b.length);
            audioStart = end + ((b[5] & 0x10) != 0 ? 10 : 0);
            int pos = 10;
            if ((b[5] & 0x40) != 0 && version >= 3) {
                pos += version == 4 ? syncSafe(b, 10) : int32(b, 10) + 4;
            }
            int head = version == 2 ? 6 : 10;
            while (pos + head <= end && b[pos] != 0) {
                String id = new String(b, pos, head - (version == 2 ? 3 : 6), StandardCharsets.ISO_8859_1);
                int size = version == 2 ? int24(b, pos + 3) : version == 4 ? syncSafe(b, pos + 4) : int32(b, pos + 4);
                int start = pos + head;
                if (size < 0 || start + size > end) {
                    break;
                }
                String column = FRAMES.get(id);
                if (column != null && size > 1) {
                    put(values, column, text(b, start, size));
                }
                pos = start + size;
            }
        }
        int audioEnd = b.length;
        if (b.length >= 128 && startsWith(b, b.length - 128, "TAG")) {
            audioEnd -= 128;
            int v1 = b.length - 128;
            putIfAbsent(values, "title", latin(b, v1 + 3, 30));
            putIfAbsent(values, "artist", latin(b, v1 + 33, 30));
            putIfAbsent(values, "album", latin(b, v1 + 63, 30));
            putIfAbsent(values, "year", latin(b, v1 + 93, 4));
            // ID3v1.1: a zero before the last comment byte makes that byte the track number
            if (b[v1 + 125] == 0 && b[v1 + 126] != 0) {
                putIfAbsent(values, "track", String.valueOf(b[v1 + 126] & 0xff));
            }
        }
        if (!values.containsKey("duration")) {
            Long duration = mp3Duration(b, audioStart, audioEnd);
            if (duration != null) {
                values.put("duration", duration);
            }
        }
    }

    /** Milliseconds from the first MPEG audio Layer III frame at or after start, or null. */
    private static Long mp3Duration(byte[] b, int start, int end) {
        for (int i = Math.max(start, 0); i + 4 <= end; i++) {
            if ((b[i] & 0xff) != 0xff || (b[i + 1] & 0xe0) != 0xe0) {
                continue;
            }
            int header = int32(b, i);
            int version = (header >> 19) & 3;   // 0: MPEG 2.5, 2: MPEG 2, 3: MPEG 1
            int layer = (header >> 17) & 3;     // 1: Layer III
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                continue;
            }
            boolean mono = ((header >> 6) & 3) == 3;
            int sampleRate = MPEG1_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int samplesPerFrame = version == 3 ? 1152 : 576;
            int kbps = (version == 3 ? MPEG1_L3_KBPS : MPEG2_L3_KBPS)[bitrateIndex];
            // A Xing or Info frame after the side information counts the frames
            int xing = i + 4 + (version == 3 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            if (xing + 12 <= end && (startsWith(b, xing, "Xing") || startsWith(b, xing, "Info"))
                    && (int32(b, xing + 4) & 1) != 0) {
                long frames = int32(b, xing + 8) & 0xffffffffL;
                return frames * samplesPerFrame * 1000 / sampleRate;
            }
            // Without a Xing or Info frame count, duration is estimated as the bytes from this
            // frame to the audio's end over the first frame's bitrate, so 1,600,000 bytes at 128
            // kbps give 100,000 ms; unlike Android's MP3 extractor, a VBRI header is not read
            // here.
            return (end - i) * 8L / kbps;
        }
        return null;
    }

    private static void readWav(byte[] b, ContentValues values) {
        long byteRate = 0;
        long dataSize = 0;
        int pos = 12;
        while (pos + 8 <= b.length) {
            String id = new String(b, pos, 4, StandardCharsets.ISO_8859_1);
            int size = int32le(b, pos + 4);
            int start = pos + 8;
            if (size < 0) {
                break;
            }
            if (id.equals("fmt ") && start + 12 <= b.length) {
                byteRate = int32le(b, start + 8) & 0xffffffffL;
            } else if (id.equals("data")) {
                dataSize = Math.min(size, b.length - start);
            } else if (id.equals("LIST") && startsWith(b, start, "INFO")) {
                int sub = start + 4;
                int listEnd = Math.min(start + size, b.length);
                while (sub + 8 <= listEnd) {
                    String subId = new String(b, sub, 4, StandardCharsets.ISO_8859_1);
                    int subSize = int32le(b, sub + 4);
                    if (subSize < 0 || sub + 8 + subSize > listEnd) {
                        break;
                    }
                    String column = FRAMES.get(subId);
                    if (column != null) {
                        put(values, column, cut(new String(b, sub + 8, subSize, StandardCharsets.UTF_8)));
                    }
                    sub += 8 + subSize + (subSize & 1);
                }
            }
            pos = start + size + (size & 1);
        }
        if (byteRate > 0) {
            values.put("duration", dataSize * 1000 / byteRate);
        }
    }

    /** An ID3v2 text frame: an encoding byte, then the text (the first of several values). */
    private static String text(byte[] b, int start, int size) {
        Charset charset;
        switch (b[start]) {
            case 1:
                charset = StandardCharsets.UTF_16;
                break;
            case 2:
                charset = StandardCharsets.UTF_16BE;
                break;
            case 3:
                charset = StandardCharsets.UTF_8;
                break;
            default:
                charset = StandardCharsets.ISO_8859_1;
                break;
        }
        return cut(new String(b, start + 1, size - 1, charset));
    }

    /** Stores a tag value in its column: numbers for track, year and duration, names as given. */
    private static void put(ContentValues values, String column, String value) {
        if (value.isEmpty()) {
            return;
        }
        switch (column) {
            case "track":
            case "year":
            case "duration":
                // "2/10" is track 2; "2019-05-01" is year 2019
                int digits = 0;
                while (digits < value.length() && Character.isDigit(value.charAt(digits))) {
                    digits++;
                }
                if (digits > 0 && digits <= 18) {
                    values.put(column, Long.parseLong(value.substring(0, digits)));
                }
                break;
            case "genre":
                // "(17)Rock" keeps the name after the ID3v1 genre number
                values.put(column, value.matches("\\(\\d+\\).+") ? value.substring(value.indexOf(')') + 1) : value);
                break;
            default:
                values.put(column, value);
                break;
        }
    }

    private static void putIfAbsent(ContentValues values, String column, String value) {
        if (!values.containsKey(column)) {
            put(values, column, value);
        }
    }

    private static String latin(byte[] b, int start, int length) {
        return cut(new String(b, start, length, StandardCharsets.ISO_8859_1));
    }

    private static String cut(String s) {
        int nul = s.indexOf('\0');
        return (nul >= 0 ? s.substring(0, nul) : s).trim();
    }

    private static boolean startsWith(byte[] b, int pos, String ascii) {
        if (pos < 0 || pos + ascii.length() > b.length) {
            return false;
        }
        for (int i = 0; i < ascii.length(); i++) {
            if (b[pos + i] != ascii.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int syncSafe(byte[] b, int pos) {
        return (b[pos] & 0x7f) << 21 | (b[pos + 1] & 0x7f) << 14 | (b[pos + 2] & 0x7f) << 7 | (b[pos + 3] & 0x7f);
    }

    private static int int32(byte[] b, int pos) {
        return (b[pos] & 0xff) << 24 | (b[pos + 1] & 0xff) << 16 | (b[pos + 2] & 0xff) << 8 | (b[pos + 3] & 0xff);
    }

    private static int int24(byte[] b, int pos) {
        return (b[pos] & 0xff) << 16 | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff);
    }

    private static int int32le(byte[] b, int pos) {
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
    }
}
