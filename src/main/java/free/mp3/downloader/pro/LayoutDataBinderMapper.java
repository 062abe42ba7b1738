/*
 * Maps Android data-binding layout resource ids and root-view tags to the generated binding
 * classes of seven layouts. getDataBinder first turns the resource id into a small local code
 * through layoutCodes, then matches the view's tag to pick the binding class; the tag also chooses
 * the portrait or landscape now-playing binding. getLayoutId runs the other way, from tag to
 * resource id, through LayoutIdMap. convertBrIdToString names binding variable ids, and
 * collectDependencies adds the library-level mapper. The nested lookup tables are filled in static
 * initializers, so they are complete before any lookup runs.
 */
package free.mp3.downloader.pro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.baseAdapters.DataBinderMapperImpl;

import free.mp3.downloader.pro.binding.MiniPlayerBindingImpl;
import free.mp3.downloader.pro.binding.NowPlayingBindingImpl;
import free.mp3.downloader.pro.binding.NowPlayingBindingLandImpl;
import free.mp3.downloader.pro.binding.AlbumItemBindingImpl;
import free.mp3.downloader.pro.binding.ArtistItemBindingImpl;
import free.mp3.downloader.pro.binding.GenreItemBindingImpl;
import free.mp3.downloader.pro.binding.PlaylistItemBindingImpl;
import free.mp3.downloader.pro.binding.SongItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import premium.music.player.sd.downloader.R;

public final class LayoutDataBinderMapper extends DataBinderMapper {
    /**
     * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
     * mean "not one of these layouts".
     */
    private static final int LAYOUT_FRAGMENTNOWPLAYING = 1;
    private static final int LAYOUT_FRAGMENTNOWPLAYINGMINI = 2;
    private static final int LAYOUT_INSTANCEALBUM = 3;
    private static final int LAYOUT_INSTANCEARTIST = 4;
    private static final int LAYOUT_INSTANCEGENRE = 5;
    private static final int LAYOUT_INSTANCEPLAYLIST = 6;
    private static final int LAYOUT_INSTANCESONG = 7;

    private static final SparseIntArray layoutCodes = new SparseIntArray(7);

    static {
        layoutCodes.put(R.layout.fragment_now_playing, LAYOUT_FRAGMENTNOWPLAYING);
        layoutCodes.put(R.layout.fragment_now_playing_mini, LAYOUT_FRAGMENTNOWPLAYINGMINI);
        layoutCodes.put(R.layout.instance_album, LAYOUT_INSTANCEALBUM);
        layoutCodes.put(R.layout.instance_artist, LAYOUT_INSTANCEARTIST);
        layoutCodes.put(R.layout.instance_genre, LAYOUT_INSTANCEGENRE);
        layoutCodes.put(R.layout.instance_playlist, LAYOUT_INSTANCEPLAYLIST);
        layoutCodes.put(R.layout.instance_song, LAYOUT_INSTANCESONG);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        // An id not in layoutCodes yields 0, which fails the > 0 test and falls through to the
        // null return.
        int localizedLayoutId = layoutCodes.get(layoutId);
        if (localizedLayoutId > 0) {
            // The binding class is chosen from the tag's folder-qualified name, so a view without
            // a tag cannot be matched and is rejected at once.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // There is no default branch; every code stored in layoutCodes has a case, and each
            // case either returns or throws.
            switch (localizedLayoutId) {
                case LAYOUT_FRAGMENTNOWPLAYING: {
                    // The same layout id has two variants. "layout/..." gives the portrait binding
                    // and "layout-land/..." the landscape one. Calling equals on the literal means
                    // a tag that is not a String simply fails to match and reaches the throw.
                    if ("layout/fragment_now_playing_0".equals(tag)) {
                        return new NowPlayingBindingImpl(dataBindingComponent, view);
                    } else if ("layout-land/fragment_now_playing_0".equals(tag)) {
                        return new NowPlayingBindingLandImpl(dataBindingComponent, view);
                    }
                    // A known layout id whose view carries a tag for neither variant is an error
                    // rather than a null result.
                    throw new IllegalArgumentException("The tag for fragment_now_playing is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTNOWPLAYINGMINI: {
                    if ("layout/fragment_now_playing_mini_0".equals(tag)) {
                        return new MiniPlayerBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_now_playing_mini is invalid. Received: " + tag);
                }
                case LAYOUT_INSTANCEALBUM: {
                    if ("layout/instance_album_0".equals(tag)) {
                        return new AlbumItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for instance_album is invalid. Received: " + tag);
                }
                case LAYOUT_INSTANCEARTIST: {
                    if ("layout/instance_artist_0".equals(tag)) {
                        return new ArtistItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for instance_artist is invalid. Received: " + tag);
                }
                case LAYOUT_INSTANCEGENRE: {
                    if ("layout/instance_genre_0".equals(tag)) {
                        return new GenreItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for instance_genre is invalid. Received: " + tag);
                }
                case LAYOUT_INSTANCEPLAYLIST: {
                    if ("layout/instance_playlist_0".equals(tag)) {
                        return new PlaylistItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for instance_playlist is invalid. Received: " + tag);
                }
                case LAYOUT_INSTANCESONG: {
                    if ("layout/instance_song_0".equals(tag)) {
                        return new SongItemBinding(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for instance_song is invalid. Received: " + tag);
                }
            }
        }
        // Only ids outside this mapper's seven layouts reach this line.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        // This overload takes several root views; a null or empty array returns null before any
        // lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutCodes.get(layoutId);
        // For a known id only the first view's tag is checked. No case builds a binding here, so
        // the result is null whether or not the id is known.
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // A null tag gives 0, the same result as an unrecognised tag.
        if (tag == null) {
            return 0;
        }
        // Both now-playing tags map to the same resource id, so portrait and landscape views
        // report one layout id.
        Integer layoutId = LayoutIdMap.tagToLayoutId.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // SparseArray.get returns null for ids not stored; for example 2 gives "vm" and 7 gives
        // null.
        return BrIdMap.brIdNames.get(localId);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        // The library mapper is returned as the only dependency, so it is consulted alongside this
        // mapper.
        result.add(new DataBinderMapperImpl());
        return result;
    }

    static final class BrIdMap {
        /**
         * Holds ids 0 to 3 only; the capacity of 5 is just a sizing hint and is larger than the
         * four entries.
         */
        static final SparseArray<String> brIdNames = new SparseArray<>(5);

        static {
            brIdNames.put(0,"_all");
            brIdNames.put(1,"item");
            brIdNames.put(2,"vm");
            brIdNames.put(3,"list");
        }
    }

    static final class LayoutIdMap {
        static final HashMap<String, Integer> tagToLayoutId = new HashMap<>(8);

        static {
            // Eight tags map onto seven layout ids because fragment_now_playing is registered
            // under both its portrait and landscape tag.
            tagToLayoutId.put("layout/fragment_now_playing_0",R.layout.fragment_now_playing);
            tagToLayoutId.put("layout-land/fragment_now_playing_0",R.layout.fragment_now_playing);
            tagToLayoutId.put("layout/fragment_now_playing_mini_0",R.layout.fragment_now_playing_mini);
            tagToLayoutId.put("layout/instance_album_0",R.layout.instance_album);
            tagToLayoutId.put("layout/instance_artist_0",R.layout.instance_artist);
            tagToLayoutId.put("layout/instance_genre_0",R.layout.instance_genre);
            tagToLayoutId.put("layout/instance_playlist_0",R.layout.instance_playlist);
            tagToLayoutId.put("layout/instance_song_0",R.layout.instance_song);
        }
    }

}
