/*
 * Holds the create and drop SQL for the uers table that UserDao uses.
 */
package com.yc.lockscreen.db;

public class DbUser {

	public final static String USERNAME_TABLE_CREATE = "CREATE TABLE uers (imei TEXT, imsi TEXT, password TEXT, cellphone TEXT PRIMARY KEY);";

	public final static String DROP_SQL = "DROP TABLE uers";
}
