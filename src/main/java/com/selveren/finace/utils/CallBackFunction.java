package com.selveren.finace.utils;

/**
 * Receives the answer to a bridge message.
 */
public interface CallBackFunction {
    /**
     * The page sends '' when its callback answered null.
     */
    void onResult(String data);
}
