// Stand-in for Realm Java's RealmSchema, only the type a RealmMigration reads.
package io.realm;

public interface RealmSchema {
    RealmObjectSchema get(String className);
}
