/* Stand-in for LitePal (org.litepal), which no registry serves: the base of the persisted models, on
 * Android's SQLite. Each model class has a table named after the class in lower case, with an "id"
 * key and a column per field (String text; whole numbers and booleans, as 1/0, integer; double
 * real), made on first use. Static fields and @Column(ignore = true) fields are not stored.
 * Conditions are a WHERE clause followed by its ? arguments. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.litepal.annotation.Column;
import org.litepal.tablemanager.Connector;

public class DataSupport {
	private static final String TAG = "DataSupport";

	/** Inserts this object as a new row, null fields taking their column's default; false if the row breaks a constraint. */
	public boolean save() {
		// Always inserts a new row here; LitePal records the new id on the object, so a second
		// save of it updates that row.
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Field field : fields(getClass())) {
			Object value;
			try {
				value = field.get(this);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (value != null) {
				columns.append(args.isEmpty() ? "" : ", ").append(field.getName());
				marks.append(args.isEmpty() ? "?" : ", ?");
				args.add(value instanceof Boolean ? (((Boolean) value) ? 1 : 0) : value);
			}
		}
		String sql = "insert into " + table(getClass())
				+ (args.isEmpty() ? " default values" : " (" + columns + ") values (" + marks + ")");
		try {
			open(getClass()).execSQL(sql, args.toArray());
			return true;
		} catch (SQLException e) {
			Log.w(TAG, "save failed", e);
			return false;
		}
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return where().find(modelClass);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return open(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
	}

	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		return open(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
	}

	public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
		return aggregate("sum", modelClass, columnName, columnType);
	}

	public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
		return aggregate("max", modelClass, columnName, columnType);
	}

	/** The function's value over the matching rows as a whole number (the only kind asked for), 0 when there are none. */
	@SuppressWarnings("unchecked")
	static <T> T aggregate(String function, Class<?> modelClass, String columnName, Class<T> columnType,
			String... conditions) {
		String where = clause(conditions);
		Cursor cursor = open(modelClass).rawQuery("select " + function + "(" + columnName + ") from " + table(modelClass)
				+ (where == null ? "" : " where " + where), args(conditions));
		try {
			cursor.moveToFirst();
			// Always an Integer from getInt here; LitePal returns the columnType asked for (int,
			// long, float or double), so a Long or Double request fails on assignment with
			// ClassCastException.
			return (T) Integer.valueOf(cursor.getInt(0));
		} finally {
			cursor.close();
		}
	}

	static <T> List<T> find(Class<T> modelClass, String... conditions) {
		Map<String, Field> byColumn = new HashMap<String, Field>();
		for (Field field : fields(modelClass)) {
			byColumn.put(field.getName().toLowerCase(Locale.ROOT), field);
		}
		List<T> list = new ArrayList<T>();
		Cursor cursor = open(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null, "id");
		try {
			String[] names = cursor.getColumnNames();
			while (cursor.moveToNext()) {
				T row = newInstance(modelClass);
				for (int i = 0; i < names.length; i++) {
					Field field = byColumn.get(names[i].toLowerCase(Locale.ROOT));
					if (field != null) {
						field.set(row, read(cursor, i, field.getType()));
					}
				}
				list.add(row);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (cursor.isNull(i) && !type.isPrimitive()) {
			return null;
		}
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		}
		return cursor.getDouble(i);
	}

	private static <T> T newInstance(Class<T> modelClass) {
		try {
			java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(modelClass + " needs a no-argument constructor", e);
		}
	}

	/** The database, with the class's table made if it is not there. */
	private static SQLiteDatabase open(Class<?> modelClass) {
		// Only creates missing tables; unlike LitePal, which alters tables when the version in
		// litepal.xml rises, an existing table never gains new columns here.
		StringBuilder sql = new StringBuilder("create table if not exists ").append(table(modelClass))
				.append(" (id integer primary key autoincrement");
		for (Field field : fields(modelClass)) {
			sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				sql.append(column.nullable() ? "" : " not null").append(column.unique() ? " unique" : "");
				if (column.defaultValue().length() > 0) {
					sql.append(" default ").append(DatabaseUtils.sqlEscapeString(column.defaultValue()));
				}
			}
		}
		SQLiteDatabase db = Connector.getDatabase();
		db.execSQL(sql.append(')').toString());
		return db;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
	}

	/** The stored fields of a model class and its model superclasses. */
	private static List<Field> fields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = modelClass; k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || (column != null && column.ignore())
						|| sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "text";
		} else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "integer";
		} else if (type == double.class || type == Double.class) {
			return "real";
		}
		// Other types are not stored here; LitePal also maps float, short, char and Date fields.
		return null;
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}
