package com.lannoria.googleplay;

public final class R {
    private R() {
    }
}
