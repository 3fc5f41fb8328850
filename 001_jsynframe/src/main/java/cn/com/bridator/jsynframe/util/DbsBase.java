/*
 * Stores the caller's connection for subclasses; nothing here opens or closes it.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.Connection;

public abstract class DbsBase {
	protected Connection connection;

	public DbsBase(Connection connection) {
		this.connection = connection;
	}
}
