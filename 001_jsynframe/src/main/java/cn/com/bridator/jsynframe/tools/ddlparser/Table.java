/*
 * Builds the model of one table from a parsed DOM document. The constructor walks the root table
 * element's children in document order, setting name, tablespace and the virtual flag and creating
 * Column, Sql and Index objects, each handed this partly built table. Since Sql expands "*" from
 * the columns added so far, the columns element must precede sqls for that expansion to list them.
 * The rest of the class reads the parsed state: name forms, the lists, a primary-key check and
 * lookup by column name.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Table {
    private List<Column> columns = new ArrayList<>();
    private List<Index> indexes = new ArrayList<>();
    private List<Sql> sqls = new ArrayList<>();
    /**
     * These defaults stay when the matching element is absent: name "", tablespace "", virtual
     * false.
     */
    private String name = "";
    private boolean virtual = false;
    private String tablespace = "";
    private String namespace = "";

    public Table(Document document,String namespace) {
        this.namespace = namespace;
        // A DOM document has a single root element, so only a root named table is read; any other
        // root leaves the table with its defaults and empty lists.
        for (int i = 0;i < document.getChildNodes().getLength(); i ++) {
            Node tableXmlNode = document.getChildNodes().item(i);
            if ((!tableXmlNode.getNodeName().equals(XmlConstants.XML_TABLE)) ||
                ((tableXmlNode.getNodeType() != Node.ELEMENT_NODE))) {
                continue;
            }

            // Children are handled in document order. A repeated table_name, tablespace or virtual
            // element overwrites the earlier value, while repeated columns, sqls or indexes
            // elements append to the lists.
            for (int j = 0;j < tableXmlNode.getChildNodes().getLength();j ++) {
                if (tableXmlNode.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_TABLE_NAME) &&
                        (tableXmlNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                    Element element = (Element)tableXmlNode.getChildNodes().item(j);
                    // getTextContent is taken as is, without trimming, so surrounding whitespace
                    // becomes part of the name.
                    name = element.getTextContent();
                }

                if (tableXmlNode.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_TABLESPACE) &&
                        (tableXmlNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                    Element element = (Element) tableXmlNode.getChildNodes().item(j);
                    tablespace = element.getTextContent();
                }

                if (tableXmlNode.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_VIRTUAL) &&
                        (tableXmlNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                    Element element = (Element) tableXmlNode.getChildNodes().item(j);
                    String virtual = element.getTextContent();
                    // Only the exact text "false" clears the flag; any other value, such as "True"
                    // or "yes", marks the table virtual.
                    if (virtual.equals(XmlConstants.XML_BOOL_TRUE)) {
                        this.virtual = true;
                    } else if (virtual.equals(XmlConstants.XML_BOOL_FALSE)) {
                        this.virtual = false;
                    } else {
                        this.virtual = true;
                    }
                }

                if (tableXmlNode.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_COLUMNS) &&
                        (tableXmlNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                    Node columnsXmlNode = tableXmlNode.getChildNodes().item(j);
                    for (int k = 0;k < columnsXmlNode.getChildNodes().getLength();k ++) {
                        if (columnsXmlNode.getChildNodes().item(k).getNodeName().equals(XmlConstants.XML_COLUMN) &&
                                (columnsXmlNode.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE)) {
                            Node columnXmlNode = columnsXmlNode.getChildNodes().item(k);
                            // The column receives this table while construction is still running,
                            // so it sees only what has been parsed so far.
                            columns.add(new Column(this,columnXmlNode));
                        }
                    }
                }

                if (tableXmlNode.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_SQLS) &&
                        (tableXmlNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                    Node sqlsXmlNode = tableXmlNode.getChildNodes().item(j);
                    for (int k = 0; k < sqlsXmlNode.getChildNodes().getLength(); k ++) {
                        if (sqlsXmlNode.getChildNodes().item(k).getNodeName().equals(XmlConstants.XML_SQL) &&
                                (sqlsXmlNode.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE)) {
                            Node sqlXmlNode = sqlsXmlNode.getChildNodes().item(k);
                            // Sql expands "*" from table.getColumns() here, so it only includes
                            // columns from a columns element that came earlier in the document.
                            sqls.add(new Sql(this, sqlXmlNode));
                        }
                    }
                }

                if (tableXmlNode.getChildNodes().item(j).getNodeName().equals(XmlConstants.XML_INDEXES) &&
                        (tableXmlNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE)) {
                    Node indexesXmlNode = tableXmlNode.getChildNodes().item(j);
                    for (int k = 0; k < indexesXmlNode.getChildNodes().getLength(); k ++) {
                        if (indexesXmlNode.getChildNodes().item(k).getNodeName().equals(XmlConstants.XML_INDEX) &&
                                (indexesXmlNode.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE)) {
                            Node indexXmlNode = indexesXmlNode.getChildNodes().item(k);
                            indexes.add(new Index(this,indexXmlNode));
                        }
                    }
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getUpperName() {
        return name.toUpperCase();
    }

    /**
     * Splits the uppercased name on "_" and keeps each segment's first letter upper-case, lowering
     * the rest: "order_item" gives "OrderItem". An empty segment, from an empty name, a leading
     * underscore or a doubled underscore, makes substring(0,1) throw
     * StringIndexOutOfBoundsException; trailing underscores are dropped by split.
     */
    public String getUpperLowerName() {
        String result = "";
        String[] sa = getUpperName().split("_");
        for (String word:sa) {
            result += word.substring(0,1);
            result += word.substring(1).toLowerCase();
        }

        return result;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    public List<Sql> getSqls() {
        return sqls;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public String getTablespace() {
        return tablespace;
    }

    public boolean hasPk() {
        // Returns true at the first primary-key column; a table with no columns has no key.
        for (Column column:columns) {
            if (column.isPrimaryKey()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Get column by column name
     *
     * @param columnName column name
     * @return column
     */
    public Column getColumn(String columnName) {
        // Case-sensitive exact match on the stored name. The first match wins when names repeat,
        // and null is returned when none matches.
        for (Column column:columns) {
            if (column.getName().equals(columnName)) {
                return column;
            }
        }

        return null;
    }
}
