// Stand-in for Realm Java's RealmMigration. The in-memory store never migrates.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
