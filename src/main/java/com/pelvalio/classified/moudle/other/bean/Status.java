package com.pelvalio.classified.moudle.other.bean;

public enum Status {
    OK,                 // 成功
    Error,              //错误
    /**
     * Null is an ordinary enum constant, not a null reference.
     */
    Null,               //空白
    Loading,            //加载中
    Finish              //完成
}
