/*
 * Gives DdlExporterBase the SQL Server forms: DDL type names, ON clauses naming the table and
 * index tablespaces, an IF EXISTS drop followed by GO, and no statement terminator. It also writes
 * generated Java that turns key violations into ExceptionDbDuplicateKey.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import cn.com.bridator.jsynframe.tools.IndentStreamWriter;

import java.io.IOException;

//======================================================================
//功能　: SQLSERVER数据库的导出器
//======================================================================
public class DdlExporterSqlserver extends DdlExporterBase {	
			
	//	@param table		: 要导出的表格对象
	public DdlExporterSqlserver(Table table) {
		super(table);
	}
	

	
	// 返回要导出的数据库类型
	public SqlDbType getSqlDbType() {
		return SqlDbType.SQLSERVER;
	}	
	
	// 导出执行SQL语句发生出错的处理Java代码段
	//	@param isw					: 输出文件流
	//	@param functionName			: SQL执行的函数名
	protected void exportJavaSqlExceptionWithDuplicateKey(IndentStreamWriter isw, String functionName) throws IOException {
		// The line starts with a space and no indent, so the caller must leave the closing brace
		// of the generated try on the current line. The subclass
		// SQLIntegrityConstraintViolationException is caught first, because the generated Java
		// would not compile with that catch placed after SQLException.
		isw.writeLine(" catch (SQLIntegrityConstraintViolationException e) {");
		isw.indentIncrease();
		isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, \"" + functionName + "(): Duplicate key\");");
		isw.indentWriteLine("throw new ExceptionDbDuplicateKey(e);");
		isw.indentDecrease();		
		isw.indentWriteLine("} catch (SQLException e) {");
		isw.indentIncrease();
		// A plain SQLException carrying either of these two codes is also treated as a duplicate
		// key; any other error is logged and rethrown as ExceptionDbSql.
		isw.indentWriteLine("if (e.getErrorCode() == 2627 || e.getErrorCode() == 2601) {");
		isw.indentIncrease();
		isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, \"" + functionName + "(): Duplicate key\");");
		isw.indentWriteLine("throw new ExceptionDbDuplicateKey(e);");				
		isw.indentDecrease();
		isw.indentWriteLine("}");
		isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, \"" + functionName + "(): \", e);");
		isw.indentWriteLine("throw new ExceptionDbSql(e);");
		isw.indentDecrease();		
		isw.indentWriteLine("}");
	}	
	
	// 导出SQL DROP语句
	//	@param isw					: 输出文件流
	protected void exportSqlDropTable(IndentStreamWriter isw) throws IOException {
		// The table is dropped only when SYS.OBJECTS holds a user table of that name, so a first
		// run does not fail; GO then ends the batch.
		isw.indentWriteLine("IF EXISTS (SELECT 1 FROM SYS.OBJECTS WHERE OBJECT_ID = OBJECT_ID(N'" + table.getUpperName() + "') AND type in (N'U'))");
		isw.indentIncrease();
		isw.indentWrite("DROP TABLE ");
		isw.writeLine(table.getUpperName());
		isw.indentDecrease();
		isw.indentWriteLine("GO");
		isw.indentWriteLine();
	}	
	
	// 取得此资料的DB用资料类型串
	//	@param column		: 要导出的表格栏
	protected String getDbType(Column column) throws DdlExporterException {
		// All four date and time kinds collapse to DATETIME, and CLOB becomes VARCHAR(MAX).
		switch (column.getType()) {
		case CHAR : 
			return "CHAR(" +column.getLength() + ")";
		case VARCHAR :
			return "VARCHAR(" + column.getLength() + ")";
		case DATE :
		case TIME :
		case DATETIME :
		case TIMESTAMP :
			return "DATETIME";
		case INTEGER : 
			return "INTEGER";
		case DECIMAL :
			if (column.getDecimal() == 0) {
				return "DECIMAL(" +column.getLength() + ")";
			} else {
				return "DECIMAL(" +column.getLength() + ", " + column.getDecimal() + ")";
			}
		case CLOB :
			return "VARCHAR(MAX)";
				
		}
		return "";
	}	
	
	// 取得INDEX的栏空间名
	protected String getIndexTablespace(Index index) {
		return " ON " + index.getTablespace().toUpperCase();
	}
	
	// 导出SQL语句结束字符串
	protected String getSqlStatementBreak() {
		// Returns an empty string, so generated statements carry no terminator; the drop script is
		// split by its GO lines instead.
		return "";
	}	
	
	// 取得Table的栏空间名
	protected String getTableTablespace() {
		return " ON " + table.getTablespace().toUpperCase();
	}
}
