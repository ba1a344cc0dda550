/*
 * Stand-in for Realm's RealmConfiguration (Realm is native code, not usable on the JVM): the
 * settings this app gives; the name picks the in-memory store.
 */
package io.realm;

/** Settings of a Realm; instances with the same name share one store. */
public class RealmConfiguration {

    final String name;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
    }

    /** Builds a configuration; only the name matters to the in-memory store. */
    public static class Builder {
        private String name = "default.realm";

        /** Sets the file name, which identifies the store. */
        public Builder name(String filename) {
            name = filename;
            return this;
        }

        /** Accepted for the callers; the in-memory store keeps no schema. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        /** Accepted for the callers; the in-memory store keeps no schema. */
        public Builder schemaVersion(long version) {
            return this;
        }

        /** Accepted for the callers; there is no file to compact. */
        public Builder compactOnLaunch(DefaultCompactOnLaunchCallback callback) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
