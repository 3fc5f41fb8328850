/*
 * Builds one index definition from an index element: the constructor turns each of its index_field
 * child elements into an IndexField, in document order. The unique flag and tablespace are not
 * stored but read from the XML through the base-class property helpers each time they are asked
 * for, with unique defaulting to false.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class Index extends DdlElementBase {
    private List<IndexField> indexFields = new ArrayList<>();

    public Index(Table table, Node indexXmlNode) {
        super(table, indexXmlNode);
        for (int i = 0; i < indexXmlNode.getChildNodes().getLength(); i++) {
            Node indexFieldXmlNode = indexXmlNode.getChildNodes().item(i);
            // Only element children named index_field count; whitespace text, comments and other
            // elements are skipped, so an index with no index_field children ends up with an empty
            // list.
            if (indexFieldXmlNode.getNodeName().equals(XmlConstants.XML_INDEX_FIELD) &&
                    (indexFieldXmlNode.getNodeType() == Node.ELEMENT_NODE)) {
                indexFields.add(new IndexField(table,indexFieldXmlNode));
            }
        }
    }

    public List<IndexField> getIndexFields() {
        return indexFields;
    }

    /**
     * Does the index configure unique
     *
     * @return unique model
     */
    public boolean isUnique() {
        return getXmlPropertyBool(XmlConstants.XML_UNIQUE, false);
    }

    /**
     * Get tablespace name
     *
     * @return tablespace name
     */
    public String getTablespace() {
        return getXmlPropertyString(XmlConstants.XML_TABLESPACE);
    }
}
