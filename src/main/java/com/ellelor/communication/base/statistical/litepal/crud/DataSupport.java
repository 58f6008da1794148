package com.ellelor.communication.base.statistical.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A small SQLite object store for the statistics models. A subclass is stored in the table of its
 * lower-case simple name with an "id" key, one column per String, number or boolean field, and
 * for a field holding another stored object a "&lt;type&gt;_id" column: in this table when the other
 * type holds a List of this type, else in the other type's table. Lists are not stored; queries
 * load the plain columns only. Needs initialize(Context) first.
 */
public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> tables = new HashSet<>();

    private transient long baseObjId;

    public static synchronized void initialize(Context context) {
        if (helperContext != context) {
            if (helper != null) {
                helper.close();
            }
            tables.clear();
            helperContext = context;
            helper = new SQLiteOpenHelper(context, "statistical.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * A query: the first condition is the selection with "?" places, the others its values.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    public static class ClusterQuery {
        private final String[] conditions;
        private String limit;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public ClusterQuery limit(int value) {
            limit = String.valueOf(value);
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String selection = conditions.length > 0 ? conditions[0] : null;
            String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
            return query(modelClass, selection, args, limit);
        }
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts this object, or writes all its columns when it is already stored.
     */
    public boolean save() {
        synchronized (DataSupport.class) {
            SQLiteDatabase db = database(getClass());
            ContentValues values = values(false);
            List<DataSupport> owned = new ArrayList<>();
            for (Field f : fields(getClass())) {
                DataSupport other = associated(f);
                if (other == null || !other.isSaved()) {
                    continue;
                }
                if (holdsListOf(f.getType(), getClass())) {
                    values.put(fkColumn(f.getType()), other.baseObjId);
                } else {
                    owned.add(other);
                }
            }
            if (isSaved()) {
                db.update(table(getClass()), values, "id = ?", new String[] {String.valueOf(baseObjId)});
            } else {
                baseObjId = db.insert(table(getClass()), null, values);
            }
            for (DataSupport other : owned) {
                String column = fkColumn(getClass());
                ensureColumn(db, table(other.getClass()), column, "INTEGER");
                ContentValues fk = new ContentValues();
                fk.put(column, baseObjId);
                db.update(table(other.getClass()), fk, "id = ?", new String[] {String.valueOf(other.baseObjId)});
            }
            return baseObjId > 0;
        }
    }

    /**
     * Writes the fields that differ from their defaults (set Strings, non-zero numbers) to row id.
     */
    public int update(long id) {
        synchronized (DataSupport.class) {
            ContentValues values = values(true);
            if (values.size() == 0) {
                return 0;
            }
            return database(getClass()).update(table(getClass()), values, "id = ?", new String[] {String.valueOf(id)});
        }
    }

    public int delete() {
        synchronized (DataSupport.class) {
            if (!isSaved()) {
                return 0;
            }
            int rows = database(getClass()).delete(table(getClass()), "id = ?", new String[] {String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }

    private DataSupport associated(Field f) {
        if (!DataSupport.class.isAssignableFrom(f.getType())) {
            return null;
        }
        try {
            return (DataSupport) f.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values(boolean changedOnly) {
        ContentValues values = new ContentValues();
        for (Field f : fields(getClass())) {
            if (sqlType(f.getType()) == null) {
                continue;
            }
            try {
                Object v = f.get(this);
                boolean isDefault = v == null || v instanceof Number && ((Number) v).doubleValue() == 0
                        || Boolean.FALSE.equals(v);
                if (changedOnly && isDefault) {
                    continue;
                }
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else {
                    values.put(f.getName(), v.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    private static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String limit) {
        synchronized (DataSupport.class) {
            List<T> list = new ArrayList<>();
            try (Cursor c = database(modelClass).query(table(modelClass), null, selection, args, null, null, "id", limit)) {
                while (c.moveToNext()) {
                    T item = modelClass.getDeclaredConstructor().newInstance();
                    ((DataSupport) item).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                    for (Field f : fields(modelClass)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i < 0 || c.isNull(i) || sqlType(f.getType()) == null) {
                            continue;
                        }
                        Class<?> t = f.getType();
                        if (t == String.class) {
                            f.set(item, c.getString(i));
                        } else if (t == int.class || t == Integer.class) {
                            f.set(item, c.getInt(i));
                        } else if (t == long.class || t == Long.class) {
                            f.set(item, c.getLong(i));
                        } else if (t == boolean.class || t == Boolean.class) {
                            f.set(item, c.getInt(i) != 0);
                        } else if (t == float.class || t == Float.class) {
                            f.set(item, c.getFloat(i));
                        } else {
                            f.set(item, c.getDouble(i));
                        }
                    }
                    list.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }
    }

    private static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.US);
    }

    private static String fkColumn(Class<?> cls) {
        return table(cls) + "_id";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static boolean holdsListOf(Class<?> owner, Class<?> element) {
        for (Field f : owner.getDeclaredFields()) {
            if (List.class.isAssignableFrom(f.getType()) && f.getGenericType() instanceof ParameterizedType
                    && ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0] == element) {
                return true;
            }
        }
        return false;
    }

    private static SQLiteDatabase database(Class<?> cls) {
        if (helper == null) {
            throw new IllegalStateException("DataSupport.initialize(Context) has not run");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(cls);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(cls)) {
                if (sqlType(f.getType()) != null) {
                    sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                } else if (DataSupport.class.isAssignableFrom(f.getType()) && holdsListOf(f.getType(), cls)) {
                    sql.append(", ").append(fkColumn(f.getType())).append(" INTEGER");
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    private static void ensureColumn(SQLiteDatabase db, String table, String column, String type) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) {
                if (column.equalsIgnoreCase(c.getString(c.getColumnIndexOrThrow("name")))) {
                    return;
                }
            }
        }
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
    }
}
