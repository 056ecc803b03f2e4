package io.privonor.core.net;

/**
 * Settings of the SDK's error reporting; none are set in this build, so records go to logcat.
 */
public final class LogConfig {
}
