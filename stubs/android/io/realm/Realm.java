// Stand-in for Realm Java's Realm: an in-memory object store shared by the whole process.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The store keeps its own (managed) instance of each row, one table per model class. A write
 * transaction saves every row's field values and the table membership, which a failed
 * transaction puts back and a commit compares to tell the change listeners of the changed
 * classes. Realm.init starts an empty store, as a new install would. Each getDefaultInstance
 * counts an open reference, which close gives back; the store itself stays.
 */
public class Realm implements Closeable {
    private static final Realm INSTANCE = new Realm();
    private static final AtomicInteger open = new AtomicInteger();
    private static RealmConfiguration defaultConfiguration;
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    static final List<RealmResults<?>> watched = new ArrayList<>();
    private static Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private static ReentrantLock lock = new ReentrantLock();
    private static Map<Class<?>, List<RealmObject>> savedTables;
    private static Map<RealmObject, Object[]> savedRows;

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Unlike the library's init, which keeps data already on disk.
     */
    public static void init(Context context) {
        invalidateAll();
        tables = new LinkedHashMap<>();
        lock = new ReentrantLock();
        watched.clear();
        open.set(0);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        // Gives one instance to all threads and needs no configuration, unlike Realm, whose
        // instances are confined to one thread and which throws if Realm.init was not called
        // first.
        open.incrementAndGet();
        return INSTANCE;
    }

    /**
     * The references open on every thread: getDefaultInstance calls not yet closed.
     */
    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        // The configuration is ignored, while Realm counts only the instances opened with it.
        return open.get();
    }

    @Override
    public void close() {
        // The instance stays usable after close, unlike Realm, where using a closed instance
        // throws IllegalStateException.
        open.decrementAndGet();
    }

    @SuppressWarnings("unchecked")
    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, () -> (List<E>) tables.getOrDefault(clazz, Collections.emptyList()));
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (lock.isHeldByCurrentThread()) {
                cancel();
            }
            throw e;
        }
        commitTransaction();
    }

    public void beginTransaction() {
        if (lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        lock.lock();
        savedTables = new LinkedHashMap<>();
        savedRows = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject row : table.getValue()) {
                List<Field> fields = fields(row.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object value = get(fields.get(i), row);
                    values[i] = value instanceof RealmList ? new SavedList((RealmList<?>) value) : value;
                }
                savedRows.put(row, values);
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        Set<Class<?>> changed = new HashSet<>(tables.keySet());
        changed.addAll(savedTables.keySet());
        changed.removeIf(c -> tables.getOrDefault(c, Collections.emptyList())
                .equals(savedTables.getOrDefault(c, Collections.emptyList())));
        for (Map.Entry<RealmObject, Object[]> saved : savedRows.entrySet()) {
            RealmObject row = saved.getKey();
            List<Field> fields = fields(row.getClass());
            for (int i = 0; row.state == RealmObject.MANAGED && i < fields.size(); i++) {
                Object was = saved.getValue()[i];
                Object value = get(fields.get(i), row);
                if (was instanceof SavedList ? !((SavedList) was).same(value) : !Objects.equals(was, value)) {
                    changed.add(row.getClass());
                    break;
                }
            }
        }
        end();
        Looper main = Looper.getMainLooper();
        for (RealmResults<?> results : new ArrayList<>(watched)) {
            // Listeners run on the main looper, or at once when there is none, while Realm runs
            // them on the looper thread that added them.
            if (!changed.isEmpty() && (results.clazz == null || changed.contains(results.clazz))) {
                if (main == null) {
                    results.notifyListeners();
                } else {
                    new Handler(main).post(results::notifyListeners);
                }
            }
        }
    }

    public void deleteAll() {
        checkInTransaction();
        invalidateAll();
        tables.clear();
    }

    /**
     * Upserts by the @PrimaryKey field (a class without one gets a new row), with the linked
     * objects and list elements, and returns the stored instance.
     */
    @SuppressWarnings("unchecked")
    public <E> E copyToRealmOrUpdate(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        checkInTransaction();
        // A class with no @PrimaryKey gets a new row here, while Realm throws
        // IllegalArgumentException for it.
        return (E) upsert((RealmObject) object, new IdentityHashMap<>());
    }

    private static void cancel() {
        invalidateAll();
        tables = savedTables;
        for (Map.Entry<RealmObject, Object[]> saved : savedRows.entrySet()) {
            RealmObject row = saved.getKey();
            row.state = RealmObject.MANAGED;
            List<Field> fields = fields(row.getClass());
            for (int i = 0; i < fields.size(); i++) {
                Object value = saved.getValue()[i];
                set(fields.get(i), row, value instanceof SavedList ? ((SavedList) value).restore() : value);
            }
        }
        end();
    }

    private static void invalidateAll() {
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                row.state = RealmObject.DELETED;
            }
        }
    }

    private static void end() {
        savedTables = null;
        savedRows = null;
        lock.unlock();
    }

    private static void checkInTransaction() {
        if (!lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private static RealmObject upsert(RealmObject object, Map<RealmObject, RealmObject> done) {
        RealmObject row = done.get(object);
        if (row != null) {
            return row;
        }
        if (object.state == RealmObject.DELETED) {
            throw new IllegalArgumentException("Only valid objects can be copied into Realm.");
        }
        row = object.state == RealmObject.MANAGED ? object : find(object);
        done.put(object, row);
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof RealmObject) {
                value = upsert((RealmObject) value, done);
            } else if (field.getType() == RealmList.class) {
                List<Object> items = value == null ? Collections.emptyList() : new ArrayList<>((List<Object>) value);
                RealmList<Object> list = (RealmList<Object>) get(field, row);
                if (list == null) {
                    list = new RealmList<>();
                }
                list.clear();
                for (Object item : items) {
                    list.add(item == null ? null : upsert((RealmObject) item, done));
                }
                value = list;
            }
            set(field, row, value);
        }
        return row;
    }

    private static RealmObject find(RealmObject object) {
        Class<?> clazz = object.getClass();
        List<RealmObject> rows = tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Object id = get(field, object);
                for (RealmObject row : rows) {
                    if (Objects.equals(get(field, row), id)) {
                        return row;
                    }
                }
            }
        }
        try {
            RealmObject row = (RealmObject) clazz.getDeclaredConstructor().newInstance();
            row.state = RealmObject.MANAGED;
            rows.add(row);
            return row;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the row, takes it out of the lists that hold it and clears the fields that point
     * at it.
     */
    static void delete(RealmObject object) {
        if (object.state == RealmObject.UNMANAGED) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (object.state == RealmObject.DELETED) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
        checkInTransaction();
        tables.get(object.getClass()).remove(object);
        object.state = RealmObject.DELETED;
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                for (Field field : fields(row.getClass())) {
                    Object value = get(field, row);
                    if (value == object) {
                        set(field, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeIf(item -> item == object);
                    }
                }
            }
        }
    }

    /**
     * Reads a field or a dotted link path ("transaction.id"); a null link on the way gives null.
     */
    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = get(field(object.getClass(), name), object);
        }
        return object;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    /**
     * The model's own fields, without RealmObject's.
     */
    private static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> type = c; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // Fields marked @Ignore are copied, saved and compared too, while Realm
                    // neither stores nor copies them.
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static final class SavedList {
        private final RealmList<Object> list;
        private final List<Object> items;

        @SuppressWarnings("unchecked")
        SavedList(RealmList<?> list) {
            this.list = (RealmList<Object>) list;
            this.items = new ArrayList<>(list);
        }

        boolean same(Object value) {
            return value == list && list.equals(items);
        }

        RealmList<Object> restore() {
            list.clear();
            list.addAll(items);
            return list;
        }
    }
}
