/*
 * Holds a nullable list of GridItem, so a missing list and an empty list are different cases.
 */
package free.mp3.downloader.pro.serialize.ytmusic_playlist

data class GridRenderer(val items: List<GridItem>?)
