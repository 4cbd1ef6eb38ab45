// Stand-in for Room's framework SQLite database wrapper (Room is served by no registry as a jar),
// written from this tree's caller (HealthConnectStatus.applyMigration): runs SQL on the platform
// database and compiles statements whose arguments are bound by position.
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public final class c00 {
    /** The conflict clauses an UPDATE may name, by conflict algorithm. */
    public static final String[] e = {"", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "};

    private final SQLiteDatabase database;

    public c00(SQLiteDatabase database) {
        this.database = database;
    }

    /** Runs one SQL statement. */
    public void j(String sql) {
        database.execSQL(sql);
    }

    /** Compiles one SQL statement. */
    public Statement h(String sql) {
        return new Statement(database.compileStatement(sql));
    }

    public static final class Statement {
        public final SQLiteStatement statement;
        public final SQLiteStatement program;

        Statement(SQLiteStatement statement) {
            this.statement = statement;
            this.program = statement;
        }

        public void bindNullAt(int index) {
            statement.bindNull(index);
        }

        public void bindLongAt(int index, long value) {
            statement.bindLong(index, value);
        }

        public void bindDoubleAt(int index, double value) {
            statement.bindDouble(index, value);
        }
    }
}
