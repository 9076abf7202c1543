package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the PLDroid player's options: keeps the values the app sets.
 */
public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }
}
