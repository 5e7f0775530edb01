/*
 * Stand-in for the com.alct.mdp freight SDK and its server (neither can be had here): the answer
 * to a call that returns data.
 */
package com.alct.mdp.callback;

public interface OnDownloadResultListener {
    void onSuccess(Object result);

    void onFailure(String errCode, String errMsg);
}
