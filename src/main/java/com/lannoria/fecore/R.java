package com.lannoria.fecore;

public final class R {
    private R() {
        // No-op
    }
}
