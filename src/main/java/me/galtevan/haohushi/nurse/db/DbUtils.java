/*
 * Reports whether the database file at DbConstans.path already exists on disk.
 */
package me.galtevan.haohushi.nurse.db;

import java.io.File;

public class DbUtils {

	public static boolean IsDbCreated(){
		File file = new File(DbConstans.path);
		return file.exists();
	}

}
