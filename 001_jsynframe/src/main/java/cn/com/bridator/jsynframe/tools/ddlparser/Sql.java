/*
 * Models one sql element of a table. The constructor walks the element's direct children once: it
 * joins comment text and collects in_variable and out_variable names, expanding an out name of "*"
 * into the table's non-virtual columns. The command text is picked per database type on each call,
 * falling back to the neutral command, and getInVarsFromSqlText pulls @name placeholders out of
 * it. The type attribute is read and checked on each call and throws DdlExporterException when it
 * is missing or unknown. Because "*" reads table.getColumns(), it sees only columns the Table has
 * already parsed.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Sql extends DdlElementBase {
    public enum SqlType {
        SELECT,CURSOR,COMMAND
    }

    /**
     * Kept so getXmlPropertyCommand can rescan the children on every call instead of caching
     * commands.
     */
    private Node sqlXmlNode;
    private List<String> inVars;
    private List<String> outVars;
    /**
     * Starts empty so that a sql element without comments yields "" and never null.
     */
    private String commentText;

    public Sql(Table table, Node sqlXmlNode) {
        super(table, sqlXmlNode);
        this.sqlXmlNode = sqlXmlNode;
        inVars = new ArrayList<>();
        outVars = new ArrayList<>();
        commentText = "";

        // Each child is tested against all three cases independently, so one pass handles
        // comments, in-variable lists and out-variable lists in any order and any number.
        for (int i = 0;i < sqlXmlNode.getChildNodes().getLength();i ++) {
            if (sqlXmlNode.getChildNodes().item(i).getNodeType() == Node.COMMENT_NODE) {
                Comment comment = (Comment) sqlXmlNode.getChildNodes().item(i);
                // Comments are joined with no separator: two comments "a" and "b" give "ab".
                commentText += comment.getTextContent();
            }

            if (sqlXmlNode.getChildNodes().item(i).getNodeName().equals(XmlConstants.XML_IN_VARIABLES) &&
                                         (sqlXmlNode.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)) {
                Element inVarsXml = (Element) sqlXmlNode.getChildNodes().item(i);
                for (int j = 0;j < inVarsXml.getChildNodes().getLength();j ++) {
                    if (inVarsXml.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_IN_VARIABLE) &&
                            (inVarsXml.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                        Element inVarXml = (Element) inVarsXml.getChildNodes().item(j);
                        // DOM getAttribute returns "" for a missing attribute, so an in_variable
                        // without a name adds an empty string.
                        inVars.add(inVarXml.getAttribute(XmlConstants.XML_NAME));
                    }
                }
            }

            if (sqlXmlNode.getChildNodes().item(i).getNodeName().equals(XmlConstants.XML_OUT_VARIABLES) &&
                    (sqlXmlNode.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)) {
                Element outVarsXml = (Element) sqlXmlNode.getChildNodes().item(i);
                for (int j = 0;j < outVarsXml.getChildNodes().getLength();j ++) {
                    if (outVarsXml.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_OUT_VARIABLE) &&
                            (outVarsXml.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                        Element outVarXml = (Element) outVarsXml.getChildNodes().item(j);
                        // For example, with columns ID, NAME and a virtual TMP, "*" adds ID and
                        // NAME in column order; other names are added as written, duplicates
                        // included.
                        if (outVarXml.getAttribute(XmlConstants.XML_NAME).equals("*")) {
                            for (Column column:table.getColumns()) {
                                if (!column.isVirtual()) {
                                    outVars.add(column.getName());
                                }
                            }
                        } else {
                            outVars.add(outVarXml.getAttribute(XmlConstants.XML_NAME));
                        }
                    }
                }
            }
        }
    }

    public SqlType getType() throws DdlExporterException {
        return getXmlPropertySqlType();
    }

    public String getMethodName() {
        return getLowerUpperName();
    }

    public List<String> getInVars() {
        return inVars;
    }

    public List<String> getOutVars() {
        return outVars;
    }

    /**
     * Returns the command for dbType, or the neutral command when that one is absent or empty, and
     * "" when neither exists, so callers never get null.
     */
    public String getCommandWithoutNeutral(DdlExporterBase.SqlDbType dbType) {
        String command = getXmlPropertyCommand(dbType);
        if ((command == null) || (command.isEmpty())) {
            command = getXmlPropertyCommand(DdlExporterBase.SqlDbType.NEUTRAL);
        }

        return command == null?"":command;
    }

    /**
     * Get input variables from sql text
     *
     * @return variables
     */
    public List<String> getInVarsFromSqlText(DdlExporterBase.SqlDbType dbType) {
        List<String> inVarList = new ArrayList<>();
        int start = 0,end = 0;
        String sqlText = getCommandWithoutNeutral(dbType);

        // Each pass takes the first remaining '@' and reads the letters, digits and underscores
        // after it as the name, then replaces "@name" with "?" so the next indexOf finds the
        // following placeholder. For "id=@id and n=@n_1" the list becomes [id, n_1]. A bare '@'
        // adds "", and repeated names are kept. The rewritten text is used only for scanning and
        // is not returned.
        while((start = sqlText.indexOf('@')) != -1) {
            for (end = start + 1;end < sqlText.length();end ++) {
                if (!((sqlText.charAt(end) >= 'a' && sqlText.charAt(end) <= 'z') ||
                        (sqlText.charAt(end) >= 'A' && sqlText.charAt(end) <= 'Z') ||
                        (sqlText.charAt(end) >= '0' && sqlText.charAt(end) <= '9') ||
                        sqlText.charAt(end) == '_')) {
                    break;
                }
            }

            // If the loop ran to the end of the text, end equals its length, so a name at the very
            // end is still captured whole.
            inVarList.add(sqlText.substring(start + 1,end));
            sqlText = sqlText.substring(0,start) + "?" + sqlText.substring(end);
        }

        return inVarList;
    }

    public String getComment() {
        return commentText;
    }

    /**
     * Get sql type from xml node, if is null, throw ddl exporter exception
     *
     * @return sql type
     * @throws DdlExporterException ddl exporter exception
     */
    private SqlType getXmlPropertySqlType() throws DdlExporterException {
        // Read from the base node on each call, so a bad type surfaces only when getType is
        // called, not during construction.
        Node attribute = xmlNode.getAttributes().getNamedItem(XmlConstants.XML_TYPE);
        if (attribute == null) {
            throw new DdlExporterException("Sql [" + getName() + "] type not defined.");
        }

        String type = attribute.getNodeValue();
        // Exact, case-sensitive match against the three type values; "Select" is rejected as
        // invalid.
        if (type.equals(XmlConstants.XML_SQL_TYPE_COMMAND)) {
            return SqlType.COMMAND;
        } else if (type.equals(XmlConstants.XML_SQL_TYPE_SELECT)) {
            return SqlType.SELECT;
        } else if (type.equals(XmlConstants.XML_SQL_TYPE_CURSOR)) {
            return SqlType.CURSOR;
        } else {
            throw new DdlExporterException("Sql [" + getName() + "] type [" + type + "] invalid.");
        }
    }

    /**
     * Returns the text of the first command element whose dbtype matches. An absent or empty
     * dbtype matches only NEUTRAL, and any other value must equal dbType.toString(). Returns ""
     * when nothing matches.
     */
    private String getXmlPropertyCommand(DdlExporterBase.SqlDbType dbType) {
        for (int i =0;i < sqlXmlNode.getChildNodes().getLength();i ++) {
            if (sqlXmlNode.getChildNodes().item(i).getNodeName().equals(XmlConstants.XML_SQL_COMMAND) &&
                    (sqlXmlNode.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE)) {
                Element commandXml = (Element) sqlXmlNode.getChildNodes().item(i);
                String dbtypeAttr = commandXml.getAttribute(XmlConstants.XML_DB_TYPE);
                if ((dbtypeAttr.isEmpty() && (dbType == DdlExporterBase.SqlDbType.NEUTRAL)) ||
                    (!dbtypeAttr.isEmpty() && dbtypeAttr.equals(dbType.toString()))) {
                    return commandXml.getTextContent();
                }
            }
        }

        return "";
    }
}
