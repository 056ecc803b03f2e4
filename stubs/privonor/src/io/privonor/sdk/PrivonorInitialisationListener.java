// Stand-in for the Privonor SDK's init callback (io.privonor.sdk.PrivonorInitialisationListener).
package io.privonor.sdk;

public interface PrivonorInitialisationListener {
    void onInitialisationFinished();

    void onInitialisationError(Exception exception);
}
