// Stand-in for Realm Java's RealmConfiguration. The in-memory store has nothing to configure.
package io.realm;

public final class RealmConfiguration {
    private RealmConfiguration() {
    }

    public static final class Builder {
        /**
         * Both builder settings are dropped here, unlike Realm, which keeps the schema version and
         * the migration to upgrade a file written by an older schema.
         */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
