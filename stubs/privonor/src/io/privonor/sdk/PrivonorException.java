// Stand-in for the Privonor SDK's error (io.privonor.sdk.PrivonorException).
package io.privonor.sdk;

public class PrivonorException extends Exception {
    public PrivonorException(String message) {
        super(message);
    }
}
