/*
 * Overrides DdlExporterBase hooks with Oracle forms: DDL type names and DEFAULT clauses, a PL/SQL
 * drop block and a SELECT ... FOR UPDATE builder. It also writes the Java lines that bind
 * PreparedStatement parameters, either from a DTO getter or from a method parameter. Each hook
 * writes through the shared IndentStreamWriter at its current indent, so the generated code nests
 * where the caller placed it.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import cn.com.bridator.jsynframe.tools.IndentStreamWriter;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.io.IOException;

//======================================================================
//功能　: ORACLE数据库的导出器
//======================================================================
public class DdlExporterOra extends DdlExporterBase {	
			
	//	@param table		: 要导出的表格对象
	public DdlExporterOra(Table table) {
		super(table);
	}
	
	// 返回要导出的数据库类型
	public SqlDbType getSqlDbType() {
		return SqlDbType.ORACLE;
	}	
	
	// 导出设置SQL语句的数值，给DTO用
	//	@param isw					: 输出文件流
	//	@param functionName 		: SQL执行的函数名（对应数据库操作的函数名）
	//	@param column				: 要导出的表格栏
	//	@param index				: 此column在column列表中的顺序
	protected void exportJavaPreparedStatementSetParameterForDto(IndentStreamWriter isw, String functionName, Column column, int index) throws IOException, DdlExporterException {
		// CLOB is checked before getVarType, because CLOB also maps to String and would otherwise
		// be bound with setString. JDBC parameters start at 1, so index 0 becomes parameter 1. For
		// example, table order_item with column unit_price decimal(10,2) at index 2 emits
		// ps.setBigDecimal(3, dtoOrderItem.getUnitPrice());
		if (column.getType() == Column.ColumnType.CLOB) {
			// The generated code reads the DTO value through a StringReader, so that value must not
			// be null at run time.
			isw.indentWriteLine("ps.setCharacterStream(" + String.valueOf(index+1) + ", new StringReader(dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "()));");
		} else if (column.getVarType().equals("Long")) {
			isw.indentWriteLine("ps.setLong(" + String.valueOf(index+1) + ", dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");	
		} else if (column.getVarType().equals("String")) {
			// In the generated code, CHAR values are wrapped in StringUtil.rfill with the declared
			// length, e.g. char(4) emits StringUtil.rfill(..., 4); VARCHAR values are passed as
			// they are.
			if (column.getType() == Column.ColumnType.CHAR) {
				isw.indentWriteLine("ps.setString(" + String.valueOf(index+1) + ", StringUtil.rfill(dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "(), " + column.getLength() + "));");	
			} else {
				isw.indentWriteLine("ps.setString(" + String.valueOf(index+1) + ", dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");	
			}
		} else if (column.getVarType().equals("BigDecimal")) {
			isw.indentWriteLine("ps.setBigDecimal(" + String.valueOf(index+1) + ", dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");	
		} else if (column.getVarType().equals("Date")) {
			isw.indentWriteLine("ps.setDate(" + String.valueOf(index+1) + ", dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");	
		} else if (column.getVarType().equals("Time")) {
			isw.indentWriteLine("ps.setTime(" + String.valueOf(index+1) + ", dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");	
		} else if (column.getVarType().equals("Timestamp")) {
			isw.indentWriteLine("ps.setTimestamp(" + String.valueOf(index+1) + ", dto" + table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");	
		} else {
			throw new DdlExporterException("Unknown column type for [" + table.getName() + "." + column.getName() + "].");
		}
	}
	
	// 导出设置SQL语句的数值，
	//	@param isw					: 输出文件流
	//	@param functionName 		: SQL执行的函数名
	//	@param column				: 要导出的表格栏
	//	@param index				: 此column在column列表中的顺序
	protected void exportJavaPreparedStatementSetParameterForIn(IndentStreamWriter isw, String functionName, Column column, int index) throws IOException, DdlExporterException {
		// Uses the same mapping as the DTO variant, but the generated code passes the method
		// parameter named by getParamName, e.g. unit_price at index 0 emits ps.setBigDecimal(1,
		// unitPrice);
		if (column.getType() == Column.ColumnType.CLOB) {
			isw.indentWriteLine(new StringBuilder()
				.append("ps.setCharacterStream(")
				.append(String.valueOf(index+1))
				.append(", new StringReader(")
				.append(column.getParamName())
				.append("));")
				.toString());
		} else if (column.getVarType().equals("Long")) {
			isw.indentWriteLine("ps.setLong(" + String.valueOf(index+1) + ", " + column.getParamName() + ");");	
		} else if (column.getVarType().equals("String")) {
			if (column.getType() == Column.ColumnType.CHAR) {
				isw.indentWriteLine("ps.setString(" + String.valueOf(index+1) + ", StringUtil.rfill(" + column.getParamName() + ", " + column.getLength() + "));");	
			} else {
				isw.indentWriteLine("ps.setString(" + String.valueOf(index+1) + ", " + column.getParamName() + ");");	
			}
		} else if (column.getVarType().equals("BigDecimal")) {
			isw.indentWriteLine("ps.setBigDecimal(" + String.valueOf(index+1) + ", " + column.getParamName() + ");");	
		} else if (column.getVarType().equals("Date")) {
			isw.indentWriteLine("ps.setDate(" + String.valueOf(index+1) + ", " + column.getParamName() + ");");	
		} else if (column.getVarType().equals("Time")) {
			isw.indentWriteLine("ps.setTime(" + String.valueOf(index+1) + ", " + column.getParamName() + ");");	
		} else if (column.getVarType().equals("Timestamp")) {
			isw.indentWriteLine("ps.setTimestamp(" + String.valueOf(index+1) + ", " + column.getParamName() + ");");	
		} else {
			throw new DdlExporterException("Unknown column type for [" + table.getName() + "." + column.getName() + "].");
		}
	}
	
	// 导出根据PK执行SELECT SQL语句获取DTO（带锁）的Java代码段
	//	@param isw					: 输出文件流
	//	@param functionName			: SQL执行的函数名（对应数据库操作的函数名）	
	protected void exportJavaSqlGetByIdWithLock(IndentStreamWriter isw, String functionName) throws IOException {
		isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");
		isw.indentWriteLine();
		
		isw.indentWriteLine("sbSql.append(\"SELECT \");");
		// The string literal opens here and is closed by the writeLine below, so
		// exportJavaSqlColumnList must write its columns on this same line with no line breaks.
		isw.indentWrite("sbSql.append(\"");
		exportJavaSqlColumnList(isw, functionName);
		isw.writeLine(" FROM \");");
		isw.indentWriteLine("sbSql.append(\"" + table.getUpperName() + " \");");
		isw.indentWriteLine("sbSql.append(\"WHERE \");");
		isw.indentWrite("sbSql.append(\"");
		// The primary-key condition is written inline in the same way, between this opening quote
		// and the closing one.
		exportJavaSqlWhereForPk(isw, functionName);
		isw.writeLine(" \");");
		// FOR UPDATE makes the generated SELECT lock the matched row until the transaction ends;
		// the finished statement is then handed to the base logging code.
		isw.indentWriteLine("sbSql.append(\"FOR UPDATE\");");
		isw.indentWriteLine();
		
		exportJavaLogForSql(isw, functionName);
	}	
	
	// 导出SQL DROP语句
	//	@param isw					: 输出文件流
	protected void exportSqlDropTable(IndentStreamWriter isw) throws IOException {
		isw.indentWriteLine("BEGIN");
		isw.indentIncrease();
		// The DROP runs inside an anonymous block whose handler ignores every error, so the script
		// carries on when the table does not exist yet.
		isw.indentWriteLine("EXECUTE IMMEDIATE 'DROP TABLE " + table.getUpperName() + "'" + getSqlStatementBreak());
		isw.indentWriteLine("EXCEPTION WHEN OTHERS THEN NULL" + getSqlStatementBreak());
		isw.indentDecrease();
		isw.indentWriteLine("END" + getSqlStatementBreak());
		// A line holding only a slash is what makes SQL*Plus-style tools run the PL/SQL block
		// above it.
		isw.indentWriteLine("/");
		isw.indentWriteLine();
	}
	
	// 取得此资料的DB用资料类型串
	//	@param column		: 要导出的表格栏
	protected String getDbType(Column column) throws DdlExporterException {
		// DATE, TIME and DATETIME all become Oracle DATE, and VARCHAR becomes VARCHAR2; DECIMAL
		// drops the scale when it is 0.
		switch (column.getType()) {
		case CHAR : 
			return "CHAR(" +column.getLength() + ")";
		case VARCHAR :
			return "VARCHAR2(" + column.getLength() + ")";
		case DATE :
		case TIME :
		case DATETIME :
			return "DATE";
		case TIMESTAMP :
			return "TIMESTAMP";
		case INTEGER : 
			return "INTEGER";
		case DECIMAL :
			if (column.getDecimal() == 0) {
				return "DECIMAL(" +column.getLength() + ")";
			} else {
				return "DECIMAL(" +column.getLength() + ", " + column.getDecimal() + ")";
			}
		case CLOB :
			return "CLOB";
				
		}
		return "";
	}
	
	// 取得栏位的默认值
	//	@param column		: 要导出的表格栏
	protected String getDefaultValue(Column column) throws DdlExporterException {
		StringBuilder sb = new StringBuilder();
		// An empty or missing default yields an empty string, so no DEFAULT clause is added. The
		// leading space lets the result follow the type directly.
		if (!StringUtil.isNullOrEmpty(column.getDefault())) {
			switch (column.getType()) {
			// Date and time defaults are converted with TO_DATE or TO_TIMESTAMP using the format
			// string for that kind, so the XML default must be written in that format.
			case DATE :
				sb.append(" DEFAULT TO_DATE('");
				sb.append(column.getDefault());
				sb.append("', 'YYYY-MM-DD')");
				break;
			case TIME :
				sb.append(" DEFAULT TO_DATE('");
				sb.append(column.getDefault());
				sb.append("', 'HH24:MI:SS')");
				break;
			case DATETIME :
				sb.append(" DEFAULT TO_DATE('");
				sb.append(column.getDefault());
				sb.append("', 'YYYY-MM-DD HH24:MI:SS')");
				break;
			case TIMESTAMP :
				sb.append(" DEFAULT TO_TIMESTAMP('");
				sb.append(column.getDefault());
				sb.append("', 'YYYY-MM-DD HH24:MI:SS.FF3')");
				break;
			case INTEGER :
			// Numeric defaults are written bare and all others are quoted, e.g. 0 gives DEFAULT 0
			// for a decimal, and N gives DEFAULT 'N' for a char.
			case DECIMAL :
				sb.append(" DEFAULT ");
				sb.append(column.getDefault());
				break;
			default:
				sb.append(" DEFAULT '");
				sb.append(column.getDefault());
				sb.append("'");
				break;
			}
		}
		return sb.toString();
	}
}
