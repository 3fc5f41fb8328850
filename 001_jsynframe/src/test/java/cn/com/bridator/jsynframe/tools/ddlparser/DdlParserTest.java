/*
 * Runs DdlParser on a copy of the AllTypes.ddl test resource in a fresh folder and checks what it
 * writes. One test looks for dialect lines in sql/AllTypes.sql and compiles the Java output with
 * the system compiler against the test class path. Another compiles it with hand-written Dbs
 * subclasses, loads them through a URLClassLoader and runs them on the configured database through
 * a Connection proxy that records every PreparedStatement. The last checks how main refuses bad
 * arguments. Generation must come before compiling, and compiling before loading from dir/classes.
 */
package cn.com.bridator.jsynframe.tools.ddlparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.bridator.jsynframe.util.ConfigurationManager;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Generates from AllTypes.ddl (every column type, a CLOB in a select and a cursor SQL) and compiles
 * the result against this module.
 */
public class DdlParserTest {

    /**
     * JUnit supplies a new empty folder for each test; only the argument test uses it, since the
     * other two declare their own folder under target.
     */
    @TempDir
    Path dir;

    /**
     * Each row gives a database type and the SQL lines expected for it, joined by '|'; every such
     * line must equal, once trimmed, a whole line of the output, so the sqlserver row needs a line
     * that is GO alone.
     */
    @ParameterizedTest
    @CsvSource({
        "oracle, 'NAME VARCHAR2(40),|ALARM DATE NOT NULL,|MEMO CLOB NOT NULL,'",
        "sqlserver, 'BIRTH DATETIME NOT NULL,|MEMO VARCHAR(MAX) NOT NULL,|GO'",
        "db2, 'ALARM TIME NOT NULL,|UPDATED TIMESTAMP NOT NULL,|CREATE INDEX IX_ALL_TYPES_NAME ON ALL_TYPES(NAME DESC);'" })
    public void generatesDialectSqlAndJavaThatCompiles(String dbType, String sqlLines) throws Exception {
        // Relative, so the generated package is named from the folders below target only.
        Path dir = Files.createTempDirectory(Paths.get("target"), "ddl");
        // Paths.get of the resource URI works only while the resource is a plain file on disk;
        // Files.copy fails if the target exists, which the fresh folder rules out.
        Files.copy(Paths.get(getClass().getResource("/AllTypes.ddl").toURI()), dir.resolve("AllTypes.ddl"));
        DdlParser.main(new String[] { dir.toString(), dbType });

        List<String> sql = Files.readAllLines(dir.resolve("sql/AllTypes.sql"));
        // split takes a regular expression, where a bare | would mean alternation, so it is
        // escaped.
        for (String line : sqlLines.split("\\|")) {
            assertTrue(sql.stream().anyMatch(l -> l.trim().equals(line)), line + " not in " + sql);
        }
        // One table must give exactly two .java files; compile has already asserted that javac
        // exits with 0.
        assertEquals(2, compile(dir));
    }

    /** Compiles every .java file below dir into dir/classes; returns how many there were. */
    private static int compile(Path dir) throws Exception {
        // The list starts with four entries (-d, the output folder, -classpath and the test's own
        // class path, so generated code can use jsynframe classes); the return value subtracts
        // them, so 6 entries give 2 files.
        List<String> arguments = new ArrayList<String>(List.of("-d", dir.resolve("classes").toString(),
                "-classpath", System.getProperty("java.class.path")));
        // Files.walk keeps the folder open while streaming, so it is closed by try-with-resources.
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(f -> f.toString().endsWith(".java")).forEach(f -> arguments.add(f.toString()));
        }
        // Null streams send javac messages to the standard ones, and 0 means every file compiled;
        // getSystemJavaCompiler gives null on a runtime without javac, so these tests need a JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
        return arguments.size() - 4;
    }

    /**
     * Checks that the generated insert, lookups and update keep non-ASCII text in the CLOB column
     * and close every PreparedStatement they prepare.
     */
    @Test
    public void generatedCodeKeepsNonAsciiClobTextAndClosesItsStatements() throws Exception {
        Path dir = Files.createTempDirectory(Paths.get("target"), "ddl");
        Files.copy(Paths.get(getClass().getResource("/AllTypes.ddl").toURI()), dir.resolve("AllTypes.ddl"));
        // A table of keys alone.
        Files.writeString(dir.resolve("Pair.ddl"), "<table><table_name>pair</table_name><columns>"
                + "<column name=\"left_id\" type=\"integer\" primary_key=\"true\"/>"
                + "<column name=\"right_id\" type=\"char(5)\" primary_key=\"true\"/></columns></table>");
        DdlParser.main(new String[] { dir.toString(), "oracle" });
        // The package of the generated base class is read from its package line; replaceAll strips
        // "package " and ";" to leave the bare name.
        String dbsPackage = Files.readAllLines(dir.resolve("dbsbase/DbsAllTypesBase.java")).stream()
                .filter(l -> l.startsWith("package ")).findFirst().get().replaceAll("package |;", "");
        for (String table : new String[] { "AllTypes", "Pair" }) {
            // The concrete Dbs classes are written here: each extends the generated base and
            // passes its Connection to super, so the base must offer that constructor or compiling
            // fails.
            Files.writeString(dir.resolve("dbsbase/Dbs" + table + ".java"), "package " + dbsPackage + "; public class Dbs" + table
                    + " extends Dbs" + table + "Base { public Dbs" + table + "(java.sql.Connection c) { super(c); } }");
        }
        // The file count is not checked here, since two tables and the two hand-written classes
        // change it.
        compile(dir);

        Connection real = DriverManager.getConnection(ConfigurationManager.getDatabaseUrl(),
                ConfigurationManager.getDatabaseUserName(), ConfigurationManager.getDatabasePassword());
        List<PreparedStatement> statements = new ArrayList<PreparedStatement>();
        // Every call is forwarded to the real connection by reflection; each PreparedStatement
        // returned is kept so the test can check at the end that all of them were closed.
        Connection connection = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, method, args) -> {
                    Object result = method.invoke(real, args);
                    if (result instanceof PreparedStatement) {
                        statements.add((PreparedStatement) result);
                    }
                    return result;
                });
        // The parent loader is the test's own, so the generated classes find the jsynframe classes
        // while being loaded fresh from dir/classes.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.resolve("classes").toUri().toURL() },
                getClass().getClassLoader())) {
            // A temporary table lives only in the session of real; the proxy uses that same
            // session, so generated code sees the table, and it is gone once real closes.
            // Statements made directly on real are not recorded.
            real.createStatement().execute("CREATE TEMP TABLE ALL_TYPES (ID BIGINT, CODE CHAR(5), NAME VARCHAR(40), "
                    + "AMOUNT DECIMAL(10,2), BIRTH DATE, ALARM TIME, UPDATED TIMESTAMP, STAMP TIMESTAMP, MEMO TEXT)");
            // The DTO class name is built from the Dbs package by replacing dbsbase, so
            // a.b.dbsbase becomes a.b.dto.DtoAllTypes.
            Class<?> dtoClass = loader.loadClass(dbsPackage.replace("dbsbase", "dto.DtoAllTypes"));
            Object dto = dtoClass.getConstructor().newInstance();
            // values and names line up by index; each setter is looked up by the value's runtime
            // class, so 1L must find a Long setter and the dates their java.sql types.
            Object[] values = { 1L, "A", "n", BigDecimal.ONE, Date.valueOf("2026-06-15"), Time.valueOf("08:00:00"),
                    Timestamp.valueOf("2026-06-15 08:00:00"), Timestamp.valueOf("2026-06-15 08:00:00"), "中文备注" };
            String[] names = { "Id", "Code", "Name", "Amount", "Birth", "Alarm", "Updated", "Stamp", "Memo" };
            for (int i = 0; i < names.length; i++) {
                dtoClass.getMethod("set" + names[i], values[i].getClass()).invoke(dto, values[i]);
            }
            // Built on the proxy, so every statement it prepares is counted.
            Object dbs = loader.loadClass(dbsPackage + ".DbsAllTypes").getConstructor(Connection.class).newInstance(connection);
            dbs.getClass().getMethod("insert", dtoClass).invoke(dbs, dto);

            Method getById = dbs.getClass().getMethod("getById", Long.class, String.class);
            assertEquals("中文备注", dtoClass.getMethod("getMemo").invoke(getById.invoke(dbs, 1L, "A")));
            // No row has ID 2, so the lookup must give null rather than throw.
            assertNull(getById.invoke(dbs, 2L, "A"));
            // getByName comes from the select in the DDL and must read the CLOB just as getById
            // does.
            Object byName = dbs.getClass().getMethod("getByName", String.class).invoke(dbs, "n");
            assertEquals("中文备注", dtoClass.getMethod("getMemo").invoke(byName));

            real.createStatement().execute("CREATE TEMP TABLE PAIR (LEFT_ID BIGINT, RIGHT_ID CHAR(5))");
            real.createStatement().execute("INSERT INTO PAIR VALUES (1, 'A    ')");
            Class<?> pairClass = loader.loadClass(dbsPackage.replace("dbsbase", "dto.DtoPair"));
            Object pair = pairClass.getConstructor().newInstance();
            pairClass.getMethod("setLeftId", Long.class).invoke(pair, 1L);
            pairClass.getMethod("setRightId", String.class).invoke(pair, "A");
            Object dbsPair = loader.loadClass(dbsPackage + ".DbsPair").getConstructor(Connection.class).newInstance(connection);
            // CHAR(5) holds 'A' padded with blanks; the update by keys must still find that one
            // row and return 1.
            assertEquals(1, dbsPair.getClass().getMethod("updateById", pairClass).invoke(dbsPair, pair));
            // Five statements in all: one insert, two getById calls, one getByName and one
            // updateById.
            assertEquals(5, statements.size());
            for (PreparedStatement ps : statements) {
                assertTrue(ps.isClosed());
            }
        } finally {
            real.close();
        }
    }

    @Test
    public void mainRefusesMissingArgumentsAFileAndAnUnknownType() throws Exception {
        // The @TempDir folder holds the DDL, so a file path can be given where a folder is
        // required.
        Files.copy(Paths.get(getClass().getResource("/AllTypes.ddl").toURI()), dir.resolve("AllTypes.ddl"));
        String file = dir.resolve("AllTypes.ddl").toString();

        assertTrue(assertThrows(Exception.class, () -> DdlParser.main(new String[] { dir.toString() }))
                .getMessage().startsWith("DdlParser missing argument"));
        assertTrue(assertThrows(Exception.class, () -> DdlParser.main(new String[] { file, "oracle" }))
                .getMessage().endsWith("is not a directory!!"));
        // The unknown type is refused with this exact message and a DdlExporterException.
        assertEquals("Unknown database type:mysql",
                assertThrows(DdlExporterException.class, () -> DdlParser.main(new String[] { dir.toString(), "mysql" })).getMessage());
        // No dbsbase folder exists after the refusals, so none of them wrote output.
        assertTrue(!new File(dir.toFile(), "dbsbase").exists());
    }
}
