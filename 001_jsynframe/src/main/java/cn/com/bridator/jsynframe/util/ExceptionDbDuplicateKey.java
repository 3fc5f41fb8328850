/*
 * A distinct ExceptionDbBase subtype wrapping a SQLException, so callers can catch it apart from
 * ExceptionDbSql.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.SQLException;

public class ExceptionDbDuplicateKey extends ExceptionDbBase {

	public ExceptionDbDuplicateKey(SQLException exception) {
		super(exception);
	}

	private static final long serialVersionUID = 1L;

}
