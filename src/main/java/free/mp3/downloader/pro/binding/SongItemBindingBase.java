/*
 * Declares the six views and the three bindable inputs of a song row, which a concrete binding
 * fills through the abstract setters. The constructor only stores the views. The subclass owns the
 * dirty tracking, the LiveData observation and the click handling.
 */
package free.mp3.downloader.pro.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import free.mp3.downloader.pro.base.SongList;
import free.mp3.downloader.pro.model.Song;
import free.mp3.downloader.pro.ui.instance.SongArtResolver;
import free.mp3.downloader.pro.widjets.MusicVisualizer;

public abstract class SongItemBindingBase extends ViewDataBinding {

    public final ConstraintLayout container;
    public final ImageView iconView;
    public final MusicVisualizer visualizer;
    public final AppCompatImageView artwork;
    public final AppCompatImageView moreButton;
    public final AppCompatTextView titleView;
    /**
     * In SongItemBinding, song and actions drive what is drawn, while songList is read only when
     * the row is tapped.
     */
    @Bindable
    protected SongList songList;
    @Bindable
    protected Song song;
    @Bindable
    protected SongArtResolver actions;

    protected SongItemBindingBase(Object bindingComponent, View root, ConstraintLayout container,
                                  ImageView iconView, MusicVisualizer visualizer, AppCompatImageView artwork,
                                  AppCompatImageView moreButton, AppCompatTextView titleView) {
        // The 2 is the count of observable local fields: the current-song LiveData and the
        // is-playing LiveData that SongItemBinding registers in slots 0 and 1.
        super(bindingComponent, root, 2);
        this.container = container;
        this.iconView = iconView;
        this.visualizer = visualizer;
        this.artwork = artwork;
        this.moreButton = moreButton;
        this.titleView = titleView;
    }

    public abstract void setSong(Song song);
    public abstract void setActions(SongArtResolver actions);
    public abstract void setList(SongList songList);

}
