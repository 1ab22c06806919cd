package app.location3;

import app.db.AppDatabase;
import app.db.AppDatabaseImpl;

/**
 * One class for two loads, chosen by label. Label 0 expects a DatabaseHolder as source and label 1
 * expects an o1.g_2 driver. Any other pairing fails with a ClassCastException in c or n.
 */
public final class StoredStateLoader extends o4.h_2 implements v4.p_2 {
    public final Object $source;
    // 0 loads the stored config, 1 loads the stored state
    public final int label;

    public StoredStateLoader(Object source, m4.c_2 completion, int kind) {
        super(2, completion);
        this.label = kind;
        this.$source = source;
    }

    @Override
    public final m4.c_2 c(Object obj, m4.c_2 completion) {
        switch (label) {
            case 0:
                return new StoredStateLoader((DatabaseHolder) this.$source, completion, 0);
            default:
                return new StoredStateLoader((o1.g_2) this.$source, completion, 1);
        }
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        // Every call builds a fresh instance through c, then runs it. This instance's own state is
        // never reused.
        return ((StoredStateLoader) c((h5.z_2) obj, (m4.c_2) obj2)).n(j4.s_2.a);
    }

    @Override
    public final Object n(Object obj) {
        switch (label) {
            case 0: {
                a.a_2.X(obj);
                m1.b_2 queries = ((DatabaseHolder) this.$source).database;
                String[] tables = {"Config"};
                o1.g_2 driver = (o1.g_2) queries.f;
                RowMapper mapper = new RowMapper(5);
                k.n_2 query = new k.n_2(229601355, tables, driver, "Config.sq", "selectConfig",
                        "SELECT json FROM Config WHERE id = 1", mapper);
                // Reads only the row with id 1.
                String json = (String) query.l(new m1.a_2(query, 0)).b;
                if (json != null) {
                    y5.b_2 format = y5.b_2.d;
                    format.getClass();
                    return (Config) format.a(json, (t5.a_2) e6.a_2.w(Config.Companion.serializer()));
                }
                // No stored row yields null, not a default Config.
                return null;
            }
            default: {
                a.a_2.X(obj);
                o1.g_2 driver = (o1.g_2) this.$source;
                w4.r_2.a(AppDatabase.class);
                // Builds a new database object over the driver on every run.
                AppDatabaseImpl database = new AppDatabaseImpl(driver);
                String[] tables = {"State"};
                o1.g_2 databaseDriver = (o1.g_2) database.f;
                RowMapper mapper = new RowMapper(14);
                k.n_2 query = new k.n_2(-965130221, tables, databaseDriver, "State.sq", "selectState",
                        "SELECT json FROM State WHERE id = 1", mapper);
                String json = (String) query.l(new m1.a_2(query, 0)).b;
                TrackerState state = null;
                if (json != null) {
                    y5.b_2 format = y5.b_2.d;
                    format.getClass();
                    state = (TrackerState) format.a(json, (t5.a_2) TrackerState.Companion.serializer());
                }
                // A missing row, or a parse that yields null, falls back to a state with both
                // flags false and null. This branch never returns null.
                if (state == null) {
                    state = new TrackerState(false, false, null);
                }
                return new StateStore(database, state);
            }
        }
    }
}
