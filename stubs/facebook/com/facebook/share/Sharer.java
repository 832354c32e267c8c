/* Stand-in for the Facebook Android SDK's Sharer (the SDK is not served here): only the members this project calls. */
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
