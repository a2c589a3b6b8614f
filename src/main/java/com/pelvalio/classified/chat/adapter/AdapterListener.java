/*
 * Declares an empty interface that has no methods and so carries no behavior.
 */
package com.pelvalio.classified.chat.adapter;

public interface AdapterListener {
}
