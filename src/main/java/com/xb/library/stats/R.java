package com.xb.library.stats;

public final class R {
    private R() {
    }
}
