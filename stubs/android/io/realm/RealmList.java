// Stand-in for Realm Java's RealmList. Being Java, add takes a nullable element from Kotlin.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, () -> this);
    }
}
