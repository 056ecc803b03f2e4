/*
 * Receives the bytes downloaded so far and the total, which is -1 when the server sent no length.
 */
package io.privonor.core.net;

public interface ProgressListener {
    void onProgress(int downloaded, int total);
}
