/*
 * Supplies the DB2 specifics to DdlExporterBase: column type strings, an IN tablespace clause for
 * tables and no tablespace clause for indexes.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

//======================================================================
//功能　: DB2数据库的导出器
//======================================================================
public class DdlExporterDb2 extends DdlExporterBase {
			
	//	@param table		: 要导出的表格对象
	public DdlExporterDb2(Table table) {
		super(table);
	}
	
	// 返回要导出的数据库类型
	public SqlDbType getSqlDbType() {
		return SqlDbType.DB2;
	}	
	
	// 取得此资料的DB用资料类型串
	//	@param column		: 要导出的表格栏
	protected String getDbType(Column column) throws DdlExporterException {
		// DATETIME and TIMESTAMP both become TIMESTAMP. DECIMAL omits the scale when it is 0, e.g.
		// (10,2) gives DECIMAL(10, 2) and (10) gives DECIMAL(10).
		switch (column.getType()) {
		case CHAR : 
			return "CHAR(" +column.getLength() + ")";
		case VARCHAR :
			return "VARCHAR(" + column.getLength() + ")";
		case DATE :
			return "DATE";
		case TIME :
			return "TIME";
		case DATETIME :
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

	// 取得INDEX的栏空间名
	protected String getIndexTablespace(Index index) {
		return "";
	}

	// 取得Table的栏空间名
	protected String getTableTablespace() {
		// The leading space lets the clause be appended directly after the table definition.
		return " IN " + table.getTablespace().toUpperCase();
	}
}
