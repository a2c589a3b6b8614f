/*
 * Receives the index of the tapped row in a dialog list.
 */
package com.pelvalio.classified.dialog;

public interface ItemSelectListener{
	void onSelect(int position);
	
}
