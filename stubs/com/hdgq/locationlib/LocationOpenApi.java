/*
 * Stand-in for the national platform's location SDK com.hdgq.locationlib (not served by any
 * registry). It keeps which shipment notes are being tracked: start tracks notes that are not yet
 * tracked, stop ends the tracking of notes that are. Either takes all the notes or none of them.
 */
package com.hdgq.locationlib;

import android.content.Context;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;

import java.util.HashSet;
import java.util.Set;

public final class LocationOpenApi {
    private static final Set<String> tracked = new HashSet<>();

    private LocationOpenApi() {
    }

    public static synchronized void start(Context context, ShippingNoteInfo[] notes, OnResultListener listener) {
        for (ShippingNoteInfo note : notes) {
            if (tracked.contains(key(note))) {
                listener.onFailure("LOC101", "运单" + key(note) + "已在跟踪中");
                return;
            }
        }
        for (ShippingNoteInfo note : notes) {
            tracked.add(key(note));
        }
        listener.onSuccess();
    }

    public static synchronized void stop(Context context, ShippingNoteInfo[] notes, OnResultListener listener) {
        for (ShippingNoteInfo note : notes) {
            if (!tracked.contains(key(note))) {
                listener.onFailure("LOC102", "运单" + key(note) + "未在跟踪中");
                return;
            }
        }
        for (ShippingNoteInfo note : notes) {
            tracked.remove(key(note));
        }
        listener.onSuccess();
    }

    private static String key(ShippingNoteInfo note) {
        return note.getShippingNoteNumber() + "-" + note.getSerialNumber();
    }
}
