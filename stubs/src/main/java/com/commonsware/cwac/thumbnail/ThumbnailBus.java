/*
 * Stand-in for CommonsWare's cwac-thumbnail (com.commonsware.cwac.thumbnail), outside code that
 * can't be had here. The bus that the image cache is built with; the loading itself is handed on
 * to Universal Image Loader (see SimpleWebImageCache), which needs no messages.
 */
package com.commonsware.cwac.thumbnail;

public class ThumbnailBus {
}
