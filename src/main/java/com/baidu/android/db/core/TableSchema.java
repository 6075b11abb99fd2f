package com.baidu.android.db.core;

/**
 * Base of a table model: the table is named by the subclass's simple name and has one column per
 * public instance field (see DatabaseCreator).
 */
public abstract class TableSchema {
}
