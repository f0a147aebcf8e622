// Stand-in for KJFrameForAndroid's KJDB: replaces it because no registry serves it.
package org.kymjs.kjframe;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class KJDB {

	private final SQLiteDatabase db;

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * This stub only opens the private database Nurse.db, and the KJDB save and query methods are
	 * not here.
	 */
	public static KJDB create(Context context) {
		return new KJDB(context.openOrCreateDatabase("Nurse.db", Context.MODE_PRIVATE, null));
	}
}
