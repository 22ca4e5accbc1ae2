/*
 * Stand-in for CommonsWare's cwac-thumbnail (com.commonsware.cwac.thumbnail), outside code that
 * can't be had here. The message type the image cache is declared with (see ThumbnailBus).
 */
package com.commonsware.cwac.thumbnail;

public class ThumbnailMessage {
}
