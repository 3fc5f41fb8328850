/*
 * Base for DDL elements that keep their owning Table and the XML node they were read from. It
 * reads string and boolean attributes from that node and derives Java-style names from the name
 * attribute. Subclasses such as Column call the protected readers for their own properties.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import org.w3c.dom.Node;

//======================================================================
//功能　: DDL元素的基类
//说明　: 封装对应XML节点的属性读取
//======================================================================
public abstract class DdlElementBase {
	protected Table			table;						// 所属Table的对象
	protected Node 			xmlNode;					// 此对象对应的XML节点
	
	//	@param table 			: 所属Table的对象
	//	@param xmlNode 			: 此对象对应的XML节点
	public DdlElementBase(Table table, Node xmlNode) {
		this.table = table;
		this.xmlNode = xmlNode;
	}
	
	// 返回名
	public String getName() {
		return getXmlPropertyString(XmlConstants.XML_NAME);
	}
	
	// 返回名（转为大写）
	public String getUpperName() {
		return getName().toUpperCase();
	}

	// 返回名（转为大小写混和形式），给Java用的类命名时使用,去掉_，转为大小写混和
	public String getUpperLowerName() {
		String result = "";
		// The name is upper-cased first, so each word ends up as one capital followed by lower
		// case, e.g. order_item gives OrderItem. An empty word, as from a doubled or leading
		// underscore, makes substring(0, 1) throw.
		for (String word : getUpperName().split("_")) {
			// 将每个word的第一个字母大写，其余小写
			result += word.substring(0, 1) + word.substring(1).toLowerCase();
		}
		return result;
	}
	
	// 返回名（转为大小写混和形式），给Java用的字段，参数名命名时使用
	public String getLowerUpperName() {
		String result = "";
		// Uses the same split as getUpperLowerName, but the first word stays all lower case, e.g.
		// order_item gives orderItem.
		String[] parts = getUpperName().split("_");
		for (int i = 0; i < parts.length; i++) {
			String word = parts[i];
			if (i == 0) {
				// 第一个字必须全为小写
				result += word.toLowerCase();
			} else {
				// 将每个word的第一个字母大写，其余小写
				result += word.substring(0, 1) + word.substring(1).toLowerCase();
			}
		}
		return result;
	}
	

	
	//功能　: 从XML取相应属性的值
	//	@param propertyName			: 要读取的属性名
	protected String getXmlPropertyString(String propertyName) {
		Node attribute = xmlNode.getAttributes().getNamedItem(propertyName);
		if (attribute == null) {
			return "";
		} else {
			return attribute.getNodeValue();
		}
	}
	
	//功能　: 从XML取相应属性的值
	//	@param propertyName			: 要读取的属性名
	protected boolean getXmlPropertyBool(String propertyName, boolean defaultValue) {
		Node attribute = xmlNode.getAttributes().getNamedItem(propertyName);
		if (attribute == null) {
			return defaultValue;
		}
		// The value is compared exactly with the XmlConstants true and false values; any other
		// text falls back to defaultValue, as a missing attribute does.
		if (attribute.getNodeValue().equals(XmlConstants.XML_BOOL_TRUE)) {
			return true;
		} else if (attribute.getNodeValue().equals(XmlConstants.XML_BOOL_FALSE)) {
			return false;
		} else {
			return defaultValue;
		}
	}

}
