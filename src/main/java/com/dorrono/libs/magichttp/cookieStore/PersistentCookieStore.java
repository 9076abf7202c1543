/*
 * Acts as OkHttp's cookie jar. The constructor loads stored cookies into a map, saveFromResponse
 * writes new cookies to both the map and the preferences, and loadForRequest returns the matching
 * cookies while pruning expired ones from both. The two jar methods are synchronized on the store,
 * so their reads and writes of the shared map never interleave.
 */
package com.dorrono.libs.magichttp.cookieStore;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookies kept in SharedPreferences, so a session survives restarts. Each cookie is stored as its
 * Set-Cookie form under name, domain and path; expired ones are dropped when read.
 */
public class PersistentCookieStore implements CookieJar {

    private static final String PREFS = "magichttp_cookies";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] key = entry.getKey().split(";", 3);
            HttpUrl url = key.length == 3 ? HttpUrl.parse("https://" + key[1] + key[2]) : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : received) {
            String key = cookie.name() + ";" + cookie.domain() + ";" + cookie.path();
            // A cookie that arrives already expired deletes any stored cookie with the same key
            // instead of being saved.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.toString());
            }
        }
        // apply writes the preferences in the background, but the map is already up to date for
        // the next request.
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                matching.add(entry.getValue());
            }
        }
        editor.apply();
        return matching;
    }
}
