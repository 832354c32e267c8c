package com.lannoria.helpshift;

public final class R {
    private R() {
    }
}
