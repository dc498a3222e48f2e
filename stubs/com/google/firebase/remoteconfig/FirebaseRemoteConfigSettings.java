// Stand-in for Firebase Remote Config (not the real SDK): answers
// new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(n).build().
package com.google.firebase.remoteconfig;

/**
 * How often the config may be fetched from the server.
 */
public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        // twelve hours unless set
        long minimumFetchIntervalInSeconds = 12 * 60 * 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // Accepts a negative value, which the SDK's builder rejects with an
            // IllegalArgumentException.
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
