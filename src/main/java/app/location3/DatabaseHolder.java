package app.location3;

import app.db.AppDatabase;
import app.db.AppDatabaseImpl;

public final class DatabaseHolder {
    public final AppDatabaseImpl database;

    /**
     * Each holder wraps its own AppDatabaseImpl over the given driver.
     */
    public DatabaseHolder(o1.g_2 driver) {
        w4.r_2.a(AppDatabase.class);
        this.database = new AppDatabaseImpl(driver);
    }
}
