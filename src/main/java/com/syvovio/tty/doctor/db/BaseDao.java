/*
 * Generic base for ORMLite data access. The constructor fetches the shared DatabaseHelper, asks
 * the subclass for its Dao through getDao, and opens one writable AndroidDatabaseConnection that
 * lives in a static field shared by every subclass. The add, delete, update and query methods pass
 * straight through to that Dao and leave any SQLException to the caller.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 基础dao<br>
 * 
 * @param <T>
 *            具体表对应的实体类
 */
public abstract class BaseDao<T> {

	/**
	 * 获得具体实体类继承后对应的dao
	 */
	public abstract Dao<T, Integer> getDao() throws SQLException;

	protected Dao<T, Integer> dao;
	protected DatabaseHelper databaseHelper;
	protected static AndroidDatabaseConnection connection;

	public BaseDao(Context context) {
		try {
			databaseHelper = DatabaseHelper.getInstance(context);
			// getDao is called from this constructor, so a subclass's version can rely only on
			// databaseHelper, which is set on the line before. If it throws, the exception is
			// printed and dao stays null.
			dao = getDao();
			// The first instance creates the shared connection, and later instances reuse it.
			if (connection == null) {
				connection = new AndroidDatabaseConnection(
						databaseHelper.getWritableDatabase(), true);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public int add(T data) throws SQLException {
		return dao.create(data);
	}

	public int delete(T data) throws SQLException {
		return dao.delete(data);
	}

	public int update(T data) throws SQLException {
		return dao.update(data);
	}

	public List<T> queryForAll() throws SQLException {
		return dao.queryForAll();
	}

	public T queryForId(Integer id) throws SQLException {
		return dao.queryForId(id);
	}

}
