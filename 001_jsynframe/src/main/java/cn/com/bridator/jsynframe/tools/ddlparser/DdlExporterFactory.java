/*
 * Picks the exporter subclass for a database type name. The name is compared case-insensitively
 * with the toString of the ORACLE, SQLSERVER and DB2 SqlDbType values, e.g. oracle gives
 * DdlExporterOra; any other name throws DdlExporterException.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

public class DdlExporterFactory {
	//	@param dbType				: 数据库类型
	public static DdlExporterBase create(String dbType, Table table) throws DdlExporterException {
		if (dbType.equalsIgnoreCase(DdlExporterBase.SqlDbType.ORACLE.toString())) {
			return new DdlExporterOra(table);
		} else if (dbType.equalsIgnoreCase(DdlExporterBase.SqlDbType.SQLSERVER.toString())) {
			return new DdlExporterSqlserver(table);
		} else if (dbType.equalsIgnoreCase(DdlExporterBase.SqlDbType.DB2.toString())) {
			return new DdlExporterDb2(table);
		} else {
			throw new DdlExporterException("Unknown database type:" + dbType);
		}
	}
}
