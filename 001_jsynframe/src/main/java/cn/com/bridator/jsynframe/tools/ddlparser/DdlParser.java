/*
 * Command-line entry that takes a directory and a database type. For each .ddl file in that
 * directory it parses the XML, builds a Table, gets an exporter from DdlExporterFactory and has it
 * write three outputs. The first failing file stops the run, since exceptions propagate out of
 * main.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import cn.com.bridator.jsynframe.util.StringUtil;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

//======================================================================
//功能　: DDL文件解析工具
//说明　: 解析指定目录下的.ddl文件并导出Java及SQL文件
//======================================================================
public class DdlParser
{
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			throw new Exception("DdlParser missing argument!!! Syntax: DdlParser directory dbtype");
		}
		File file = new File(args[0]);
		if (!file.isDirectory()) {
			throw new Exception(args[0] + "is not a directory!!");
		} 
		// Only files directly inside the directory are scanned, in the order File.list returns,
		// which is unspecified. Names are matched on the .ddl suffix with case-sensitive
		// comparison.
		String[] files = file.list();
		for (String fileName : files) {
			if (fileName.endsWith(".ddl")) {
				System.out.println("Processing .ddl file:" + file + File.separator + fileName);
				doExport(file + File.separator + fileName, args[1]);
			}
		}
	}
	
	//======================================================================
	//功能　: 执行导出
	//	@param ddlFile				: 要解析的DDL文件路径
	//	@param dbType				: 数据库类型
	//======================================================================
	private static void doExport(String ddlFile, String dbType) throws Exception {
		// The outputs go into dbsbase, dto and sql subdirectories beside the .ddl file. Their
		// names come from getFileNameWithNoExt: with a Dbs prefix and Base suffix, with a Dto
		// prefix, or with no affixes.
		String javaDbsBasePath = StringUtil.getDirectoryName(ddlFile) + File.separator + "dbsbase" + File.separator + "Dbs" + StringUtil.getFileNameWithNoExt(ddlFile) + "Base.java";
		String javaDtoPath = StringUtil.getDirectoryName(ddlFile) + File.separator + "dto" + File.separator + "Dto" + StringUtil.getFileNameWithNoExt(ddlFile) + ".java";
		String sqlPath = StringUtil.getDirectoryName(ddlFile) + File.separator + "sql" + File.separator + StringUtil.getFileNameWithNoExt(ddlFile) + ".sql";

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document document = db.parse(ddlFile);
		// The Table receives a namespace derived from the path of the DBS base output file.
		Table table = new Table(document, StringUtil.getNamespace(javaDbsBasePath));
		
		DdlExporterBase exporter = DdlExporterFactory.create(dbType, table);
				
		exporter.exportAll(javaDbsBasePath, javaDtoPath, sqlPath);
	}
}
