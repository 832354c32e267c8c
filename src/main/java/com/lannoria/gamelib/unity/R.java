package com.lannoria.gamelib.unity;

public final class R {
    private R() {
    }
}
