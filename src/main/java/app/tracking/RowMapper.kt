/*
 * Reads column 0 as a string; a null column throws NullPointerException through the !! operator.
 */
package app.tracking

import app.cash.sqldelight.db.SqlCursor

/** Maps the json column of a row; kind 5 serves selectConfig and kind 14 selectState, alike. */
class RowMapper(kind: Int) : (SqlCursor) -> String {
    override fun invoke(cursor: SqlCursor) = cursor.getString(0)!!
}
