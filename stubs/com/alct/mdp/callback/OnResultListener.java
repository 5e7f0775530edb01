/*
 * Stand-in for the com.alct.mdp freight SDK and its server (neither can be had here): the answer
 * to a call that returns no data.
 */
package com.alct.mdp.callback;

public interface OnResultListener {
    void onSuccess();

    void onFailure(String errCode, String errMsg);
}
