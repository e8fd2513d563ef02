// Stand-in for Realm Java's RealmResults.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

/**
 * Live: size and get run the query again. An iterator walks a snapshot, so rows can be deleted
 * while iterating.
 */
public class RealmResults<E> extends AbstractList<E> {
    final Class<?> clazz;
    private final Supplier<List<E>> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(Class<?> clazz, Supplier<List<E>> query) {
        this.clazz = clazz;
        this.query = query;
    }

    List<E> rows() {
        return query.get();
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows().iterator();
    }

    public RealmResults<E> sort(String field) {
        return sort(field, Sort.ASCENDING);
    }

    /**
     * Nulls come first in ascending order.
     */
    public RealmResults<E> sort(String field, Sort order) {
        Comparator<Object> byField = (a, b) -> {
            Object x = Realm.read(a, field);
            Object y = Realm.read(b, field);
            return x == null ? (y == null ? 0 : -1) : y == null ? 1 : RealmQuery.compare(x, y);
        };
        Comparator<Object> comparator = order == Sort.DESCENDING ? byField.reversed() : byField;
        return new RealmResults<>(clazz, () -> {
            List<E> rows = rows();
            rows.sort(comparator);
            return rows;
        });
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(clazz, this::rows);
    }

    public boolean deleteAllFromRealm() {
        List<E> rows = rows();
        for (E row : rows) {
            Realm.delete((RealmObject) row);
        }
        return !rows.isEmpty();
    }

    /**
     * The listener is called after each commit that changed this class.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener is accepted here and only fails once a commit notifies it, unlike Realm,
        // which throws IllegalArgumentException when it is added; nor does this stub throw on a
        // thread without a Looper, as Realm does.
        if (listeners.isEmpty()) {
            Realm.watched.add(this);
        }
        listeners.add(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        Realm.watched.removeIf(results -> results == this);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
