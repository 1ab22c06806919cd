/*
 * Reads one JSON row from the database and decodes it without suspending, so invokeSuspend returns
 * its value directly. Kind 0 reads Config row id 1 through the holder's database and yields a
 * Config or null. Kind 1 builds a new database over the driver, reads State row id 1, decodes a
 * TrackerState or falls back to TrackerState(false, false, null), and returns a StateStore pairing
 * that database with the state.
 */
package app.tracking;

import app.db.AppDatabase;
import app.db.AppDatabaseImpl;
import app.cash.sqldelight.Query;
import app.cash.sqldelight.QueryKt;
import app.cash.sqldelight.db.SqlDriver;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.json.Json;

/**
 * One class for two loads, chosen by kind. Kind 0 expects a DatabaseHolder as source and kind 1
 * expects a SqlDriver. Any other pairing fails with a ClassCastException in create or invokeSuspend.
 */
public final class StoredStateLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Object source;
    // 0 loads the stored config, 1 loads the stored state
    public final int kind;

    public StoredStateLoader(Object source, Continuation completion, int kind) {
        // Arity 2: invoked with a scope and a completion.
        super(2, completion);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (kind) {
            case 0:
                return new StoredStateLoader((DatabaseHolder) this.source, completion, 0);
            default:
                return new StoredStateLoader((SqlDriver) this.source, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Every call builds a fresh instance through create, then runs it. This instance's own state is
        // never reused.
        return ((StoredStateLoader) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (kind) {
            case 0: {
                // Rethrows if the lambda was resumed with a failure, before any query runs.
                ResultKt.throwOnFailure(result);
                AppDatabaseImpl queries = ((DatabaseHolder) this.source).database;
                String[] tables = {"Config"};
                SqlDriver driver = queries.sqlDriver;
                RowMapper mapper = new RowMapper(5);
                // Reads through the holder's driver; executeAsOneOrNull gives null for no row and
                // throws if more than one row comes back.
                Query query = QueryKt.Query(229601355, tables, driver, "Config.sq", "selectConfig",
                        "SELECT json FROM Config WHERE id = 1", mapper);
                String json = (String) query.executeAsOneOrNull();
                if (json != null) {
                    Json format = Json.Default;
                    // The nullable serializer lets a stored JSON null decode to null, just as a
                    // missing row does.
                    return (Config) format.decodeFromString(BuiltinSerializersKt.getNullable(Config.Companion.serializer()), json);
                }
                return null;
            }
            default: {
                ResultKt.throwOnFailure(result);
                SqlDriver driver = (SqlDriver) this.source;
                Reflection.getOrCreateKotlinClass(AppDatabase.class);
                // Builds a new database object on each run, unlike kind 0, which reuses the
                // holder's.
                AppDatabaseImpl database = new AppDatabaseImpl(driver);
                String[] tables = {"State"};
                SqlDriver databaseDriver = database.sqlDriver;
                RowMapper mapper = new RowMapper(14);
                Query query = QueryKt.Query(-965130221, tables, databaseDriver, "State.sq", "selectState",
                        "SELECT json FROM State WHERE id = 1", mapper);
                String json = (String) query.executeAsOneOrNull();
                TrackerState state = null;
                if (json != null) {
                    Json format = Json.Default;
                    // JSON that does not decode throws here rather than reaching the fallback
                    // below.
                    state = (TrackerState) format.decodeFromString(TrackerState.Companion.serializer(), json);
                }
                // A missing row gives a default state, so kind 1 never returns null.
                if (state == null) {
                    state = new TrackerState(false, false, null);
                }
                // The returned store keeps the same database the state was read from.
                return new StateStore(database, state);
            }
        }
    }
}
