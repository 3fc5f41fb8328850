package cn.com.bridator.jsynframe.tools.ddlparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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

    @TempDir
    Path dir;

    @ParameterizedTest
    @CsvSource({
        "oracle, 'NAME VARCHAR2(40),|ALARM DATE NOT NULL,|MEMO CLOB NOT NULL,'",
        "sqlserver, 'BIRTH DATETIME NOT NULL,|MEMO VARCHAR(MAX) NOT NULL,|GO'",
        "db2, 'ALARM TIME NOT NULL,|UPDATED TIMESTAMP NOT NULL,|CREATE INDEX IX_ALL_TYPES_NAME ON ALL_TYPES(NAME DESC);'" })
    public void generatesDialectSqlAndJavaThatCompiles(String dbType, String sqlLines) throws Exception {
        // Relative, so the generated package is named from the folders below target only.
        Path dir = Files.createTempDirectory(Paths.get("target"), "ddl");
        Files.copy(Paths.get(getClass().getResource("/AllTypes.ddl").toURI()), dir.resolve("AllTypes.ddl"));
        DdlParser.main(new String[] { dir.toString(), dbType });

        List<String> sql = Files.readAllLines(dir.resolve("sql/AllTypes.sql"));
        for (String line : sqlLines.split("\\|")) {
            assertTrue(sql.stream().anyMatch(l -> l.trim().equals(line)), line + " not in " + sql);
        }
        List<String> arguments = new ArrayList<String>(List.of("-d", dir.resolve("classes").toString(),
                "-classpath", System.getProperty("java.class.path")));
        try (Stream<Path> files = Files.walk(dir)) {
            files.filter(f -> f.toString().endsWith(".java")).forEach(f -> arguments.add(f.toString()));
        }
        assertEquals(4, arguments.size() - 2);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
    }

    @Test
    public void mainRefusesMissingArgumentsAFileAndAnUnknownType() throws Exception {
        Files.copy(Paths.get(getClass().getResource("/AllTypes.ddl").toURI()), dir.resolve("AllTypes.ddl"));
        String file = dir.resolve("AllTypes.ddl").toString();

        assertTrue(assertThrows(Exception.class, () -> DdlParser.main(new String[] { dir.toString() }))
                .getMessage().startsWith("DdlParser missing argument"));
        assertTrue(assertThrows(Exception.class, () -> DdlParser.main(new String[] { file, "oracle" }))
                .getMessage().endsWith("is not a directory!!"));
        assertEquals("Unknown database type:mysql",
                assertThrows(DdlExporterException.class, () -> DdlParser.main(new String[] { dir.toString(), "mysql" })).getMessage());
        assertTrue(!new File(dir.toFile(), "dbsbase").exists());
    }
}
