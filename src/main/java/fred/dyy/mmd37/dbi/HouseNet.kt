/*
 * Keeps one shared SQLite handle and fills table faktor from asset faktor.txt, one row per line.
 * open must run before load, since load writes through HouseNet.db and an unset lateinit throws.
 */
package fred.dyy.mmd37.dbi

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.*

object HouseNet {
    lateinit var db: SQLiteDatabase

    fun open(c: Context) {
        if (!::db.isInitialized) db = c.openOrCreateDatabase("house.db", 0, null)
        db.execSQL("CREATE TABLE IF NOT EXISTS faktor(line TEXT PRIMARY KEY)")
    }
}

object Faktor {
    suspend fun load(app: Context) = withContext(Dispatchers.IO) {
        // INSERT OR IGNORE on the primary key skips repeated lines, so loading again adds no rows.
        app.assets.open("faktor.txt").reader().forEachLine { HouseNet.db.execSQL("INSERT OR IGNORE INTO faktor VALUES(?)", arrayOf(it)) }
    }
}
