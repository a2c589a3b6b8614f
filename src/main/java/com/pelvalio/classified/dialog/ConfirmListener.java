/*
 * Callback ChoiceDialog runs, just before dismissing, when the confirm button is clicked.
 */
package com.pelvalio.classified.dialog;

public interface ConfirmListener {
	
	void onConfirm();
	
}
