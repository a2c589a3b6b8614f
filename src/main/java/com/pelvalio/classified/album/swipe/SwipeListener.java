/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.pelvalio.classified.album.swipe;

public interface SwipeListener {
}
