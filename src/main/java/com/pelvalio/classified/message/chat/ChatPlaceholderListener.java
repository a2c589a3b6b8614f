/*
 * Declares an empty interface with no methods.
 */
package com.pelvalio.classified.message.chat;

public interface ChatPlaceholderListener {
}
