/*
 * Stand-in for Realm's RealmConfiguration (Realm is native code, not usable on the JVM): the
 * settings this app gives; the name picks the in-memory store.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Settings of a Realm; instances with the same name share one store. */
public class RealmConfiguration {

    final String name;
    final List<Object> modules;
    final long schemaVersion;
    final DefaultCompactOnLaunchCallback compactOnLaunch;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        modules = Collections.unmodifiableList(new ArrayList<>(builder.modules));
        schemaVersion = builder.schemaVersion;
        compactOnLaunch = builder.compactOnLaunch;
    }

    /** Builds a configuration; {@link Realm#init} must have been called first. */
    public static class Builder {
        private String name = "default.realm";
        private final List<Object> modules = new ArrayList<>();
        private long schemaVersion;
        private DefaultCompactOnLaunchCallback compactOnLaunch;

        public Builder() {
            if (!Realm.isInitialized()) {
                throw new IllegalStateException(
                        "Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
        }

        /** Sets the file name, which identifies the store. */
        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            name = filename;
            return this;
        }

        /** Replaces the schema modules. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            if (baseModule == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            modules.clear();
            modules.add(baseModule);
            if (additionalModules != null) {
                Collections.addAll(modules, additionalModules);
            }
            return this;
        }

        public Builder schemaVersion(long version) {
            if (version < 0) {
                throw new IllegalArgumentException(
                        "Realm schema version numbers must be 0 (zero) or higher. Yours was: "
                        + version);
            }
            schemaVersion = version;
            return this;
        }

        public Builder compactOnLaunch(DefaultCompactOnLaunchCallback callback) {
            if (callback == null) {
                throw new IllegalArgumentException("A non-null compactOnLaunch must be provided");
            }
            compactOnLaunch = callback;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
