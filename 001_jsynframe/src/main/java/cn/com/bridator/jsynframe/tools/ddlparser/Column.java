/*
 * Reads one column's settings from the attributes of its XML node and turns them into what the
 * exporters need: flags, a default, a parsed database type and the Java type name used in
 * generated code. The type attribute is parsed again by getXmlPropertyType and stringToType on
 * each call to getType, getLength or getDecimal. A missing or unknown type raises
 * DdlExporterException.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import org.w3c.dom.Node;

//======================================================================
//功能　: Column对象
//说明　: 封装DDL文件中表格的栏位
//======================================================================
public class Column extends DdlElementBase {
	//======================================================================
	//功能　: Column的数据库类型
	//======================================================================
	public enum ColumnType {
		CHAR,
		VARCHAR,
		DECIMAL,
		INTEGER,
		DATE,
		TIME,
		DATETIME,
		TIMESTAMP,
		CLOB
	}
	
	//======================================================================
	//功能　: Column的全类型完整资料
	//======================================================================
	private class FullType {
		public ColumnType	columnType;		// Column类型
		public int			length;			// 长度，当类型 = DECIMAL时，此数值为整数位长度
		public int	 		decLength;		// 小数位长度
		
		public FullType() {
			columnType = ColumnType.INTEGER;
			length = 0;
			decLength = 0;
		}
	}
	
	//	@param table 			: 所属Table的对象
	//	@param columnXmlNode 	: 此Column对应的XML节点
	public Column(Table table, Node columnXmlNode) {
		super(table, columnXmlNode);
	}
	
	// 返回Java字段名（首字小写的大小写混和形式）
	public String getFieldName() {
		return getLowerUpperName();
	}
	
	// 返回Java参数名（首字小写的大小写混和形式）
	public String getParamName() {
		return getLowerUpperName();
	}
	
	// 调用者要判断是否可以更新，如果此Column是系统主键，则调用者有职责不能动它
	//	@return 		: 返回真表示此Column为系统主键，返回假表示非系统主键
	public boolean isPrimaryKey() {
		// A missing attribute, or one matching neither boolean constant, counts as false; the
		// virtual and allow-null flags below behave the same way.
		return getXmlPropertyBool(XmlConstants.XML_PRIMARY_KEY, false);
	}
	
	// 如果值为真，代表不是业务中实际使用的字段，调用的主要用来以后生成的Java代码片段的时候可以忽略掉不生成此字段。
	public boolean isVirtual() {
		return getXmlPropertyBool(XmlConstants.XML_VIRTUAL, false);
	}
	
	//	@return 		: 是否允许字段为NULL，（不严格使用会有不可预知的后果）
	public boolean isAllowNull() {
		return getXmlPropertyBool(XmlConstants.XML_ALLOW_NULL, false);
	}
	
	// 取得Column的类型
	public ColumnType getType() throws DdlExporterException {
		return getXmlPropertyType().columnType;
	}
	
	// 当类型 = CHAR或VARCHAR时，此方法返回字符最大长度，当类型 = DECIMAL时，此方法返回的为整数位的长度。其它类型返回无意义
	//	@return
	public int getLength() throws DdlExporterException {
		return getXmlPropertyType().length;
	}
	
	// 只有当类型 = DECIMAL时，此方法返回的才有意义，返回小数位长度
	//	@return
	public int getDecimal() throws DdlExporterException {
		return getXmlPropertyType().decLength;
	}
	   
	// 用来定义默认值
	public String getDefault() {
		return getXmlPropertyString(XmlConstants.XML_DEFAULT);
	}
	
	// 用来定义Java的类型
	public String getVarType() throws DdlExporterException {
		// Maps the parsed type to the Java type name that the exporters compare as a string.
		// DECIMAL with no decimal places becomes Long, e.g. decimal(10) gives Long while
		// decimal(10,2) gives BigDecimal.
		switch (getType()) {
		case CHAR :
		case VARCHAR :
		case CLOB :
			return "String";
			
		case DATE :
			return "Date";
			
		case TIME :
			return "Time";
			
		case DATETIME :
		case TIMESTAMP :
			return "Timestamp";
			
		case INTEGER :
			return "Long";

		case DECIMAL :
			if (this.getDecimal() == 0) {
				return "Long";
			} else {
				return "BigDecimal";
			}
			
		default :
			return "";
		}
	}	
	
	
	//功能　: 将XML中的type属性字串解析完整类型的资料
	private FullType getXmlPropertyType() throws DdlExporterException {
		// Throws when the attribute is absent, instead of returning an empty string as
		// getXmlPropertyString would.
		Node attributeType = xmlNode.getAttributes().getNamedItem(XmlConstants.XML_TYPE);
		String typeString;
		if (attributeType != null) {
			typeString = attributeType.getNodeValue();
		} else {
			throw new DdlExporterException("Column [" + this.getName() + "] has no type");
		}
		return stringToType(typeString);
	}
	
	//======================================================================
	//功能　: 将text类型转为FullType
	//	@param typeString 		: 类型字串
	//======================================================================
	private FullType stringToType(String typeString) throws DdlExporterException {
		FullType fulltype = new FullType();
		// Splits off any parenthesised arguments; a bare type such as integer yields one part, and
		// both arguments stay 0.
		String[] parts = typeString.split("\\(");
		String baseType = parts[0];
		int extArg1 = 0;
		int extArg2 = 0; 
		if (parts.length > 1) {
			// Splits on comma or closing parenthesis, e.g. decimal(10, 2) gives parts [10, 2]
			// because split drops the trailing empty piece. Each part is trimmed, and a
			// non-numeric value makes Integer.parseInt throw NumberFormatException.
			parts = parts[1].split(",|\\)");
			if (parts.length > 0) {
				parts[0] = parts[0].trim();
				if (!parts[0].isEmpty()) {
					extArg1 = Integer.parseInt(parts[0]);
				}
			}
			if (parts.length > 1) {
				parts[1] = parts[1].trim();
				if (!parts[1].isEmpty()) {
					extArg2 = Integer.parseInt(parts[1]);
				}
			}
		}
		// The base name is trimmed and lowercased before it is compared with the XmlConstants type
		// names, so surrounding spaces are ignored.
		baseType = baseType.trim().toLowerCase();
		if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_CHAR)) {
			fulltype.columnType = ColumnType.CHAR;
			fulltype.length = extArg1;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_VARCHAR)) {
			fulltype.columnType = ColumnType.VARCHAR;
			fulltype.length = extArg1;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_DECIMAL)) {
			fulltype.columnType = ColumnType.DECIMAL;
			fulltype.length = extArg1;
			fulltype.decLength = extArg2;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_INTEGER)) {
			fulltype.columnType = ColumnType.INTEGER;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_DATE)) {
			// Date and time kinds get a fixed length here and ignore any argument given in the
			// attribute; INTEGER and CLOB leave length at 0.
			fulltype.columnType = ColumnType.DATE;
			fulltype.length = 8;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_TIME)) {
			fulltype.columnType = ColumnType.TIME;
			fulltype.length = 6;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_DATETIME)) {
			fulltype.columnType = ColumnType.DATETIME;
			fulltype.length = 14;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_TIMESTAMP)) {
			fulltype.columnType = ColumnType.TIMESTAMP;
			fulltype.length = 17;
		} else if (baseType.equals(XmlConstants.XML_COLUMN_TYPE_CLOB)) {
			fulltype.columnType = ColumnType.CLOB;
		} else {
			throw new DdlExporterException("Unknown column type [" + baseType + "] for column [" + this.getName() + "].");
		}
		return fulltype;
	}
}
