package com.lannoria.gmail;

public final class R {
    private R() {
    }

    public static final class string {
        public static int server_client_id = 2131624100;

        private string() {
        }
    }
}
