/*
 * Names four states a loading callback can report: success, failure, still loading and all loaded.
 */
package com.pelvalio.classified.bean.callback;

public enum Status {

    /**
     * 成功
     */
    OK,
    /**
     * 失败
     */
    Error,
    /**
     * 正在加载中
     */
    Loading,
    /**
     * 全部加载完成
     */
    Finish
}
