// Stand-in for Realm Java's RealmObjectSchema, only the type a RealmMigration edits.
package io.realm;

public interface RealmObjectSchema {
    RealmObjectSchema addField(String fieldName, Class<?> fieldType);
}
