/*
 * Binds one song row: the artwork, the title, an icon shown only for songs without a positive id,
 * a playback visualizer and a more button. Besides the song, the actions and the list set through
 * the setters, it observes two LiveData values from the actions: the current song and the
 * is-playing state. Changes to either LiveData come back through onFieldChange as dirty bits.
 * executeBindings clears the bits under the object lock and recomputes only what they affect. Row,
 * icon and more-button taps reach onItemClick with ids 1, 2 and 3; these play the song, open a
 * song dialog or show a menu picked by the screen type.
 */
package free.mp3.downloader.pro.binding;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import free.mp3.downloader.pro.click.IndexClickListener;
import free.mp3.downloader.pro.base.SongList;
import free.mp3.downloader.pro.manager.store.AppPreferences;
import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.serialize.TypeInstance;
import free.mp3.downloader.pro.ui.instance.SongArtResolver;
import free.mp3.downloader.pro.utils.BindingAdapters;
import free.mp3.downloader.pro.utils.LibraryRemoveMenu;
import free.mp3.downloader.pro.utils.PlaylistRemoveMenu;
import free.mp3.downloader.pro.utils.SongQueueMenu;
import free.mp3.downloader.pro.widjets.MusicVisualizer;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import premium.music.player.sd.downloader.R;

public final class SongItemBinding extends SongItemBindingBase implements IndexClickListener.ClickCallback {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    /**
     * The low bits are inputs: 1 is the current-song LiveData, 2 is the is-playing LiveData, 4 is
     * the song, 8 is the actions, 16 is the list and 32 is a full refresh. Bits 64 to 2048 are
     * only set on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;
    private final View.OnClickListener mRowClickListener;
    private final View.OnClickListener mAddClickListener;
    private final View.OnClickListener mMoreClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public SongItemBinding(DataBindingComponent bindingComponent, View root) {
        // Six views are mapped from the layout with no includes. Slots 0 to 5 are the views cast
        // in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private SongItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ConstraintLayout) bindings[0], (ImageView) bindings[4], (MusicVisualizer) bindings[3], (AppCompatImageView) bindings[1], (AppCompatImageView) bindings[5], (AppCompatTextView) bindings[2]);

        this.container.setTag(null);
        this.iconView.setTag(null);
        this.visualizer.setTag(null);
        this.artwork.setTag(null);
        this.moreButton.setTag(null);
        this.titleView.setTag(null);
        this.setRootTag(root);

        // The ids match the cases of onItemClick: 1 is the row, 2 is the icon view and 3 is the
        // more button.
        this.mAddClickListener = new IndexClickListener(this, 2);
        this.mMoreClickListener = new IndexClickListener(this, 3);
        this.mRowClickListener = new IndexClickListener(this, 1);

        // This runs after the listeners are created, because the first executeBindings attaches
        // them under bit 32.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 32L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if(1 == variableId) {
            this.setSong((Song)variable);
        } else if(2 == variableId) {
            this.setActions((SongArtResolver)variable);
        } else if(3 == variableId) {
            this.setList((SongList)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public void setSong(Song Song) {
        this.song = Song;
        synchronized(this) {
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setActions(SongArtResolver actions) {
        this.actions = actions;
        synchronized(this) {
            this.mDirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setList(SongList songList) {
        // The list is not part of any mask that executeBindings draws from. It is only read when
        // the row is tapped, where it is handed to the queue update.
        this.songList = songList;
        synchronized(this) {
            this.mDirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the current-song LiveData and 1 is the is-playing LiveData, matching
        // the slots passed to updateLiveDataRegistration. Returning true after marking bit 1 or 2
        // tells the framework a rebind is needed.
        switch(localFieldId) {
            case 0:
                return this.onSongLiveDataChanged(fieldId);
            case 1:
                return this.onIsPlayingLiveDataChanged(fieldId);
            default:
                return false;
        }
    }

    private boolean onSongLiveDataChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onIsPlayingLiveDataChanged(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        Song song = this.song;
        SongArtResolver actions = this.actions;
        Boolean isPlaying = null;
        int visualizerVisibility = 0;
        int iconViewVisibility;
        boolean isCurrentSong;
        String artUrl;
        String title;

        // Mask 47 (1+2+4+8+32) covers every input that the drawn state depends on. The list bit 16
        // is left out, so calling setList alone redraws nothing.
        if ((dirtyFlags & 47L) != 0) {
            title = (dirtyFlags & 36L) != 0 && song != null ? song.getTitle() : null;

            long songId = 0L;
            if (song != null) {
                songId = song.getId();
            }

            MutableLiveData<Song> songLiveData = null;
            if (actions != null) {
                songLiveData = actions.getCurrentSong();
            }

            // This registers the actions' current-song LiveData in observation slot 0, so that
            // later values arrive through onFieldChange with local field 0.
            this.updateLiveDataRegistration(0, songLiveData);

            if ((dirtyFlags & 36L) != 0) {
                // Example: a song with id 17 has hasId true, so its icon is GONE. A song with id 0
                // or a negative id keeps the icon visible.
                boolean hasId = songId > 0L;

                if ((dirtyFlags & 36L) != 0) {
                    if (hasId) {
                        dirtyFlags |= 128L;
                    } else {
                        dirtyFlags |= 64L;
                    }
                }

                // the icon is hidden for songs with a positive id
                if (hasId) {
                    iconViewVisibility = View.GONE;
                } else {
                    iconViewVisibility = View.VISIBLE;
                }
            } else {
                iconViewVisibility = 0;
            }

            Song value = songLiveData != null ? songLiveData.getValue() : null;
            // Example: a row for song id 42 is current when the LiveData holds a song with id 42.
            // When the LiveData or its value is null, the compared id is 0, so only a row whose id
            // is 0 matches.
            isCurrentSong = songId == (value != null ? value.getId() : 0L);

            if ((dirtyFlags & 47L) != 0) {
                if (isCurrentSong) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }

            artUrl = (dirtyFlags & 44L) != 0 && actions != null ? actions.getArt(song) : null;
        } else {
            title = null;
            artUrl = null;
            iconViewVisibility = 0;
            isCurrentSong = false;
        }

        // The is-playing LiveData is registered in slot 1 and read only for the current song's row
        // (bit 2048). Every other row leaves isPlaying null.
        if ((dirtyFlags & 2048L) != 0) {
            MutableLiveData<Boolean> isPlayingLiveData = null;
            if (actions != null) {
                isPlayingLiveData = actions.isPlaying();
            }

            this.updateLiveDataRegistration(1, isPlayingLiveData);

            if (isPlayingLiveData != null) {
                isPlaying = isPlayingLiveData.getValue();
            }
        }

        if ((dirtyFlags & 47L) != 0) {
            // safeUnbox turns a null Boolean into false. The visualizer therefore keeps its
            // initial visibility of 0 (View.VISIBLE) only when this row is the current song and
            // playback reports true; in every other case it becomes GONE.
            boolean playing = isCurrentSong ? ViewDataBinding.safeUnbox(isPlaying) : false;

            if (playing) {
                dirtyFlags |= 512L;
            } else {
                dirtyFlags |= 256L;
            }

            if (!playing) {
                visualizerVisibility = View.GONE;
            }
        }

        // The listeners are fixed after construction, so they are attached only on a full refresh.
        if ((dirtyFlags & 32L) != 0) {
            this.container.setOnClickListener(this.mRowClickListener);
            this.iconView.setOnClickListener(this.mAddClickListener);
            this.moreButton.setOnClickListener(this.mMoreClickListener);
        }

        if ((dirtyFlags & 36L) != 0) {
            this.iconView.setVisibility(iconViewVisibility);
            TextViewBindingAdapter.setText(this.titleView, title);
        }

        if ((dirtyFlags & 47L) != 0) {
            this.visualizer.setVisibility(visualizerVisibility);
        }

        // The artwork reloads when the song, the actions or a full refresh change (mask 44), and
        // not when only a LiveData changes.
        if ((dirtyFlags & 44L) != 0) {
            BindingAdapters.bindIcon(this.artwork, artUrl);
        }
    }

    @Override
    public final void onItemClick(int id, View v) {
        switch(id) {
            case 1: {
                SongArtResolver actions = this.actions;
                Song song = this.song;
                SongList songList = this.songList;
                boolean hasListeners = actions != null;
                if (hasListeners) {
                    Intrinsics.checkNotNullParameter(song, "item");
                    Intrinsics.checkNotNullParameter(songList, "list");
                    // Outside the queue screen, tapping a song other than the player's current one
                    // schedules a queue update with the whole list on the IO scheduler. If the
                    // open-now-playing preference is on (it defaults to true), it also opens the
                    // list with an empty bundle. In every case the tapped song is then played.
                    if (actions.getType() != TypeInstance.QUEUE_SONG) {
                        Song current = actions.getPlayerController().getCurrentSong();
                        if (current == null || song.getId() != current.getId()) {
                            Schedulers.io().scheduleDirect(new SongArtResolver.QueueUpdateTask(actions, songList));
                            AppPreferences preference = actions.getPreference();
                            if (preference.getBoolean(R.string.pref_key_open_now_play, true, preference.getDefaultPrefs())) {
                                actions.openList(new Bundle());
                            }
                        }
                    }
                    Intrinsics.checkNotNullParameter(song, "item");
                    actions.getPlayerController().playSong(song);
                }
                break;
            }
            case 2: {
                SongArtResolver actions = this.actions;
                Song song = this.song;
                boolean hasListeners = actions != null;
                if (hasListeners) {
                    // A tap on the icon view passes this row's song to the actions' dialog. With
                    // null actions the tap does nothing.
                    actions.showSongDialog(song);
                    return;
                }
                break;
            }
            case 3: {
                SongArtResolver actions = this.actions;
                Song song = this.song;
                boolean hasListeners = actions != null;
                if (hasListeners) {
                    // A null anchor view or a null song throws here, before any menu is built.
                    Intrinsics.checkNotNullParameter(v, "v");
                    Intrinsics.checkNotNullParameter(song, "item");
                    // The menu depends on the screen type: queue rows get LibraryRemoveMenu,
                    // playlist rows get PlaylistRemoveMenu, all others get SongQueueMenu.
                    SongArtResolver.SongMenuListener instance = actions.new SongMenuListener(song);
                    TypeInstance type = actions.getType();
                    switch (type) {
                        case QUEUE_SONG:
                            new LibraryRemoveMenu(v, song).showMenu(instance);
                            return;
                        case PLAYLIST:
                            new PlaylistRemoveMenu(v, song).showMenu(instance);
                            return;
                        default:
                            new SongQueueMenu(v, song).showMenu(instance);
                            return;
                    }
                }
                break;
            }
        }

    }
}
