/*
 * Holds the absolute database file path that DbUtils checks; the field is implicitly static final.
 */
package me.galtevan.haohushi.nurse.db;

public interface DbConstans {
	
	public static String path = "/data/data/com.haohushi.nurse/database/Nurse.db";

}
