package com.tencent.livesdk;

/**
 * Stand-in for the Tencent live SDK's configuration; the app uses its defaults.
 */
public class ILVLiveConfig {
}
