/*
 * Owns one database object built over a given driver; StoredStateLoader kind 0 runs its Config
 * query through it.
 */
package app.tracking;

import app.db.AppDatabase;
import app.db.AppDatabaseImpl;
import app.cash.sqldelight.db.SqlDriver;
import kotlin.jvm.internal.Reflection;

public final class DatabaseHolder {
    public final AppDatabaseImpl database;

    public DatabaseHolder(SqlDriver driver) {
        Reflection.getOrCreateKotlinClass(AppDatabase.class);
        this.database = new AppDatabaseImpl(driver);
    }
}
