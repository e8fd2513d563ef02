// Stand-in for Realm Java's RealmQuery.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Conditions are ANDed; or() starts an alternative within the current group. A field may be a
 * dotted link path.
 */
public class RealmQuery<E> {
    private final Class<?> clazz;
    private final Supplier<List<E>> source;
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();

    RealmQuery(Class<?> clazz, Supplier<List<E>> source) {
        this.clazz = clazz;
        this.source = source;
        beginGroup();
    }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(matcher(groups.pop()));
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> equalTo(String field, Boolean value) {
        return add(field, v -> same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Integer value) {
        return add(field, v -> !same(v, value));
    }

    public RealmQuery<E> notEqualTo(String field, Double value) {
        return add(field, v -> !same(v, value));
    }

    public RealmQuery<E> greaterThan(String field, int value) {
        return add(field, v -> v != null && compare(v, value) > 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String field, Date value) {
        return add(field, v -> v != null && compare(v, value) <= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Date value) {
        return add(field, v -> v != null && compare(v, value) >= 0);
    }

    public RealmQuery<E> isNull(String field) {
        return add(field, Objects::isNull);
    }

    public RealmQuery<E> in(String field, Integer[] values) {
        return add(field, v -> Arrays.stream(values).anyMatch(value -> same(v, value)));
    }

    public RealmResults<E> findAll() {
        // Conditions left inside a group that was never closed are dropped here, since only the
        // outermost group is matched, while Realm rejects such an unbalanced query with an
        // exception when it runs.
        Predicate<Object> where = matcher(groups.getLast());
        return new RealmResults<>(clazz, () -> {
            List<E> rows = new ArrayList<>();
            for (E row : source.get()) {
                if (where.test(row)) {
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    public E findFirst() {
        List<E> rows = findAll().rows();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return findAll().size();
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        return add(row -> test.test(Realm.read(row, field)));
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static Predicate<Object> matcher(List<List<Predicate<Object>>> group) {
        // An alternative with no conditions, as from an or() with nothing before or after it,
        // matches every row here, while Realm rejects an or() that lacks a side when the query
        // runs.
        return row -> group.stream().anyMatch(all -> all.stream().allMatch(condition -> condition.test(row)));
    }

    private static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
