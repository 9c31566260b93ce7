/*
 * Stand-in for Firebase Dynamic Links' DynamicLink. With no link service to shorten it, the
 * "short" link is the long form: the domain with the deep link and each parameter in its query.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {

    public static class Builder {
        private final Uri.Builder uri = new Uri.Builder().scheme("https");

        public Builder setLink(Uri link) {
            uri.appendQueryParameter("link", link.toString());
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            uri.authority(domain);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            uri.appendQueryParameter("st", parameters.title)
                    .appendQueryParameter("sd", parameters.description)
                    .appendQueryParameter("si", String.valueOf(parameters.imageUrl));
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            uri.appendQueryParameter("apn", parameters.packageName)
                    .appendQueryParameter("amv", String.valueOf(parameters.minimumVersion));
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri link = uri.build();
            // This task is already complete, whereas the library's finishes only after a request
            // to its link service.
            return Tasks.<ShortDynamicLink>forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }
            });
        }
    }

    public static class SocialMetaTagParameters {
        final String title, description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class Builder {
            private String title, description;
            private Uri imageUrl;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                this.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description, imageUrl);
            }
        }
    }

    public static class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }
}
