package unnamed

import android.database.sqlite.SQLiteDatabase
import java.io.File

/**
 * The month index of a service's known records (not encrypted): which month file holds each
 * record identity. Table and index are the ones HealthSyncer reads for the history boundary.
 */
class HistoryIndex(private val file: File) {
    private fun <T> open(block: (SQLiteDatabase) -> T): T =
        SQLiteDatabase.openOrCreateDatabase(file, null).use { database ->
            database.execSQL("CREATE TABLE IF NOT EXISTS identities (identity TEXT PRIMARY KEY, scope TEXT NOT NULL, month TEXT NOT NULL)")
            database.execSQL("CREATE INDEX IF NOT EXISTS identities_month ON identities(scope, month)")
            block(database)
        }

    /** The months (yyyy-MM) that hold records, from first to last, oldest first. */
    fun locations(first: String, last: String): List<String> = open { database ->
        database.rawQuery(
            "SELECT DISTINCT month FROM identities WHERE scope = ? AND month >= ? AND month <= ? ORDER BY month",
            arrayOf(SCOPE, first, last),
        ).use { cursor ->
            val months = ArrayList<String>()
            while (cursor.moveToNext()) months.add(cursor.getString(0))
            months
        }
    }

    /** Records each identity's month. */
    fun remember(months: Map<String, String>) = open { database ->
        database.beginTransaction()
        try {
            for ((identity, month) in months) {
                database.execSQL(
                    "INSERT OR REPLACE INTO identities (identity, scope, month) VALUES (?, ?, ?)",
                    arrayOf<Any>(identity, SCOPE, month),
                )
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /** Forgets these identities. */
    fun forget(identities: List<String>) = open { database ->
        for (identity in identities) database.execSQL("DELETE FROM identities WHERE identity = ?", arrayOf<Any>(identity))
    }

    companion object {
        /** The scope HealthSyncer reads the history boundary under. */
        const val SCOPE = "history-1"
    }
}
