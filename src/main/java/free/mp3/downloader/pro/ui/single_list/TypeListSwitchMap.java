package free.mp3.downloader.pro.ui.single_list;

import free.mp3.downloader.pro.serialize.TypeList;

// Maps TypeList ordinals to the branches of a switch over them
public final class TypeListSwitchMap {
    /**
     * Filled from ordinals at class load, so reordering TypeList constants keeps it consistent;
     * unset entries stay 0.
     */
    public static final int[] BRANCH_BY_ORDINAL = new int[TypeList.values().length];

    static {
        BRANCH_BY_ORDINAL[TypeList.PLAYLIST.ordinal()] = 1;
        BRANCH_BY_ORDINAL[TypeList.ALBUM.ordinal()] = 2;
        BRANCH_BY_ORDINAL[TypeList.ARTIST.ordinal()] = 3;
        BRANCH_BY_ORDINAL[TypeList.GENRE.ordinal()] = 4;
    }
}
