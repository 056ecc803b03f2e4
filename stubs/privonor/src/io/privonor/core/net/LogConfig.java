// Stand-in for the Privonor offer-wall SDK, which no registry serves: only the members the app calls, written from its callers.
package io.privonor.core.net;

/**
 * Settings of the SDK's error reporting; none are set in this build, so records go to logcat.
 */
public final class LogConfig {
}
