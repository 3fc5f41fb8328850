/*
 * Error raised by the DDL parser and exporters for bad input, such as an unknown column type or
 * database type.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import cn.com.bridator.jsynframe.util.ExceptionBase;

//======================================================================
//功能　: DDL导出异常类
//======================================================================
public class DdlExporterException extends ExceptionBase {
	private static final long serialVersionUID = 1L;

	public DdlExporterException(String message) {
		super(message);
	}
}
