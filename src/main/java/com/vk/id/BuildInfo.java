/*
 * Holds two constant build values: a buffer size and a build timestamp.
 */
package com.vk.id;

public final class BuildInfo {
   public static final Integer bufferSize = 16;
   public static final Long buildTimestamp = 1710327735637L;
}
