// Stand-in for Realm Java's DynamicRealm, only the type a RealmMigration is given.
package io.realm;

/**
 * An interface in this stub; Realm's DynamicRealm is a class.
 */
public interface DynamicRealm {
    RealmSchema getSchema();
}
