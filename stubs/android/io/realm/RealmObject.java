// Stand-in for Realm Java's RealmObject, the base class of the models.
package io.realm;

public abstract class RealmObject {
    static final int UNMANAGED = 0;
    static final int MANAGED = 1;
    static final int DELETED = 2;

    /**
     * UNMANAGED until the store makes this its own instance of a row; DELETED once the row is
     * gone.
     */
    int state;

    public final void deleteFromRealm() {
        Realm.delete(this);
    }

    /**
     * No listener can be added to a single object here, so there is none to remove.
     */
    public final void removeAllChangeListeners() {
    }
}
