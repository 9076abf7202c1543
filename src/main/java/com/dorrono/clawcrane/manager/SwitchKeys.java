/*
 * Key strings for the sound and music on/off switch settings.
 */
package com.dorrono.clawcrane.manager;

public class SwitchKeys {

    public static final String SOUND_SWITCH = "sound_switch";

    public static final String MUSIC_SWITCH = "music_switch";
}
