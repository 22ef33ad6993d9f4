// Stand-in for the Facebook SDK's ShareOpenGraphObject (the real SDK isn't available here): the
// object of an Open Graph action, a set of named string properties.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareOpenGraphObject {
    private final Bundle properties;

    private ShareOpenGraphObject(Builder builder) {
        this.properties = new Bundle(builder.properties);
    }

    // A copy of the object's properties.
    public Bundle getBundle() {
        return new Bundle(properties);
    }

    public static final class Builder {
        private final Bundle properties = new Bundle();

        public Builder putString(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public ShareOpenGraphObject build() {
            return new ShareOpenGraphObject(this);
        }
    }
}
