/* Stand-in for LitePal (org.litepal), which no registry serves: opens the app's LitePal database,
 * an SQLite file in the context that LitePalApplication holds. */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

public class Connector {
	/**
	 * Fixed name here; LitePal takes the name and version from assets/litepal.xml.
	 */
	private static final String DB_NAME = "litepal.db";
	private static SQLiteDatabase sDb;
	private static Context sOpenedFor;

	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (context == null) {
			throw new IllegalStateException("LitePal has no context: the Application must extend LitePalApplication");
		}
		if (sDb == null || !sDb.isOpen() || sOpenedFor != context) {
			if (sDb != null && sDb.isOpen()) {
				sDb.close();
			}
			sDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			sOpenedFor = context;
		}
		return sDb;
	}
}
