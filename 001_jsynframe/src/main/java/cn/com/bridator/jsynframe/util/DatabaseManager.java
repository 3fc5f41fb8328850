/*
 * Builds one DBCP BasicDataSource in the static initializer from the four ConfigurationManager
 * values, so loading this class also loads the XML configuration and fails with it. Connections
 * come from that pool with auto-commit off; callers commit explicitly and then close, which rolls
 * back anything left uncommitted. Each method logs a VERBOSE line in the dbs category and wraps
 * any SQLException in ExceptionDbSql.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;

public class DatabaseManager{
	private static BasicDataSource bds;
	
	static{
		bds = new BasicDataSource();
		bds.setDriverClassName(ConfigurationManager.getDatabaseDriverName());
		bds.setUrl(ConfigurationManager.getDatabaseUrl());
		bds.setUsername(ConfigurationManager.getDatabaseUserName());
		bds.setPassword(ConfigurationManager.getDatabasePassword());
	}
	
	public static Connection getConnection() throws ExceptionDbSql{
		try{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Get connection.");
			Connection connection = bds.getConnection();
			// With auto-commit off, nothing persists unless commit(connection) runs before close.
			connection.setAutoCommit(false);
			return connection;
		}catch(SQLException e){
			throw new ExceptionDbSql(e);
		}
	}
	
	public static void commit(Connection connection) throws ExceptionDbSql{
		try{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Commit.");
			connection.commit();
		}catch(SQLException e){
			throw new ExceptionDbSql(e);
		}
	}
	
	public static void rollback(Connection connection) throws ExceptionDbSql{
		try{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Rollback.");
			connection.rollback();
		}catch(SQLException e){
			throw new ExceptionDbSql(e);
		}
	}
	
	public static void close(Connection connection) throws ExceptionDbSql{
		try{
			LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, "Connection close.");
			// Rolls back before closing, so any uncommitted work on this connection is discarded.
			// The connection goes back to the pool even when the rollback fails.
			try{
				connection.rollback();
			}finally{
				connection.close();
			}
		}catch(SQLException e){
			throw new ExceptionDbSql(e);
		}
	}
	
}
