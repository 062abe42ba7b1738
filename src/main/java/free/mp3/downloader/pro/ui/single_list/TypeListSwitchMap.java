package free.mp3.downloader.pro.ui.single_list;

import free.mp3.downloader.pro.serialize.TypeList;

// Maps TypeList ordinals to the branches of a switch over them
public final class TypeListSwitchMap {
    /**
     * Filled from ordinals at class load, so reordering TypeList constants keeps it consistent;
     * unset entries stay 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[TypeList.values().length];

    static {
        $EnumSwitchMapping$0[TypeList.PLAYLIST.ordinal()] = 1;
        $EnumSwitchMapping$0[TypeList.ALBUM.ordinal()] = 2;
        $EnumSwitchMapping$0[TypeList.ARTIST.ordinal()] = 3;
        $EnumSwitchMapping$0[TypeList.GENRE.ordinal()] = 4;
    }
}
