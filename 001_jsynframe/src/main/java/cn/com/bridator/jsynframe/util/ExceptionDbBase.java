/*
 * getSqlCode casts getCause() to SQLException and returns its vendor error code; both shown
 * subclasses accept only a SQLException.
 */
package cn.com.bridator.jsynframe.util;

import java.sql.SQLException;

public class ExceptionDbBase extends ExceptionBase {
		
	public ExceptionDbBase(Exception e) {
		super(e);
	}

	private static final long serialVersionUID = 1L;
	
	public int getSqlCode(){
		return ((SQLException)super.getCause()).getErrorCode();
	}

}
