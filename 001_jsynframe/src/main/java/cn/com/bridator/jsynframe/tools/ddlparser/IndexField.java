package cn.com.bridator.jsynframe.tools.ddlparser;

import org.w3c.dom.Node;

public class IndexField extends DdlElementBase {
    public enum SortType {
        ASC,DESC
    }

    public IndexField(Table table, Node indexFieldXmlNode) {
        super(table, indexFieldXmlNode);
    }

    /**
     * Get sort type
     *
     * @return sort type
     */
    public SortType getSortType() {
        return getXmlPropertySortType();
    }

    /**
     * Get sort type from xml node, if is null, default is ASC
     * @return sort type
     */
    private SortType getXmlPropertySortType() {
        // A missing sort_type gives ASC. The match is case-sensitive, so "desc" or any other value
        // also falls back to ASC.
        Node sortType = xmlNode.getAttributes().getNamedItem(XmlConstants.XML_SORT_TYPE);
        if (sortType == null) {
            return SortType.ASC;
        }

        if (XmlConstants.XML_ASC.equals(sortType.getNodeValue())) {
            return SortType.ASC;
        } else if (XmlConstants.XML_DESC.equals(sortType.getNodeValue())) {
            return SortType.DESC;
        } else {
            return SortType.ASC;
        }
    }
}
