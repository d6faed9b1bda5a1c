/*
 * Process-wide SQLite helper for ORMLite. getInstance builds it once on the application context,
 * and every BaseDao shares it. onCreate creates only the Conversation table. A version change
 * drops that table and builds it again, so the stored conversation rows are lost.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.tty.doctor.db.domain.Conversation;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// 数据库名
	private static final String DATABASE_NAME = "sqlite-health.db";

	// 数据库版本号
	private static final int DATABASE_VERSION = 3;

	private static DatabaseHelper instance = null;

	public static synchronized DatabaseHelper getInstance(Context context) {
		// Switching to the application context keeps the singleton from holding an Activity or
		// another short-lived context.
		context = context.getApplicationContext();
		// The inner check repeats the lock that the synchronized method already holds.
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context);
				}
			}
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Conversation.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This ignores oldVersion and newVersion. Any upgrade drops the Conversation table, ignoring a
	 * missing table, and then creates it again empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Conversation.class, true);
			onCreate(database);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
