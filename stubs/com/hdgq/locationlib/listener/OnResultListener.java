/*
 * Stand-in for the national platform's location SDK com.hdgq.locationlib (not served by any
 * registry): the answer to start and stop.
 */
package com.hdgq.locationlib.listener;

public interface OnResultListener {
    void onSuccess();

    void onFailure(String errCode, String errMsg);
}
