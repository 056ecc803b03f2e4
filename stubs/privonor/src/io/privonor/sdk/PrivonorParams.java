// Stand-in for the Privonor SDK's offer wall parameters (io.privonor.sdk.PrivonorParams).
package io.privonor.sdk;

/**
 * Carries one placement string from Builder to the Privonor stub's error text.
 */
public final class PrivonorParams {
    private final String placement;

    private PrivonorParams(String placement) {
        this.placement = placement;
    }

    String placement() {
        return placement;
    }

    public static final class Builder {
        private String placement;

        public Builder setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public PrivonorParams build() {
            return new PrivonorParams(placement);
        }
    }
}
