/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID.
 * No Play services here: the id is a random one made on first use and kept in the app's
 * preferences, so it stays the same for the install.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {
    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("gms_instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("id", id).apply();
        }
        return id;
    }
}
