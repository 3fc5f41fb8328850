package cn.com.bridator.jsynframe.tools.ddlparser;

import cn.com.bridator.jsynframe.tools.IndentStreamWriter;
import cn.com.bridator.jsynframe.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DDL exporter base.
 */
public abstract class DdlExporterBase {

    /**
     * Database type for SQL generator.
     */
    public enum SqlDbType {
        /**
         * Passed to Sql when picking command text. Each subclass reports one of these values.
         */
        NEUTRAL,
        ORACLE,
        SQLSERVER,
        DB2,
        INFORMIX
    }

    /** Table representation object */
    protected Table table;

    /**
     * Constructor.
     * @param table table representation object
     */
    public DdlExporterBase(Table table) {
        // Every export method reads from this one table, so one exporter instance serves a single
        // table.
        this.table = table;
    }

    /**
     * Get SQL database type for SQL generator.
     * @return SQL database type for SQL generator
     */
    public abstract SqlDbType getSqlDbType();

    /**
     * Export all.
     * @param javaDbsBasePath DBS class path
     * @param javaDtoPath DTO class path
     * @param sqlPath SQL path
     * @throws DdlExporterException DDL parser exception
     * @throws IOException IO exception
     */
    public void exportAll(String javaDbsBasePath, String javaDtoPath, String sqlPath)
            throws DdlExporterException, IOException {
        // DBS Base class
        System.out.println("Exporting " + javaDbsBasePath);
        // Each path must have a parent directory component, because getParentFile() is called on
        // it. Missing directories are created before the writer opens the file.
        new File(javaDbsBasePath).getParentFile().mkdirs();
        try (FileWriter fw = new FileWriter(new File(javaDbsBasePath))) {
            this.exportJavaDbsBaseClass(fw);
        }

        // DTO class
        System.out.println("Exporting " + javaDtoPath);
        new File(javaDtoPath).getParentFile().mkdirs();
        // The DBS base and DTO files are always written. The SQL file is written only for
        // non-virtual tables.
        try (FileWriter fw = new FileWriter(new File(javaDtoPath))) {
            this.exportJavaDtoClass(fw);
        }

        // SQL, except for virtual table
        if (!this.table.isVirtual()) {
            System.out.println("Exporting " + sqlPath);
            new File(sqlPath).getParentFile().mkdirs();
            try (FileWriter fw = new FileWriter(new File(sqlPath))) {
                this.exportSql(fw);
            }
        }
    }

    /**
     * Export Java command method to IndentStreamWriter.
     * @param isw IndentWriter
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaCommand(IndentStreamWriter isw, Sql sql) throws IOException, DdlExporterException {

        // Used only inside generated log text. If getUpperLowerName() returns Foo and the method
        // name is bar, this is "DbsFoo.bar".
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + sql.getMethodName();

        // Javadoc
        this.exportJavaCommentCommand(isw, functionName, sql, "Execute user defined SQL.");

        // Method
        isw.indentWrite("public int " + sql.getMethodName() + "(");
        this.exportJavaParamListIn(isw, functionName, sql);
        isw.writeLine(")");
        // The signature line keeps the current level. The throws clause is indented two levels as
        // a continuation, and one decrease then leaves the body one level in. At method level 1,
        // throws sits at 3 and the body at 2. The final indentDecrease brings the closing
        // brace back to 1.
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbBase {");
        isw.indentDecrease();

        // Log for in
        this.exportJavaLogForIn(isw, functionName, sql);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlSql(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteNonQueryForIn(isw, functionName, sql);
        isw.indentWriteLine();

        // rows is declared by the statement exportJavaExecuteNonQueryForIn emits, so that call
        // must come before this line.
        isw.indentWriteLine("return rows;");
        // Closes the try body without a newline, so the catch written next continues the same
        // line.
        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlExceptionWithDuplicateKey(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java method comment.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param description description of method
     * @throws IOException IO exception
     */
    protected void exportJavaComment(IndentStreamWriter isw, String functionName, String description) throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java command method comment.
     * @param isw IndentStreamWrite
     * @param functionName function name
     * @param sql SQL object
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentCommand(IndentStreamWriter isw, String functionName, Sql sql, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description + "<br>");

        // SQL comment
        this.exportJavaCommentSqlComment(isw, functionName, sql);

        // SQL text
        isw.indentWriteLine(" * SQL name = " + sql.getName() + ", SQL text =<br>");
        // Splitting on a single '\r' or '\n' turns a CRLF break into an empty piece: "A\r\nB"
        // gives ["A", "", "B"]. The rtrim check below drops empty and whitespace-only pieces, so
        // no blank Javadoc lines appear.
        String[] lines = sql.getCommandWithoutNeutral(this.getSqlDbType()).split("[\r\n]");
        for (String line : lines) {
            if (!StringUtil.rtrim(line).isEmpty()) {
                // Tabs become "&emsp;" so indentation in the SQL text survives HTML rendering of
                // the generated Javadoc.
                isw.indentWriteLine(" * " + line.replaceAll("\t", "&emsp;") + "<br>");
            }
        }
        isw.indentWriteLine(" *");

        // IN
        for (String inVar : sql.getInVars()) {
            Column column = this.table.getColumn(inVar);
            isw.indentWriteLine(" * @param " + column.getFieldName() + " field " + column.getUpperName());
        }
        isw.indentWriteLine(" * @return row count of record SQL affected");

        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java cursor get all method comment.
     * @param isw IndentStreamWrite
     * @param functionName function name
     * @param sql SQL object
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentCursorGetAll(IndentStreamWriter isw, String functionName, Sql sql, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description + "<br>");

        // SQL comment
        this.exportJavaCommentSqlComment(isw, functionName, sql);

        // SQL text
        isw.indentWriteLine(" * SQL name = " + sql.getName() + ", SQL text =<br>");
        String[] lines = sql.getCommandWithoutNeutral(this.getSqlDbType()).split("[\r\n]");
        for (String line : lines) {
            if (!StringUtil.rtrim(line).isEmpty()) {
                isw.indentWriteLine(" * " + line.replaceAll("\t", "&emsp;") + "<br>");
            }
        }
        isw.indentWriteLine(" *");

        // IN
        for (String inVar : sql.getInVars()) {
            Column column = this.table.getColumn(inVar);
            isw.indentWriteLine(" * @param " + column.getFieldName() + " field " + column.getUpperName());
        }
        isw.indentWriteLine(" * @return list of {@link Dto" + this.table.getUpperLowerName() + "} object");

        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment for reader class.
     * @param isw IndentStreamWrite
     * @param functionName function name
     * @param sql SQL object
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentReaderClass(IndentStreamWriter isw, String functionName, Sql sql, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description + "<br>");

        // SQL comment
        this.exportJavaCommentSqlComment(isw, functionName, sql);

        // SQL text
        isw.indentWriteLine(" * SQL name = " + sql.getName() + ", SQL text =<br>");
        String[] lines = sql.getCommandWithoutNeutral(this.getSqlDbType()).split("[\r\n]");
        for (String line : lines) {
            if (!StringUtil.rtrim(line).isEmpty()) {
                isw.indentWriteLine(" * " + line.replaceAll("\t", "&emsp;") + "<br>");
            }
        }
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment for reader constructor.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentReaderConstructor(
            IndentStreamWriter isw,
            String functionName,
            Sql sql,
            String description
    ) throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @param connection database connection object");

        // IN
        for (String inVar : sql.getInVars()) {
            Column column = this.table.getColumn(inVar);
            isw.indentWriteLine(" * @param " + column.getFieldName() + " field " + column.getName());
        }
        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment for reader's read method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentReaderRead(
            IndentStreamWriter isw,
            String functionName,
            Sql sql, String description
    ) throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @return true for got record; false for no more record");
        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java select method comment.
     * @param isw IndentStreamWrite
     * @param functionName function name
     * @param sql SQL object
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentSelect(IndentStreamWriter isw, String functionName, Sql sql, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description + "<br>");

        // SQL comment
        this.exportJavaCommentSqlComment(isw, functionName, sql);

        // SQL text
        isw.indentWriteLine(" * SQL name = " + sql.getName() + ", SQL text =<br>");
        String[] lines = sql.getCommandWithoutNeutral(this.getSqlDbType()).split("[\r\n]");
        for (String line : lines) {
            if (!StringUtil.rtrim(line).isEmpty()) {
                isw.indentWriteLine(" * " + line.replaceAll("\t", "&emsp;") + "<br>");
            }
        }
        isw.indentWriteLine(" *");

        // IN
        for (String inVar : sql.getInVars()) {
            Column column = this.table.getColumn(inVar);
            isw.indentWriteLine(" * @param " + column.getFieldName() + " field " + column.getName());
        }
        isw.indentWriteLine(" * @return {@link Dto" + this.table.getUpperLowerName() + "} object");
        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment for SQL comment.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     */
    protected void exportJavaCommentSqlComment(IndentStreamWriter isw, String functionName, Sql sql) throws IOException {
        // Emits nothing when the comment is empty. getComment() must not return null.
        if (!sql.getComment().isEmpty()) {
            isw.indentWriteLine(" * <br>");
            String[] lines = sql.getComment().split("[\r\n]");
            for (String line : lines) {
                if (!StringUtil.rtrim(line).isEmpty()) {
                    isw.indentWriteLine(" * " + line.replaceAll("\t", "&emsp;") + "<br>");
                }
            }
            isw.indentWriteLine(" * <br>");
        }
    }

    /**
     * Export Java comment with DTO and no return value.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentWithDto(IndentStreamWriter isw, String functionName, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @param dto" + this.table.getUpperLowerName()
                + " referenced to {@link Dto" + this.table.getUpperLowerName() + "} object");
        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment with DTO method which has return value.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentWithDtoReturnsRows(IndentStreamWriter isw, String functionName, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @param dto" + this.table.getUpperLowerName()
                + " referenced to {@link Dto" + this.table.getUpperLowerName() + "} object");
        isw.indentWriteLine(" * @return row count of record SQL affected");
        isw.indentWriteLine(" * @throws ExceptionDbBase SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment with PK and return DTO.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentWithPkReturnsDto(IndentStreamWriter isw, String functionName, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");

        // IN
        for (Column column : this.table.getColumns()) {
            if (column.isPrimaryKey()) {
                isw.indentWriteLine(" * @param " + column.getLowerUpperName() + " field " + column.getUpperName() + " value");
            }
        }

        isw.indentWriteLine(" * @return {@link Dto" + this.table.getUpperLowerName() + "} object");
        isw.indentWriteLine(" * @throws ExceptionDbBase SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java comment with PK and return row count.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param description description of the SQL
     * @throws IOException IO exception
     */
    protected void exportJavaCommentWithPkReturnsRows(IndentStreamWriter isw, String functionName, String description)
            throws IOException {
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * " + description);
        isw.indentWriteLine(" *");

        // IN
        for (Column column : this.table.getColumns()) {
            if (column.isPrimaryKey()) {
                isw.indentWriteLine(" * @param " + column.getLowerUpperName() + " field " + column.getUpperName() + " value");
            }
        }

        isw.indentWriteLine(" * @return row count of record SQL affected");
        isw.indentWriteLine(" * @throws ExceptionDbSql SQL exception");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java cursor get all method.
     * @param isw IndentStreamWriter
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaCursorGetAll(IndentStreamWriter isw, Sql sql) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoListObjectName = "dto" + this.table.getUpperLowerName() + "List";

        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + sql.getMethodName();

        // Javadoc
        this.exportJavaCommentCursorGetAll(isw, functionName, sql, "Select multiple record by user defined SQL.");

        // Method
        isw.indentWrite("public List<" + dtoClassName + "> " + sql.getMethodName() + "(");
        this.exportJavaParamListIn(isw, functionName, sql);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbSql {");
        isw.indentDecrease();

        // Log for in
        this.exportJavaLogForIn(isw, functionName, sql);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlSql(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteQueryForCursorGetAll(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentWriteLine("return " + dtoListObjectName + ";");
        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java cursor reader class.
     * @param isw IndentStreamWriter
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaCursorReader(IndentStreamWriter isw, Sql sql) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();

        String dbsClassName = "Dbs" + this.table.getUpperLowerName();
        String readerClassName = sql.getUpperLowerName() + "Reader";
        // For SQL upper-lower name Bar, the constructor logs as "DbsFoo.BarReader.BarReader". The
        // name is reassigned before the read method is generated.
        String functionName = dbsClassName + "." + readerClassName + "." + readerClassName;

        // Reader class
        this.exportJavaCommentReaderClass(
                isw, functionName, sql,
                "Reader class for select multiple record by user defined SQL.");
        // The reader is a static nested class of the generated DBS base class and is typed by the
        // table's DTO.
        isw.indentWriteLine("public static class " + readerClassName + " extends DbsReader<" + dtoClassName + "> {");
        isw.indentIncrease();

        // Constructor
        this.exportJavaCommentReaderConstructor(isw, functionName, sql, "Constructor.");

        // The connection comes first, followed by the in-variables from exportJavaParamListInWithLeadingComma.
        isw.indentWrite("public " + readerClassName + "(Connection connection");
        this.exportJavaParamListInWithLeadingComma(isw, functionName, sql);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbSql {");
        isw.indentDecrease();

        // Log for in
        this.exportJavaLogForIn(isw, functionName, sql);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlSql(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteQueryForCursor(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
        isw.indentWriteLine();

        // Read method
        functionName = dbsClassName + "." + readerClassName + ".read";
        this.exportJavaCommentReaderRead(isw, functionName, sql, "Advance to the next record.");
        isw.indentWriteLine("@Override");
        isw.indentWriteLine("public boolean read()");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbSql {");
        isw.indentDecrease();

        // Log for none
        this.exportJavaLogForNone(isw, functionName);
        isw.indentWriteLine();

        // The base reader advances first and its boolean is returned unchanged after the DTO
        // mapping.
        isw.indentWriteLine("boolean result = super.read();");
        isw.indentWriteLine();

        // ResultSet to DTO
        this.exportJavaReadReader(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentWriteLine("return result;");

        isw.indentDecrease();
        isw.indentWriteLine("}");
        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java DBS base class.
     * @throws DdlExporterException DDL parser exception
     * @throws IOException IO exception
     */
    protected void exportJavaDbsBaseClass(FileWriter fw) throws IOException, DdlExporterException {
        IndentStreamWriter isw = new IndentStreamWriter(fw);

        // Header, package, import
        String className = "Dbs" + this.table.getUpperLowerName() + "Base";
        if (this.table.isVirtual()) {
            this.exportJavaHeader(isw, className, "Abstract base class of database sub-routines for virtual table");
        } else {
            this.exportJavaHeader(
                    isw, className,
                    "Abstract base class of database sub-routines for table " + this.table.getUpperName());
        }
        isw.indentWriteLine("package " + this.table.getNamespace() + ";");
        isw.indentWriteLine();
        isw.indentWriteLine("import java.io.IOException;");
        isw.indentWriteLine("import java.io.StringReader;");
        isw.indentWriteLine("import java.math.BigDecimal;");
        isw.indentWriteLine("import java.sql.Connection;");
        isw.indentWriteLine("import java.sql.Date;");
        isw.indentWriteLine("import java.sql.PreparedStatement;");
        isw.indentWriteLine("import java.sql.ResultSet;");
        isw.indentWriteLine("import java.sql.SQLException;");
        isw.indentWriteLine("import java.sql.SQLIntegrityConstraintViolationException;");
        isw.indentWriteLine("import java.sql.Time;");
        isw.indentWriteLine("import java.sql.Timestamp;");
        isw.indentWriteLine("import java.util.ArrayList;");
        isw.indentWriteLine("import java.util.List;");
        isw.indentWriteLine();
        // replaceFirst takes a regular expression, so the '.' in ".dbsbase" matches any character,
        // and only the first match is changed. A namespace "a.b.dbsbase" becomes "a.b.dto". The
        // DTO package is derived this way and is not configured separately.
        isw.indentWriteLine("import " + this.table.getNamespace().replaceFirst(".dbsbase", ".dto") + ".Dto" + this.table.getUpperLowerName() + ";");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.DbsBase;");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.DbsReader;");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.ExceptionDbBase;");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.ExceptionDbDuplicateKey;");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.ExceptionDbSql;");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.LogManager;");
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.StringUtil;");
        isw.indentWriteLine();

        // Javadoc, class
        isw.indentWriteLine("/**");
        if (this.table.isVirtual()) {
            isw.indentWriteLine(" * Abstract base class of database sub-routines for virtual table.");
        } else {
            // Uses getName().toUpperCase() here, while the file header uses getUpperName().
            isw.indentWriteLine(" * Abstract base class of database sub-routines for table "
                    + this.table.getName().toUpperCase() + ".");
        }
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @version $Id: DdlExporterBase.java,v 1.15 2013/11/25 01:06:03 devuser Exp $");
        isw.indentWriteLine(" */");
        isw.indentWriteLine("public abstract class " + className + " extends DbsBase {");
        isw.indentIncrease();

        // Constructor
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * Constructor.");
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @param connection database connection object");
        isw.indentWriteLine(" */");
        isw.indentWriteLine("public " + className + "(Connection connection) {");
        isw.indentIncrease();
        isw.indentWriteLine("super(connection);");
        isw.indentDecrease();
        isw.indentWriteLine("}");

        // GetById, UpdateById, DeleteById, Insert, DeleteAll
        if (!this.table.isVirtual()) {
            if (this.table.hasPk()) {
                isw.indentWriteLine();
                this.exportJavaGetById(isw);
                isw.indentWriteLine();
                this.exportJavaGetByIdWithLock(isw);
                isw.indentWriteLine();
                this.exportJavaGetByIdWithNoLock(isw);
                isw.indentWriteLine();
                this.exportJavaUpdateById(isw);
                isw.indentWriteLine();
                this.exportJavaDeleteById(isw);
                isw.indentWriteLine();
            }
            this.exportJavaInsert(isw);
            isw.indentWriteLine();
            this.exportJavaDeleteAll(isw);
        }

        // SQLs
        for (Sql sql : this.table.getSqls()) {
            // A CURSOR SQL produces two members: a method that returns the whole list, and a
            // nested reader class for row-by-row access. Other SQL types than the three handled
            // are silently skipped.
            switch (sql.getType()) {
            case SELECT:
                isw.indentWriteLine();
                this.exportJavaSelect(isw, sql);
                break;
            case CURSOR:
                isw.indentWriteLine();
                this.exportJavaCursorGetAll(isw, sql);
                isw.indentWriteLine();
                this.exportJavaCursorReader(isw, sql);
                break;
            case COMMAND:
                isw.indentWriteLine();
                this.exportJavaCommand(isw, sql);
                break;
            default:
                break;
            }
        }

        isw.indentDecrease();
        isw.indentWriteLine("}");
        isw.close();
    }

    /**
     * Export Java delete all method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     */
    protected void exportJavaDeleteAll(IndentStreamWriter isw) throws IOException {
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "deleteAll";

        // Javadoc
        this.exportJavaComment(isw, functionName, "Delete all data from table without a transaction.");

        // Method
        isw.indentWriteLine("public void deleteAll()");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbSql {");
        isw.indentDecrease();

        // Log for none
        this.exportJavaLogForNone(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlDeleteAll(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteNonQueryForNone(isw, functionName);

        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java delete by PK method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaDeleteById(IndentStreamWriter isw) throws IOException, DdlExporterException {
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "deleteById";

        // Javadoc
        this.exportJavaCommentWithPkReturnsRows(isw, functionName, "Delete one record with all fields by PK.");

        // Method
        isw.indentWrite("public int deleteById(");
        this.exportJavaParamListPk(isw, functionName);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbSql {");
        isw.indentDecrease();

        // Log for pk
        this.exportJavaLogForPk(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlDeleteById(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteNonQueryForPk(isw, functionName);

        // Return rows
        isw.indentWriteLine("return rows;");

        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java DTO class.
     * @throws DdlExporterException DDL parser exception
     * @throws IOException IO exception
     */
    protected void exportJavaDtoClass(FileWriter fw) throws IOException, DdlExporterException {
        IndentStreamWriter isw = new IndentStreamWriter(fw);

        // Header, package, import
        String className = "Dto" + this.table.getUpperLowerName();
        if (this.table.isVirtual()) {
            this.exportJavaHeader(isw, className, "DTO class for virtual table");
        } else {
            this.exportJavaHeader(
                    isw, className,
                    "DTO class for table " + this.table.getUpperName());
        }
        // Must use the same rewrite as the DTO import in exportJavaDbsBaseClass, or the generated
        // DBS class would import a DTO package that does not exist.
        isw.indentWriteLine("package " + this.table.getNamespace().replaceFirst(".dbsbase", ".dto") + ";");
        isw.indentWriteLine();
        isw.indentWriteLine("import java.math.BigDecimal;");
        isw.indentWriteLine("import java.sql.Date;");
        isw.indentWriteLine("import java.sql.Time;");
        isw.indentWriteLine("import java.sql.Timestamp;");
        isw.indentWriteLine();
        isw.indentWriteLine("import cn.com.bridator.jsynframe.util.DtoBase;");

        // class
        isw.indentWriteLine();
        isw.indentWriteLine("/**");
        if (this.table.isVirtual()) {
            isw.indentWriteLine(" * DTO class for virtual table.");
        } else {
            isw.indentWriteLine(" * DTO class for table " + this.table.getUpperName() + ".");
        }
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @version $Id: DdlExporterBase.java,v 1.15 2013/11/25 01:06:03 devuser Exp $");
        isw.indentWriteLine(" */");
        isw.indentWriteLine("public class " + className + " extends DtoBase {");
        isw.indentIncrease();

        // Class members
        for (Column column : this.table.getColumns()) {
            isw.indentWriteLine("/**");
            isw.indentWriteLine(" * Field " + column.getUpperName() + ".");
            isw.indentWriteLine(" */");
            isw.indentWriteLine("private " + column.getVarType() + " "+ column.getFieldName() + ";");
            isw.indentWriteLine();
        }

        // Constructor A
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * Constructor.");
        isw.indentWriteLine(" */");
        isw.indentWriteLine("public " + className + "() {");
        isw.indentWriteLine("}");
        isw.indentWriteLine();

        // Constructor B
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * Constructor.");
        isw.indentWriteLine(" *");

        // Parameter list
        for (Column column : this.table.getColumns()) {
            // The all-fields constructor takes only non-virtual columns, in table order. This is
            // the same set and order exportJavaParamList writes into its signature. Virtual
            // columns are still declared as fields and still get a getter and setter.
            if (!column.isVirtual()) {
                isw.indentWriteLine(" * @param " + column.getFieldName() + " field " + column.getUpperName() + " value");
            }
        }
        isw.indentWriteLine(" */");
        isw.indentWrite("public " + className + "(");
        this.exportJavaParamList(isw);
        isw.writeLine(") {");
        isw.indentIncrease();
        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual()) {
                isw.indentWriteLine("this." + column.getFieldName() + " = " + column.getParamName() + ";");
            }
        }
        isw.indentDecrease();
        isw.indentWriteLine("}");
        isw.indentWriteLine();

        // Getter and setter
        for (Column column : this.table.getColumns()) {
            // Getter
            isw.indentWriteLine("/**");
            isw.indentWriteLine(" * Get field " + column.getUpperName() + " value.");
            isw.indentWriteLine(" *");
            isw.indentWriteLine(" * @return field " + column.getUpperName() + " value");
            isw.indentWriteLine(" */");
            isw.indentWriteLine("public " + column.getVarType() + " get" + column.getUpperLowerName() + "() {");
            isw.indentIncrease();
            isw.indentWriteLine("return " + column.getFieldName() + ";");
            isw.indentDecrease();
            isw.indentWriteLine("}");
            isw.indentWriteLine();

            // Setter
            isw.indentWriteLine("/**");
            isw.indentWriteLine(" * Set field " + column.getUpperName() + " value.");
            isw.indentWriteLine(" *");
            isw.indentWriteLine(" * @param " + column.getFieldName()
                    + " " + column.getName() + " value");
            isw.indentWriteLine(" */");
            isw.indentWriteLine("public void set" + column.getUpperLowerName() + "(" + column.getVarType() + " " + column.getFieldName() + ") {");
            isw.indentIncrease();
            isw.indentWriteLine("this." + column.getFieldName() + " = " + column.getFieldName() + ";");
            isw.indentDecrease();
            isw.indentWriteLine("}");
            isw.indentWriteLine();
        }

        // To string
        isw.indentWriteLine("/**");
        isw.indentWriteLine(" * Returns a string representing the data.");
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * @return a string representation of this object");
        isw.indentWriteLine(" */");
        isw.indentWriteLine("@Override");
        isw.indentWriteLine("public String toString() {");
        isw.indentIncrease();
        isw.indentWriteLine("StringBuilder sb = new StringBuilder();");
        isw.indentWriteLine();
        isw.indentWriteLine("sb.append(\"" + className + "={\");");
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            // Null fields are left out of the generated toString, so calling toString() on them
            // cannot throw.
            isw.indentWriteLine("if (" + column.getFieldName() + " != null) {");
            isw.indentIncrease();
            if (isFirst) {
                isFirst = false;
            } else{
                isw.indentWriteLine("sb.append(\", \");");
            }
            isw.indentWrite("sb.append(\"" + column.getFieldName() + "=[\" + ");
            isw.write(column.getFieldName());
            isw.writeLine(".toString() + \"]\");");
            isw.indentDecrease();
            isw.indentWriteLine("}");
        }
        isw.indentWriteLine("sb.append(\"}\");");
        isw.indentWriteLine();
        isw.indentWriteLine("return sb.toString();");
        isw.indentDecrease();
        isw.indentWriteLine("}");

        isw.indentDecrease();
        isw.indentWriteLine("}");

        isw.close();
    }

    /**
     * Export DTO code to Java data for Non Query method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteNonQueryForDto(IndentStreamWriter isw, String functionName)
            throws IOException, DdlExporterException {
        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");

        // Binds non-PK columns first and PK columns after them. This must match the order of '?'
        // in the generated SQL. For columns [ID(pk), NAME, AGE], NAME is bound at 1, AGE at 2 and
        // ID at 3. That fits "INSERT ... (NAME, AGE, ID) VALUES(?, ?, ?)" and also "SET NAME = ?,
        // AGE = ? WHERE ID = ?". Changing either loop order without changing
        // exportJavaSqlColumnList and exportJavaSqlAssign shifts every value onto the wrong
        // column.
        int index = 0;

        // Fields of columns
        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual() && !column.isPrimaryKey()) {
                this.exportJavaPreparedStatementSetParameterForDto(isw, functionName, column, index);
                // index counts only bound columns, so virtual columns leave no gap in the 1-based
                // parameter positions.
                index++;
            }
        }

        // Keys of columns
        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual() && column.isPrimaryKey()) {
                this.exportJavaPreparedStatementSetParameterForDto(isw, functionName, column, index);
                index++;
            }
        }

        isw.indentWriteLine();
        isw.indentWriteLine("int rows = ps.executeUpdate();");
        isw.indentWriteLine("ps.close();");
    }

    /**
     * Export Mapping data to DTO for Non Query method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteNonQueryForIn(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");

        // Binds in the order returned by getInVarsFromSqlText, not in the order of getInVars used
        // for the method signature. Position i+1 then matches the i-th '?' left by
        // transferSqlPlaceHolder. The generated method refers to values by parameter name, so the
        // two orders need not agree.
        for (int i = 0; i < sql.getInVarsFromSqlText(this.getSqlDbType()).size(); i++) {
            Column column = table.getColumn(sql.getInVarsFromSqlText(this.getSqlDbType()).get(i));
            // An in-variable with no matching column stops generation here with the variable and
            // SQL name in the message.
            if (column == null) {
                throw new DdlExporterException(
                        "In variable [" + sql.getInVarsFromSqlText(this.getSqlDbType()).get(i)
                                + "] not found in sql [" + sql.getName() + "]"
                );
            }
            this.exportJavaPreparedStatementSetParameterForIn(isw, functionName, column, i);
        }

        isw.indentWriteLine("int rows = ps.executeUpdate();");
        isw.indentWriteLine("ps.close();");
    }

    /**
     * Export Java execute no query when no in, no out.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaExecuteNonQueryForNone(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");
        isw.indentWriteLine("int rows = ps.executeUpdate();");
        isw.indentWriteLine("ps.close();");
    }

    /**
     * Export Java execute no query when in is PK.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteNonQueryForPk(IndentStreamWriter isw, String functionName)
            throws IOException, DdlExporterException {
        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");

        // Parameter index counts PK columns only
        int index = 0;
        // The position counter advances only on PK columns, not on i. For columns [A(pk), B,
        // C(pk)], A is bound at 1 and C at 2, matching "A = ? AND C = ?". Using i would give 1 and
        // 3.
        for (int i = 0; i < this.table.getColumns().size(); i++) {
            Column column = this.table.getColumns().get(i);
            if(column.isPrimaryKey()) {
                this.exportJavaPreparedStatementSetParameterForIn(isw, functionName, column, index);
                index++;
            }
        }

        isw.indentWriteLine("int rows = ps.executeUpdate();");
        isw.indentWriteLine("ps.close();");
    }

    /**
     * Export Java execute query for cursor method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteQueryForCursor(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        // Assigns ps and rs without declaring them, unlike the other execute helpers. The names
        // must therefore resolve to members visible in the generated reader class. The query stays
        // open after the constructor returns so read() can step through it.
        isw.indentWriteLine("ps = connection.prepareStatement(sbSql.toString());");

        // Unlike exportJavaExecuteNonQueryForIn, this loop passes the looked-up column straight
        // through. The variable must name a column of the table.
        for (int i = 0; i < sql.getInVarsFromSqlText(this.getSqlDbType()).size(); i++) {
            Column column = table.getColumn(sql.getInVarsFromSqlText(this.getSqlDbType()).get(i));
            this.exportJavaPreparedStatementSetParameterForIn(isw, functionName, column, i);
        }

        isw.indentWriteLine();

        isw.indentWriteLine("rs = ps.executeQuery();");
    }

    /**
     * Export Java execute query for cursor get all method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteQueryForCursorGetAll(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();
        String dtoListObjectName = "dto" + this.table.getUpperLowerName() + "List";

        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");

        for (int i = 0; i < sql.getInVarsFromSqlText(this.getSqlDbType()).size(); i++) {
            Column column = table.getColumn(sql.getInVarsFromSqlText(this.getSqlDbType()).get(i));
            this.exportJavaPreparedStatementSetParameterForIn(isw, functionName, column, i);
        }

        isw.indentWriteLine();
        isw.indentWriteLine("ResultSet rs = ps.executeQuery();");

        isw.indentWriteLine("List<" + dtoClassName + "> " + dtoListObjectName + " = new ArrayList<" + dtoClassName + ">();");
        // A new DTO is declared inside the loop body by exportJavaResultToDtoOut, so each list
        // element is a distinct object. An empty result gives an empty list, not null.
        isw.indentWriteLine("while (rs.next()) {");
        isw.indentIncrease();

        this.exportJavaResultToDtoOut(isw, functionName, sql);

        // The DTO variable added here is the one declared by exportJavaResultToDtoOut in the same
        // loop body.
        isw.indentWriteLine(dtoListObjectName + ".add(" + dtoObjectName + ");");

        isw.indentDecrease();
        isw.indentWriteLine("}");
        // The result set and statement are closed after the loop, once every row has been copied
        // into DTOs.
        isw.indentWriteLine("rs.close();");
        isw.indentWriteLine("ps.close();");
    }

    /**
     * Export Java execute query for method with in.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteQueryForIn(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");

        for (int i = 0; i < sql.getInVarsFromSqlText(this.getSqlDbType()).size(); i++) {
            Column column = table.getColumn(sql.getInVarsFromSqlText(this.getSqlDbType()).get(i));
            this.exportJavaPreparedStatementSetParameterForIn(isw, functionName, column, i);
        }

        isw.indentWriteLine();

        isw.indentWriteLine("ResultSet rs = ps.executeQuery();");
    }

    /**
     * Export Java execute query for method with PK.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaExecuteQueryForPk(IndentStreamWriter isw, String functionName)
            throws IOException, DdlExporterException {
        isw.indentWriteLine("PreparedStatement ps = connection.prepareStatement(sbSql.toString());");
        isw.indentWriteLine();
        // Parameter index counts PK columns only
        int index = 0;
        for (int i = 0; i < this.table.getColumns().size(); i++) {
            Column column = this.table.getColumns().get(i);
            if (column.isPrimaryKey()) {
                this.exportJavaPreparedStatementSetParameterForIn(isw, functionName, column, index);
                index++;
            }
        }
        isw.indentWriteLine();
        isw.indentWriteLine("ResultSet rs = ps.executeQuery();");
    }

    /**
     * Export Java GetById method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaGetById(IndentStreamWriter isw) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "getById";

        // Javadoc
        this.exportJavaCommentWithPkReturnsDto(isw, functionName, "Get one record with all fields by PK.");

        // Method
        isw.indentWrite("public " + dtoClassName + " getById(");
        this.exportJavaParamListPk(isw, functionName);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbBase {");
        isw.indentDecrease();

        // Log for PK
        this.exportJavaLogForPk(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlGetById(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteQueryForPk(isw, functionName);
        isw.indentWriteLine();

        // Not found
        this.exportJavaNotFoundForRs(isw, functionName);
        isw.indentWriteLine();

        // ResultSet mapping to DTO
        this.exportJavaResultToDto(isw, functionName);
        isw.indentWriteLine();

        // DTO out log
        this.exportJavaLogForDtoOut(isw, functionName);
        isw.indentWriteLine();

        // The DTO variable returned here is the one declared by exportJavaResultToDto.
        isw.indentWriteLine("return " + dtoObjectName + ";");
        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java GetByIdWithLock method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaGetByIdWithLock(IndentStreamWriter isw) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "getByIdWithLock";

        // Javadoc
        this.exportJavaCommentWithPkReturnsDto(isw, functionName, "Get one record with all fields by PK with update lock.");

        // Method
        isw.indentWrite("public " + dtoClassName + " getByIdWithLock(");
        this.exportJavaParamListPk(isw, functionName);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbBase {");
        isw.indentDecrease();

        // Log for PK
        this.exportJavaLogForPk(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlGetByIdWithLock(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteQueryForPk(isw, functionName);
        isw.indentWriteLine();

        // Not found
        this.exportJavaNotFoundForRs(isw, functionName);
        isw.indentWriteLine();

        // ResultSet mapping to DTO
        this.exportJavaResultToDto(isw, functionName);
        isw.indentWriteLine();

        // DTO out log
        this.exportJavaLogForDtoOut(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("return " + dtoObjectName + ";");
        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java GetByIdWithNoLock method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaGetByIdWithNoLock(IndentStreamWriter isw) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "getByIdWithNoLock";

        // Javadoc
        this.exportJavaCommentWithPkReturnsDto(isw, functionName, "Get one record with all fields by PK with no lock.");

        // Method
        isw.indentWrite("public " + dtoClassName + " getByIdWithNoLock(");
        this.exportJavaParamListPk(isw, functionName);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbBase {");
        isw.indentDecrease();

        // Log for PK
        this.exportJavaLogForPk(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlGetByIdWithNoLock(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteQueryForPk(isw, functionName);
        isw.indentWriteLine();

        // Not found
        this.exportJavaNotFoundForRs(isw, functionName);
        isw.indentWriteLine();

        // ResultSet mapping to DTO
        this.exportJavaResultToDto(isw, functionName);
        isw.indentWriteLine();

        // DTO out log
        this.exportJavaLogForDtoOut(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("return " + dtoObjectName + ";");
        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Get result set for DTO using appropriate method by data type.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param column column for property
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaGetResultSetForDto(IndentStreamWriter isw, String functionName, Column column)
            throws IOException, DdlExporterException {
        // CLOB
        if (column.getType() == Column.ColumnType.CLOB) {
            // CLOB reading needs its own try, because converting the stream to a string can throw
            // IOException, which the outer SQLException catch does not cover. The IOException is
            // logged and rethrown as ExceptionDbSql, which every generated reading method declares.
            isw.indentWriteLine("try {");
            isw.indentIncrease();
            isw.indentWriteLine("dto" + this.table.getUpperLowerName() + ".set" + column.getUpperLowerName()
                    + "(StringUtil.readerToString(rs.getCharacterStream(\"" + column.getUpperName() + "\")));");
            isw.indentDecrease();
            isw.indentWriteLine("} catch (IOException e) {");
            isw.indentIncrease();
            isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, \""
                    + functionName + "(): get CLOB data failure: \", e);");
            isw.indentWriteLine("throw new ExceptionDbSql(new SQLException(e));");
            isw.indentDecrease();
            isw.indentWriteLine("}");
        } else {
            isw.indentWrite("dto" + this.table.getUpperLowerName() + ".set"
                + column.getUpperLowerName() + "(rs.get");

            // Only the same six Java types as the parameter setters are supported. A column with
            // any other type fails generation here rather than producing code that would not
            // compile.
            if (column.getVarType().equals("String")) {
                isw.writeLine("String(\"" + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Long")) {
                isw.writeLine("Long(\""+ column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Date")) {
                isw.writeLine("Date(\"" + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Time")) {
                isw.writeLine("Time(\""+ column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Timestamp")) {
                isw.writeLine("Timestamp(\""+ column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("BigDecimal")) {
                isw.writeLine("BigDecimal(\""+ column.getUpperName() + "\"));");
            } else {
                throw new DdlExporterException(
                        "Unknown column type for [" + this.table.getName() + "." + column.getName() + "].");
            }
        }
    }

    /**
     * Export Java file header.
     * @param isw IndentStreamWrite
     * @param className class name
     * @param classDescription description of the class
     * @throws IOException IO exception
     */
    protected void exportJavaHeader(IndentStreamWriter isw, String className, String classDescription) throws IOException {
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        isw.indentWriteLine("/*");
        isw.indentWriteLine(" * Copyright (c) 2007-" + sdf.format(dt) + " Example Vendor Inc.");
        isw.indentWriteLine(" *     All Rights Reserved");
        isw.indentWriteLine(" *");
        isw.indentWriteLine(" * PROGRAM NAME : " + className + ".java");
        isw.indentWriteLine(" * DESCRIPTIONS : " + classDescription + ".");
        isw.indentWriteLine(" *");
        // Generated files carry this notice because rerunning the exporter overwrites them.
        isw.indentWriteLine(" * NOTICS       : This file is automatic generated by DdlParser, DO NOT MODIFY IT MANUALLY!!");
        isw.indentWriteLine(" */");
    }

    /**
     * Export Java insert method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaInsert(IndentStreamWriter isw) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "insert";

        // Javadoc
        this.exportJavaCommentWithDto(isw, functionName, "Insert one record.");

        // Method
        isw.indentWriteLine("public void insert(" + dtoClassName + " " + dtoObjectName + ")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbBase {");
        isw.indentDecrease();

        // DTO in log
        this.exportJavaLogForDtoIn(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlInsert(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteNonQueryForDto(isw, functionName);
        isw.indentWriteLine();

        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlExceptionWithDuplicateKey(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java log for DTO in method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaLogForDtoIn(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("// Log for DTO In");
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, \"Enter "
                + functionName + "(),dto" + this.table.getUpperLowerName() + ": \" + dto"
                + this.table.getUpperLowerName() + ".toString());");
        isw.indentWriteLine("// End log for DTO In");
    }

    /**
     * Export Java log for DTO out method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaLogForDtoOut(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("// Log for DTO out");
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, \""
                + functionName + "(),dto" + this.table.getUpperLowerName() + ": \" + dto"
                + this.table.getUpperLowerName() + ".toString());");
        isw.indentWriteLine("// End log for DTO out");
    }

    /**
     * Export Java debug log for in.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     */
    protected void exportJavaLogForIn(IndentStreamWriter isw, String functionName, Sql sql) throws IOException {
        isw.indentWriteLine("// Log for in");
        isw.indentWriteLine("StringBuilder sbLogForIn = new StringBuilder();");
        isw.indentWriteLine("sbLogForIn.append(\"Enter " + functionName + "(\");");
        boolean isFirst = true;

        // The log lists the same in-variables as the method signature, by parameter name, as
        // "name=[value]".
        for (String var : sql.getInVars()) {
            if (isFirst) {
                isFirst = false;
            } else {
                isw.indentWriteLine("sbLogForIn.append(\",\");");
            }
            Column column = this.table.getColumn(var);
            if (column != null) {
                isw.indentWriteLine(
                        "sbLogForIn.append(\""
                        + column.getParamName()
                        + "=[\" + " + column.getParamName() + ".toString() + \"]\");");
            }
        }

        isw.indentWriteLine("sbLogForIn.append(\")\");");

        isw.indentWriteLine();
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForIn.toString());");
        isw.indentWriteLine("// End log for in");
    }

    /**
     * Export Java debug log for none.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaLogForNone(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("// Log for none");
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, \"Enter "
                + functionName + "()\");");
        isw.indentWriteLine("// End log for none");
    }

    /**
     * Export Java debug log for Pk type of SQL.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaLogForPk(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("// Log for PK");
        isw.indentWriteLine("StringBuilder sbLogForPk = new StringBuilder();");
        isw.indentWriteLine("sbLogForPk.append(\"Enter " + functionName + "(\");");
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            // Uses the same PK and non-virtual filter as exportJavaParamListPk, so every name
            // logged here is a parameter of the generated method.
            if (column.isPrimaryKey() && !column.isVirtual()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.indentWriteLine("sbLogForPk.append(\",\");");
                }
                isw.indentWriteLine(
                        "sbLogForPk.append(\""
                        + column.getParamName()
                        + "=[\" + " + column.getParamName() + ".toString() + \"]\");");
            }
        }
        isw.indentWriteLine("sbLogForPk.append(\")\");");

        isw.indentWriteLine();
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, sbLogForPk.toString());");
        isw.indentWriteLine("// End log for PK");
    }

    /**
     * Export Java Log for SQL.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaLogForSql(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("// Log for SQL");
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, \""
                + functionName + "(),SQL: \" + sbSql.toString());");
        isw.indentWriteLine("// End log for SQL");
    }

    /**
     * Export Java check if the SQL result is not found.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaNotFoundForRs(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("// not found");
        // rs.next() both tests for a row and moves onto the first one. The mapping code emitted
        // after this reads from that current row, so this check must come before it. Only the
        // first row is used and any further rows are ignored.
        isw.indentWriteLine("if (!rs.next()) {");
        isw.indentIncrease();
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, \""
                + functionName + "(): No data found\");");
        // The generated getById-style and select methods return null when no row matches, rather
        // than throwing.
        isw.indentWriteLine("rs.close();");
        isw.indentWriteLine("ps.close();");
        isw.indentWriteLine("return null;");
        isw.indentDecrease();
        isw.indentWriteLine("}");
        isw.indentWriteLine("// end not found");
    }

    /**
     * Export Java parameter list.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaParamList(IndentStreamWriter isw) throws IOException, DdlExporterException {
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(", ");
                }
                isw.write(column.getVarType() + " " + column.getParamName());
            }
        }
    }

    /**
     * Export Java parameter list for IN.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaParamListIn(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        boolean isFirst = true;
        for (String var : sql.getInVars()) {
            if (isFirst) {
                isFirst = false;
            } else {
                isw.write(", ");
            }
            Column column = this.table.getColumn(var);

            if (column != null) {
                // Parameters follow getInVars order. A name with no matching column is skipped.
                isw.write(column.getVarType() + " " + column.getParamName());
            }
        }
    }

    /**
     * Export Java parameter list for IN.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */

    protected void exportJavaParamListInWithLeadingComma(IndentStreamWriter isw, String functionName, Sql sql)
            throws DdlExporterException, IOException {
        // Every parameter gets a leading ", " because the reader constructor signature already
        // starts with "Connection connection".
        for (String var : sql.getInVars()) {
            Column column = this.table.getColumn(var);
            if (column != null) {
                isw.write(", " + column.getVarType() + " " + column.getParamName());
            }
        }
    }

    /**
     * Export Java parameter list for PK.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaParamListPk(IndentStreamWriter isw, String functionName)
            throws IOException, DdlExporterException {
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            if (column.isPrimaryKey() && !column.isVirtual()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(", ");
                }
                // The generated signature takes PK values in table order, each declared with its
                // column's Java type.
                isw.write(column.getVarType() + " " + column.getParamName());
            }
        }
    }

    /**
     * Export Java prepared statement's parameter for DTO.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param column column column for property
     * @param index index
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaPreparedStatementSetParameterForDto(
            IndentStreamWriter isw, String functionName,
            Column column, int index
    ) throws IOException, DdlExporterException {
        // The CLOB test comes before the Java type tests. A CLOB column is always sent as a
        // character stream over its string value, whatever getVarType() reports.
        if (column.getType() == Column.ColumnType.CLOB) {
            isw.indentWriteLine("ps.setCharacterStream(" + String.valueOf(index + 1) + ", new StringReader(dto"
                    + this.table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "()));");
        } else if (column.getVarType().equals("Long")) {
            isw.indentWriteLine("ps.setLong("
                    + String.valueOf(index + 1) + ", dto" + this.table.getUpperLowerName() + ".get"
                    + column.getUpperLowerName() + "());");
        } else if (column.getVarType().equals("String")) {
            isw.indentWriteLine("ps.setString(" + String.valueOf(index + 1)
                    + ", dto" + this.table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");
        } else if (column.getVarType().equals("BigDecimal")) {
            isw.indentWriteLine("ps.setBigDecimal(" + String.valueOf(index + 1)
                    + ", dto" + this.table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");
        } else if (column.getVarType().equals("Date")) {
            isw.indentWriteLine("ps.setDate(" + String.valueOf(index + 1)
                    + ", dto" + this.table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");
        } else if (column.getVarType().equals("Time")) {
            isw.indentWriteLine("ps.setTime(" + String.valueOf(index + 1)
                    + ", dto" + this.table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");
        } else if (column.getVarType().equals("Timestamp")) {
            isw.indentWriteLine("ps.setTimestamp(" + String.valueOf(index + 1)
                    + ", dto" + this.table.getUpperLowerName() + ".get" + column.getUpperLowerName() + "());");
        } else {
            throw new DdlExporterException("Unknown column type for [" + this.table.getName() + "." + column.getName() + "].");
        }
    }

    /**
     * Export Java prepared statement's parameter for in
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param column column column for property
     * @param index index
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaPreparedStatementSetParameterForIn(
            IndentStreamWriter isw, String functionName,
            Column column, int index
    ) throws IOException, DdlExporterException {
        // CLOB
        if (column.getType() == Column.ColumnType.CLOB) {
            isw.indentWriteLine("ps.setCharacterStream(" + String.valueOf(index + 1) + ", new StringReader("
                    + column.getParamName() + "));");
        }

        // Others
        else if (column.getVarType().equals("Long")) {
            isw.indentWriteLine("ps.setLong("
                    + String.valueOf(index + 1) + ", "
                    + column.getParamName() + ");");
        } else if (column.getVarType().equals("String")) {
            isw.indentWriteLine("ps.setString(" + String.valueOf(index + 1)
                    + ", " + column.getParamName() + ");");
        } else if (column.getVarType().equals("BigDecimal")) {
            isw.indentWriteLine("ps.setBigDecimal(" + String.valueOf(index + 1)
                    + ", " + column.getParamName() + ");");
        } else if (column.getVarType().equals("Date")) {
            isw.indentWriteLine("ps.setDate(" + String.valueOf(index + 1)
                    + ", " + column.getParamName() + ");");
        } else if (column.getVarType().equals("Time")) {
            isw.indentWriteLine("ps.setTime(" + String.valueOf(index + 1)
                    + ", " + column.getParamName() + ");");
        } else if (column.getVarType().equals("Timestamp")) {
            isw.indentWriteLine("ps.setTimestamp(" + String.valueOf(index + 1)
                    + ", " + column.getParamName() + ");");
        } else {
            throw new DdlExporterException("Unknown column type for ["
                    + this.table.getName() + "." + column.getName() + "].");
        }
    }

    /**
     * Export Java read method for reader class.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaReadReader(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();

        // data is cleared before the result test. After the last row, read() returns false and
        // data is null rather than still holding the previous record.
        isw.indentWriteLine("data = null;");
        isw.indentWriteLine();

        // result is taken from super.read() before this block, so the DTO is built only when the
        // base reader reports a current row.
        isw.indentWriteLine("if (result) {");
        isw.indentIncrease();

        isw.indentWriteLine(dtoClassName + " " + dtoObjectName + " = new "
                + dtoClassName + "();");
        // Mapping runs in its own try so SQL errors from the result set are logged and rethrown as
        // ExceptionDbSql.
        isw.indentWriteLine("try {");
        isw.indentIncrease();

        for (String outVar : sql.getOutVars()) {
            Column column = this.table.getColumn(outVar);
            this.exportJavaGetResultSetForDto(isw, functionName, column);
        }

        isw.indentDecrease();
        isw.indentWrite("}");
        this.exportJavaSqlException(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("// Log for DTO out");
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.VERBOSE, \""
                + functionName + "(),dto" + this.table.getUpperLowerName()
                + ": \" + dto" + this.table.getUpperLowerName() + ".toString());");
        isw.indentWriteLine("// End log for DTO out");
        isw.indentWriteLine();

        isw.indentWriteLine("data = " + dtoObjectName + ";");

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java convert result to DTO.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaResultToDto(IndentStreamWriter isw, String functionName)
            throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();

        // Lines emitted later, such as the return statement, use this DTO variable name.
        isw.indentWriteLine(dtoClassName + " " + dtoObjectName + " = new " + dtoClassName + "();");

        for (Column column : this.table.getColumns()) {
            // continue if virtual column
            if (column.isVirtual()) {
                // Virtual columns are skipped because exportJavaSqlColumnList leaves them out of
                // the SELECT list. Reading them by name from the result set would fail at run
                // time.
                continue;
            }

            // CLOB
            else if (column.getType() == Column.ColumnType.CLOB) {
                isw.indentWriteLine("try {");
                isw.indentIncrease();
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName()
                        + "(StringUtil.readerToString(rs.getCharacterStream(\"" + column.getUpperName() + "\")));");
                isw.indentDecrease();
                isw.indentWriteLine("} catch (IOException e) {");
                isw.indentIncrease();
                isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, \""
                        + functionName + "(): get CLOB data failure: \", e);");
                isw.indentWriteLine("throw new ExceptionDbBase(e);");
                isw.indentDecrease();
                isw.indentWriteLine("}");
            }

            // others
            else if (column.getVarType().equals("String")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getString(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("BigDecimal")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getBigDecimal(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Long")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getLong(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Date")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getDate(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Time")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getTime(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Timestamp")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getTimestamp(\""
                        + column.getUpperName() + "\"));");
            } else {
                throw new DdlExporterException("Unknown column type for ["
                        + this.table.getName() + "." + column.getName() + "].");
            }
        }

        // The result set and statement are closed only after every column has been copied into the
        // DTO.
        isw.indentWriteLine("rs.close();");
        isw.indentWriteLine("ps.close();");
    }

    /**
     * Export Java convert result to DTO for out for select method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaResultToDtoOut(IndentStreamWriter isw, String functionName, Sql sql)
            throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();

        isw.indentWriteLine(dtoClassName + " " + dtoObjectName + " = new " + dtoClassName + "();");

        // loop for expected OUT fields
        for (String outVar : sql.getOutVars()) {
            Column column = this.table.getColumn(outVar);
            // CLOB
            if (column.getType() == Column.ColumnType.CLOB) {
                this.exportJavaGetResultSetForDto(isw, functionName, column);
            }

            // others
            else if (column.getVarType().equals("String")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getString(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("BigDecimal")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getBigDecimal(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Long")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getLong(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Date")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getDate(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Time")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getTime(\""
                        + column.getUpperName() + "\"));");
            } else if (column.getVarType().equals("Timestamp")) {
                isw.indentWriteLine(dtoObjectName + ".set" + column.getUpperLowerName() + "(rs.getTimestamp(\""
                        + column.getUpperName() + "\"));");
            } else {
                throw new DdlExporterException("Unknown column type for ["
                        + this.table.getName() + "." + column.getName() + "].");
            }
        }
    }

    /**
     * Export Java select method.
     * @param isw IndentStreamWriter
     * @param sql SQL object
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parser exception
     */
    protected void exportJavaSelect(IndentStreamWriter isw, Sql sql)
            throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();

        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + sql.getMethodName();

        // Javadoc
        this.exportJavaCommentSelect(isw, functionName, sql, "Select one record by user defined SQL.");

        // Method
        isw.indentWrite("public " + dtoClassName + " " + sql.getMethodName() + "(");
        this.exportJavaParamListIn(isw, functionName, sql);
        isw.writeLine(")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbSql {");
        isw.indentDecrease();

        // Log for in
        this.exportJavaLogForIn(isw, functionName, sql);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlSql(isw, functionName, sql);
        isw.indentWriteLine();

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteQueryForIn(isw, functionName, sql);
        isw.indentWriteLine();

        // Not found
        this.exportJavaNotFoundForRs(isw, functionName);
        isw.indentWriteLine();

        // ResultSet mapping to DTO
        this.exportJavaResultToDtoOut(isw, functionName, sql);
        isw.indentWriteLine("rs.close();");
        isw.indentWriteLine("ps.close();");
        isw.indentWriteLine();

        // DTO out log
        this.exportJavaLogForDtoOut(isw, functionName);
        isw.indentWriteLine();

        isw.indentWriteLine("return " + dtoObjectName + ";");
        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlException(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java SQL assign part.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlAssign(IndentStreamWriter isw, String functionName) throws IOException {
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            if (!column.isPrimaryKey() && !column.isVirtual()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(", ");
                }
                // The SET clause covers non-PK, non-virtual columns in table order. These are the
                // first parameters bound by exportJavaExecuteNonQueryForDto, and the PK values
                // bound after them fill the WHERE clause.
                isw.write(column.getUpperName() + " = ?");
            }
        }
        // A table of keys alone has nothing to set: its first key is set to itself, so the
        // statement stays valid and still counts the row with that key.
        for (Column column : this.table.getColumns()) {
            if (isFirst && column.isPrimaryKey()) {
                isw.write(column.getUpperName() + " = " + column.getUpperName());
                isFirst = false;
            }
        }
    }

    /**
     * Export Java SQL column list.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlColumnList(IndentStreamWriter isw, String functionName) throws IOException {
        // Lists non-PK columns before PK columns, for example "NAME, AGE, ID".
        // exportJavaExecuteNonQueryForDto binds in this same order, and exportJavaSqlHostVarList
        // emits one '?' for each of the same non-virtual columns. All three must stay in step.
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual() && !column.isPrimaryKey()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(", ");
                }
                isw.write(column.getUpperName());
            }
        }

        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual() && column.isPrimaryKey()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(", ");
                }
                isw.write(column.getUpperName());
            }
        }
    }

    /**
     * Export Java SQL delete all.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlDeleteAll(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");
        isw.indentWriteLine();
        // deleteAll issues TRUNCATE TABLE, not DELETE, so the generated method takes no parameters
        // and binds nothing.
        isw.indentWriteLine("sbSql.append(\"TRUNCATE TABLE \");");
        isw.indentWriteLine("sbSql.append(\"" + this.table.getUpperName() + "\");");

        isw.indentWriteLine();
        // Each generated method logs its final SQL text before preparing the statement.
        this.exportJavaLogForSql(isw, functionName);
    }

    /**
     * Export Java SQL delete by PK.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlDeleteById(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");
        isw.indentWriteLine();
        isw.indentWriteLine("sbSql.append(\"DELETE FROM \");");
        isw.indentWriteLine("sbSql.append(\"" + this.table.getUpperName() + " \");");
        isw.indentWriteLine("sbSql.append(\"WHERE \");");
        isw.indentWrite("sbSql.append(\"");
        this.exportJavaSqlWhereForPk(isw, functionName);
        isw.writeLine("\");");

        isw.indentWriteLine();
        this.exportJavaLogForSql(isw, functionName);
    }

    /**
     * Export Java catch SQLException.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlException(IndentStreamWriter isw, String functionName) throws IOException {
        // Starts with a space and writes no indent, because callers end the try block with
        // indentWrite("}") and no newline. The result is "} catch (SQLException e) {" on one line.
        isw.writeLine(" catch (SQLException e) {");
        isw.indentIncrease();
        isw.indentWriteLine("// DB log for exception");
        isw.indentWriteLine(
                "LogManager.log(LogManager.CATEGORY_DBS, \"" + functionName + "(): \", e);");
        isw.indentWriteLine("// End DB log for exception");
        isw.indentWriteLine("throw new ExceptionDbSql(e);");
        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java catch SQLException with duplicate key.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlExceptionWithDuplicateKey(IndentStreamWriter isw, String functionName)
            throws IOException {
        // SQLIntegrityConstraintViolationException is a subclass of SQLException, so its catch
        // must come first. In the reverse order the generated code would not compile because the
        // subclass catch would be unreachable.
        isw.writeLine(" catch (SQLIntegrityConstraintViolationException e) {");
        isw.indentIncrease();
        isw.indentWriteLine("LogManager.log(LogManager.CATEGORY_DBS, LogManager.Type.ERROR, \""
                + functionName + "(): Duplicate key\");");
        isw.indentWriteLine("throw new ExceptionDbDuplicateKey(e);");
        isw.indentDecrease();
        isw.indentWriteLine("} catch (SQLException e) {");
        isw.indentIncrease();
        isw.indentWriteLine(
                "LogManager.log(LogManager.CATEGORY_DBS, \"" + functionName + "(): \", e);");
        isw.indentWriteLine("throw new ExceptionDbSql(e);");
        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export Java SQL GetById method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlGetById(IndentStreamWriter isw, String functionName)
            throws IOException {
        isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");
        isw.indentWriteLine();
        isw.indentWriteLine("sbSql.append(\"SELECT \");");
        isw.indentWrite("sbSql.append(\"");
        this.exportJavaSqlColumnList(isw, functionName);
        // SELECT lists the same non-virtual columns, in the same order, as INSERT.
        isw.writeLine(" FROM \");");

        isw.indentWriteLine("sbSql.append(\"" + this.table.getUpperName() + " \");");
        isw.indentWriteLine("sbSql.append(\"WHERE \");");
        isw.indentWrite("sbSql.append(\"");
        this.exportJavaSqlWhereForPk(isw, functionName);
        isw.writeLine("\");");

        isw.indentWriteLine();
        this.exportJavaLogForSql(isw, functionName);
    }

    /**
     * Export Java SQL GetByIdWithLock method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     */
    protected void exportJavaSqlGetByIdWithLock(IndentStreamWriter isw, String functionName)
            throws IOException {
        // In this base the locking variant emits exactly the getById SQL. A subclass changes it by
        // overriding this method.
        this.exportJavaSqlGetById(isw, functionName);
    }

    /**
     * Export Java SQL GetByIdWithNoLock method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     */
    protected void exportJavaSqlGetByIdWithNoLock(IndentStreamWriter isw, String functionName)
            throws IOException {
        // The no-lock variant likewise emits the getById SQL unless overridden.
        this.exportJavaSqlGetById(isw, functionName);
    }

    /**
     * Export Java SQL host variable list.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlHostVarList(IndentStreamWriter isw, String functionName) throws IOException {
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            if (!column.isVirtual()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(", ");
                }
                // Emits one '?' for every non-virtual column. The count equals the length of the
                // column list from exportJavaSqlColumnList, so a table with three non-virtual
                // columns gives "?, ?, ?".
                isw.write("?");
            }
        }
    }

    /**
     * Export Java SQL Insert method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlInsert(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");

        isw.indentWriteLine();
        isw.indentWriteLine("sbSql.append(\"INSERT INTO \");");
        isw.indentWriteLine("sbSql.append(\"" + this.table.getUpperName() + " \");");

        isw.indentWrite("sbSql.append(\"(");
        this.exportJavaSqlColumnList(isw, functionName);
        isw.writeLine(") \");");

        // Together with the host-variable list this gives, for example, "VALUES(?, ?, ?)".
        isw.indentWriteLine("sbSql.append(\"VALUES\" );");
        isw.indentWrite("sbSql.append(\"(");
        this.exportJavaSqlHostVarList(isw, functionName);
        isw.writeLine(")\");");

        isw.indentWriteLine();
        this.exportJavaLogForSql(isw, functionName);
    }

    /**
     * Export Java SQL for SQL method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @param sql SQL object
     * @throws IOException IO exception
     */
    protected void exportJavaSqlSql(IndentStreamWriter isw, String functionName, Sql sql) throws IOException {
        isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");
        isw.indentWriteLine();

        // The command text is chosen for this exporter's database type, so each subclass emits the
        // SQL of its own dialect.
        String[] lines = sql.getCommandWithoutNeutral(this.getSqlDbType()).split("[\r\n]");
        for (String line : lines) {
            if (!StringUtil.rtrim(line).isEmpty()) {
                // Each line is trimmed and followed by one space so consecutive appends do not
                // fuse. "SELECT A" and "FROM T" become "SELECT A FROM T ". Placeholders are
                // rewritten per line, so an '@name' must not be split across lines.
                isw.indentWriteLine("sbSql.append(\"" + this.transferSqlPlaceHolder(line.trim()) + " \");");
            }
        }

        isw.indentWriteLine();
        this.exportJavaLogForSql(isw, functionName);
    }

    /**
     * Export Java SQL update method.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlUpdateById(IndentStreamWriter isw, String functionName) throws IOException {
        isw.indentWriteLine("StringBuilder sbSql = new StringBuilder();");

        isw.indentWriteLine("sbSql.append(\"UPDATE \");");
        isw.indentWriteLine("sbSql.append(\"" + this.table.getUpperName() + " \");");

        isw.indentWrite("sbSql.append(\"SET ");
        this.exportJavaSqlAssign(isw, functionName);
        isw.writeLine(" \");");

        isw.indentWriteLine("sbSql.append(\"WHERE \");");
        isw.indentWrite("sbSql.append(\"");
        this.exportJavaSqlWhereForPk(isw, functionName);
        isw.writeLine("\");");

        isw.indentWriteLine();
        this.exportJavaLogForSql(isw, functionName);
    }

    /**
     * Export Java SQL where for primary key.
     * @param isw IndentStreamWriter
     * @param functionName function name
     * @throws IOException IO exception
     */
    protected void exportJavaSqlWhereForPk(IndentStreamWriter isw, String functionName) throws IOException {
        boolean isFirst = true;
        for (Column column : this.table.getColumns()) {
            if (column.isPrimaryKey() && !column.isVirtual()) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    isw.write(" AND ");
                }
                // Joins PK conditions with AND in table order, for example "ID = ? AND SEQ = ?".
                // This is the order exportJavaExecuteNonQueryForPk and exportJavaExecuteQueryForPk
                // bind the PK values.
                isw.write(column.getUpperName() + " = ?");
            }
        }
    }

    /**
     * Export Java UpdateById method.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     * @throws DdlExporterException DDL parse exception
     */
    protected void exportJavaUpdateById(IndentStreamWriter isw) throws IOException, DdlExporterException {
        String dtoClassName = "Dto" + this.table.getUpperLowerName();
        String dtoObjectName = "dto" + this.table.getUpperLowerName();
        String functionName = "Dbs" + this.table.getUpperLowerName() + "." + "updateById";

        // Javadoc
        this.exportJavaCommentWithDtoReturnsRows(isw, functionName, "Update one record with all fields by PK.");

        // Method
        isw.indentWriteLine("public int updateById(" + dtoClassName + " " + dtoObjectName + ")");
        isw.indentIncrease();
        isw.indentIncrease();
        isw.indentWriteLine("throws ExceptionDbBase {");
        isw.indentDecrease();

        // DTO in log
        this.exportJavaLogForDtoIn(isw, functionName);
        isw.indentWriteLine();

        // SQL
        this.exportJavaSqlUpdateById(isw, functionName);

        isw.indentWriteLine("try {");
        isw.indentIncrease();

        // PreparedStatement
        this.exportJavaExecuteNonQueryForDto(isw, functionName);

        // Return rows
        isw.indentWriteLine("return rows;");

        isw.indentDecrease();
        isw.indentWrite("}");

        // Catch
        this.exportJavaSqlExceptionWithDuplicateKey(isw, functionName);

        isw.indentDecrease();
        isw.indentWriteLine("}");
    }

    /**
     * Export SQL.
     * @param fw FileWriter
     * @throws DdlExporterException DDL parse exception
     * @throws IOException IO exception
     */
    protected void exportSql(FileWriter fw) throws DdlExporterException, IOException {
        IndentStreamWriter isw = new IndentStreamWriter(fw);

        // table name
        if (StringUtil.isNullOrEmpty(this.table.getName())) {
            throw new DdlExporterException("Missing table name");
        }
        this.exportSqlDropTable(isw);
        isw.indentWrite("CREATE TABLE ");
        isw.writeLine(this.table.getUpperName());
        isw.indentWriteLine("(");
        isw.indentIncrease();

        // column
        boolean first = true;
        // A comma and newline are written before each column except the first, so the last column
        // line has no trailing comma. The primary key clause below adds its own leading comma.
        for (Column column : this.table.getColumns()) {
            if (column.isVirtual()) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                isw.writeLine(",");
            }
            // A column with an empty name stops generation. The table name is checked the same way
            // before any output is written.
            if (StringUtil.isNullOrEmpty(column.getName())) {
                throw new DdlExporterException("Missing column name");
            }
            isw.indentWrite(column.getUpperName());
            isw.write(" ");
            isw.write(this.getDbType(column));
            // Columns are nullable unless isAllowNull() is false, in which case NOT NULL follows
            // the type.
            if (!column.isAllowNull()) {
                isw.write(" NOT NULL");
            }
            // getDefaultValue returns an empty string when no default is set, so nothing is
            // appended in that case.
            isw.write(this.getDefaultValue(column));
        }

        // primary key
        if (this.table.hasPk()) {
            // The constraint clause lists PK columns with the same filter and order used by the
            // WHERE clauses of the generated Java.
            isw.writeLine(",");
            // getPkConstraint returns an empty prefix in this base, so the clause begins directly
            // with "PRIMARY KEY (".
            isw.indentWrite(this.getPkConstraint(this.table));
            isw.write("PRIMARY KEY (");

            boolean firstKey = true;
            for (Column column : this.table.getColumns()) {
                if (column.isPrimaryKey() && !column.isVirtual()) {
                    if (firstKey) {
                        firstKey = false;
                    } else {
                        isw.write(", ");
                    }
                    isw.write(column.getUpperName());
                }
            }

            isw.write(")");
        }
        isw.writeLine();
        isw.indentDecrease();
        isw.indentWrite(")");

        // tablespace
        if (!this.table.getTablespace().isEmpty()) {
            isw.write(this.getTableTablespace());
        }
        isw.writeLine(this.getSqlStatementBreak());

        // indexes
        for (Index index : this.table.getIndexes()) {
            isw.indentWrite("CREATE ");
            if (index.isUnique()) {
                isw.write("UNIQUE ");
            }
            isw.write("INDEX ");
            isw.write(index.getUpperName());
            isw.write(" ON ");
            isw.write(this.table.getUpperName());
            isw.write("(");
            boolean firstField = true;
            for (int j = 0; j < index.getIndexFields().size(); j++) {
                IndexField indexField = index.getIndexFields().get(j);
                if (firstField) {
                    firstField = false;
                } else {
                    isw.write(", ");
                }
                isw.write(indexField.getUpperName());
                isw.write(" ");
                // A sort type other than ASC or DESC writes nothing, which leaves a trailing space
                // after the field name.
                switch (indexField.getSortType()) {
                case ASC:
                    isw.write("ASC");
                    break;
                case DESC:
                    isw.write("DESC");
                    break;
                default:
                    break;
                }
            }
            isw.write(")");

            // tablespace
            if (!index.getTablespace().isEmpty()) {
                isw.write(this.getIndexTablespace(index));
            }
            isw.writeLine(this.getSqlStatementBreak());
        }

        isw.close();
    }

    /**
     * Export SQL drop table.
     * @param isw IndentStreamWriter
     * @throws IOException IO exception
     */
    protected void exportSqlDropTable(IndentStreamWriter isw) throws IOException {
        // The script drops the table before creating it, so running it again rebuilds the table
        // from scratch.
        isw.indentWrite("DROP TABLE ");
        isw.write(this.table.getUpperName());
        isw.writeLine(this.getSqlStatementBreak());
        isw.indentWriteLine(); // empty row
    }

    /**
     * Get SQL data type text by DDL definition.
     * @param column column for property
     * @return SQL data type text
     * @throws DdlExporterException DDL parse exception
     */
    protected String getDbType(Column column) throws DdlExporterException {
        // This base maps every date and time kind to DATETIME. An unrecognised type yields an
        // empty string, which leaves the column with no type in the DDL.
        switch (column.getType()) {
        case CHAR:
            return "CHAR(" + column.getLength() + ")";
        case VARCHAR:
            return "VARCHAR(" + column.getLength() + ")";
        case DATE:
        case TIME:
        case DATETIME:
        case TIMESTAMP:
            return "DATETIME";
        case INTEGER:
            return "INTEGER";
        case DECIMAL:
            // A scale of zero leaves out the second number. Length 10 with scale 0 gives
            // "DECIMAL(10)", while length 10 with scale 2 gives "DECIMAL(10, 2)".
            if (column.getDecimal() == 0) {
                return "DECIMAL(" + column.getLength() + ")";
            }
            return "DECIMAL(" + column.getLength() + ", " + column.getDecimal() + ")";
        case CLOB:
            return "CLOB";
        default:
            return "";
        }
    }

    /**
     * Get default value SQL text by DDL definition.
     * @param column column for property
     * @return default value SQL text
     * @throws DdlExporterException DDL parse exception
     */
    protected String getDefaultValue(Column column) throws DdlExporterException {
        StringBuilder sb = new StringBuilder();
        // Numeric defaults are written bare and all others quoted. INTEGER default 0 gives "
        // DEFAULT 0", and CHAR default N gives " DEFAULT 'N'". The value is inserted as it stands.
        if (!StringUtil.isNullOrEmpty(column.getDefault())) {
            switch (column.getType()) {
            case INTEGER:
            case DECIMAL:
                sb.append(" DEFAULT ");
                sb.append(column.getDefault());
                break;
            default:
                sb.append(" DEFAULT '");
                sb.append(column.getDefault());
                sb.append("'");
                break;
            }
        }
        return sb.toString();
    }


    /**
     * Get index's tablespace SQL text by DDL definition.
     * @param index index object
     * @return index's tablespace SQL text
     */
    protected String getIndexTablespace(Index index) {
        // The leading space lets the clause follow the closing parenthesis directly, as in ")
        // TABLESPACE IDX".
        return " TABLESPACE " + index.getTablespace().toUpperCase();
    }

    /**
     * Get SQL primary key constraint.
     * @param table table representation object
     * @return SQL primary key constraint
     */
    protected String getPkConstraint(Table table) {
        return "";
    }

    /**
     * Get SQL statement break character.
     * @return return SQL statement break character
     */
    protected String getSqlStatementBreak() {
        // Terminates each statement in the script. A subclass can return a different separator.
        return ";";
    }

    /**
     * Get table's tablespace SQL text by DDL definition.
     * @return table's tablespace SQL text
     */
    protected String getTableTablespace() {
        return " TABLESPACE " + this.table.getTablespace().toUpperCase();
    }

    /**
     * Transfer SQL place holder by DDL definition.
     * Place holder is like @name in SQL definition,
     * should be replace to '?' when generate Java SQL.
     * @param sql SQL text should be transferred
     * @return transferred SQL text
     */
    protected String transferSqlPlaceHolder(String sql) {
        // Rewrites every '@' as a placeholder, wherever it appears in the line. The '@' and the
        // letters, digits and underscores that follow it become a single '?'. For example, "WHERE
        // ID = @id AND NM = @user_name" becomes "WHERE ID = ? AND NM = ?". A lone '@' followed by
        // a space or punctuation becomes '?' by itself. Each pass removes exactly one '@', so the
        // outer loop always ends.
        String result = sql;
        int start;
        // The search restarts from the beginning of the rewritten string on each pass. This is
        // correct only because '?' is never an '@', so replaced text is never matched again.
        while ((start = result.indexOf('@')) != -1) {
            int end = start + 1;
            while (end < result.length()
                    && ((result.charAt(end) >= 'a' && result.charAt(end) <= 'z')
                        || (result.charAt(end) >= 'A' && result.charAt(end) <= 'Z')
                        || (result.charAt(end) >= '0' && result.charAt(end) <= '9')
                        || result.charAt(end) == '_')) {
                end++;
            }
            // The range start..end is half-open, so the character at end is kept. In "@id)", the
            // ')' stays and the result is "?)".
            result = result.substring(0, start) + "?" + result.substring(end);
        }
        return result;
    }

}
