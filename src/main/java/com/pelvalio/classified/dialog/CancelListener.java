/*
 * Callback ChoiceDialog runs, just before dismissing, when the cancel button is clicked.
 */
package com.pelvalio.classified.dialog;

public interface CancelListener{
	
	void onCancel();
	
}
