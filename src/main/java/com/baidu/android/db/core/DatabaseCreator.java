/*
 * Builds and runs one CREATE TABLE IF NOT EXISTS statement from a TableSchema subclass by
 * reflection. The table takes the class's simple name, each public non-static field becomes a
 * column typed by columnType, and the PrimaryKey and Default annotations add clauses to that
 * column. DatabaseManager calls createTable for every registered class each time the database
 * opens.
 */
package com.baidu.android.db.core;

import android.database.sqlite.SQLiteDatabase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Creates a table from a TableSchema class: one column per public instance field, String as TEXT,
 * whole numbers and booleans as INTEGER, float/double as REAL.
 */
public class DatabaseCreator {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Version {
        int value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface PrimaryKey {
        boolean autoIncrement() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Default {
        int intValue();
    }

    public static void createTable(SQLiteDatabase db, Class<? extends TableSchema> schema) {
        // IF NOT EXISTS lets this run on every open without error, but it also means a field added
        // to a class whose table already exists gets no column.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(schema.getSimpleName()).append(" (");
        boolean first = true;
        // getFields returns public fields, inherited ones included, in no order Java guarantees,
        // so column order can differ from source order.
        for (Field field : schema.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            // Example: long id with @PrimaryKey(autoIncrement = true) gives "id INTEGER PRIMARY
            // KEY AUTOINCREMENT"; int count with @Default(intValue = 0) gives "count INTEGER
            // DEFAULT 0".
            sql.append(field.getName()).append(' ').append(columnType(field.getType()));
            PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
            if (primaryKey != null) {
                sql.append(" PRIMARY KEY");
                if (primaryKey.autoIncrement()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
            Default defaultValue = field.getAnnotation(Default.class);
            if (defaultValue != null) {
                sql.append(" DEFAULT ").append(defaultValue.intValue());
            }
        }
        sql.append(')');
        db.execSQL(sql.toString());
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Every other type, including int, long, boolean, their boxed forms and any other class,
        // maps to INTEGER.
        return "INTEGER";
    }
}
