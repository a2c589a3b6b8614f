/*
 * Receives download events: optional start and progress hooks, plus required status code, result
 * File and error text.
 */
package com.pelvalio.okhttp.callback;

import java.io.File;

public abstract class DownloadCallback {

	public void onProgress(long progress) {}
	public void onStart(){};
    public abstract void onCode(int code);
    public abstract void onSuccess(File result);
    public abstract void onError(String error);

}
