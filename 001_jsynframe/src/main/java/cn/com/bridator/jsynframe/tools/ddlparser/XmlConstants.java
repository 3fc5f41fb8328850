/*
 * Holds the element names, attribute names and literal values the parser classes match against the
 * XML table description. Every comparison made with them in these classes is exact and
 * case-sensitive.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

public class XmlConstants {
    /**
     * Name the document root must have for Table to read anything.
     */
    public static final String XML_TABLE                = "table";
    public static final String XML_TABLE_NAME           = "table_name";
    public static final String XML_COLUMNS              = "columns";
    public static final String XML_COLUMN               = "column";
    /**
     * Attribute read from in_variable and out_variable; an out_variable name of "*" expands to the
     * table's non-virtual columns.
     */
    public static final String XML_NAME                 = "name";
    public static final String XML_PRIMARY_KEY          = "primary_key";
    /**
     * Attribute giving a sql element's kind, checked against the XML_SQL_TYPE_ values below.
     */
    public static final String XML_TYPE                 = "type";
    public static final String XML_ALLOW_NULL           = "allow_null";
    public static final String XML_DEFAULT              = "default";
    public static final String XML_VIRTUAL              = "virtual";
    /**
     * Read as the text of a table child element, and through the base property helper for an
     * index.
     */
    public static final String XML_TABLESPACE           = "tablespace";
    public static final String XML_INDEXES              = "indexes";
    public static final String XML_INDEX                = "index";
    public static final String XML_UNIQUE               = "unique";
    public static final String XML_INDEX_FIELD          = "index_field";
    public static final String XML_SORT_TYPE            = "sort_type";
    /**
     * Upper-case only: IndexField treats any other sort_type value, lowercase "desc" included, as
     * ascending.
     */
    public static final String XML_ASC                  = "ASC";
    public static final String XML_DESC                 = "DESC";
    public static final String XML_SQLS                 = "sqls";
    public static final String XML_SQL                  = "sql";
    /**
     * Shares the text "command" with XML_SQL_TYPE_COMMAND, but this one names the element holding
     * SQL text, while that one is a value of the type attribute.
     */
    public static final String XML_SQL_COMMAND          = "command";
    public static final String XML_IN_VARIABLES         = "in_variables";
    public static final String XML_IN_VARIABLE          = "in_variable";
    public static final String XML_OUT_VARIABLES        = "out_variables";
    public static final String XML_OUT_VARIABLE         = "out_variable";
    /**
     * Compared with SqlDbType.toString(); a command without this attribute is the neutral
     * fallback.
     */
    public static final String XML_DB_TYPE              = "dbtype";
    /**
     * Table clears the virtual flag only on an exact "false".
     */
    public final static String XML_BOOL_TRUE            = "true";
    public final static String XML_BOOL_FALSE           = "false";
    public final static String XML_COLUMN_TYPE_CHAR     = "char";
    public final static String XML_COLUMN_TYPE_VARCHAR  = "varchar";
    public final static String XML_COLUMN_TYPE_DECIMAL  = "decimal";
    public final static String XML_COLUMN_TYPE_INTEGER  = "integer";
    public final static String XML_COLUMN_TYPE_DATE     = "date";
    public final static String XML_COLUMN_TYPE_TIME     = "time";
    public final static String XML_COLUMN_TYPE_DATETIME = "datetime";
    public final static String XML_COLUMN_TYPE_TIMESTAMP= "timestamp";
    public final static String XML_COLUMN_TYPE_CLOB     = "clob";
    public final static String XML_SQL_TYPE_COMMAND     = "command";
    public final static String XML_SQL_TYPE_SELECT      = "select";
    public final static String XML_SQL_TYPE_CURSOR      = "cursor";
}
