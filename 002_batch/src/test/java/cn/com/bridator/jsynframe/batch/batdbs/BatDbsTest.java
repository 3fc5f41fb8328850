/*
 * Checks the batch table classes against a live database. One test wraps a real connection in a
 * proxy that records every prepared statement it hands out. Through it, the test runs lookups that
 * find nothing, counts over no rows and a duplicate insert, then checks that each recorded
 * statement ended up closed. The other test seeds two tables and checks the row counts that
 * updateById returns for a matching key and a non-matching key.
 */
package cn.com.bridator.jsynframe.batch.batdbs;

import static cn.com.bridator.jsynframe.batch.BatchTestSupport.BAT_DATE;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.reset;
import static cn.com.bridator.jsynframe.batch.BatchTestSupport.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatCount;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatDimInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatMachine;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatSubstepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatTaskRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepExclBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepRelyBase;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatDimInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepExcl;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepRely;
import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.ExceptionDbBase;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The table classes against the database, through a connection that records what they prepare.
 */
public class BatDbsTest {

    /**
     * Filled by the proxy from recording(). JUnit Jupiter makes a new test object for each method
     * by default, so the count never carries over from another test.
     */
    private final List<PreparedStatement> statements = new ArrayList<PreparedStatement>();

    @BeforeEach
    public void setUp() throws Exception {
        // Runs the shared support's reset() first, so the lookups of id 9 and the first insert of
        // D1 do not meet rows left by another test.
        reset();
    }

    private Connection recording(Connection real) {
        // Every Connection call is passed unchanged to the real connection by reflection. Only
        // results that are PreparedStatements are kept, so the test sees each statement without
        // changing how the table classes use the connection.
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
                (proxy, method, args) -> {
                    Object result = method.invoke(real, args);
                    if (result instanceof PreparedStatement) {
                        statements.add((PreparedStatement) result);
                    }
                    return result;
                });
    }

    @Test
    public void lookupsOfMissingRowsCountsAndDuplicateInsertsCloseTheirStatements() throws Exception {
        // The real connection is held apart from the proxy, so the finally block closes it
        // directly.
        Connection real = DatabaseManager.getConnection();
        Connection connection = recording(real);
        try {
            DbsBatMachine machine = new DbsBatMachine(connection);
            assertNull(machine.getById(9L));
            assertNull(machine.getByIdWithLock(9L));
            assertNull(machine.getByIdWithNoLock(9L));
            assertNull(machine.getByType("P"));
            DbsBatSubstepRtm substep = new DbsBatSubstepRtm(connection);
            assertNull(substep.getById(9L, "S1", 0L));
            assertNull(substep.getByIdWithLock(9L, "S1", 0L));
            assertNull(substep.getByIdWithNoLock(9L, "S1", 0L));
            assertNull(new DbsBatTaskRtm(connection).getTaskByRuntimeId(9L));
            DbsBatCount count = new DbsBatCount(connection);
            assertEquals(0L, count.getSubstepsCountByStatus(9L, "S1", "2").getCount());
            assertEquals(0L, count.getErrorStepCountByRuntimeId(9L).getCount());
            assertEquals(0L, count.getErrorSubstepCountByRuntimeId(9L).getCount());
            assertEquals(0L, count.getStopSubstepCountByRuntimeId(9L).getCount());
            assertEquals(0L, count.getTaskCountByDate("T1", BAT_DATE).getCount());
            DtoBatDimInfo dim = new DtoBatDimInfo();
            dim.setDimTypeId("BR");
            dim.setDimensionId("D1");
            dim.setDimensionName("One");
            DbsBatDimInfo dimInfo = new DbsBatDimInfo(connection);
            dimInfo.insert(dim);
            // The second insert of the same dimension row must fail with ExceptionDbBase. Its
            // statement is still expected to be closed.
            assertThrows(ExceptionDbBase.class, () -> dimInfo.insert(dim));

            // Fifteen statements, one per call: four machine lookups, three sub-step lookups, one
            // task lookup, five counts and two inserts.
            assertEquals(15, statements.size());
            // Closure is checked on every statement, including those whose lookup found no row or
            // whose insert failed.
            for (PreparedStatement ps : statements) {
                assertTrue(ps.isClosed());
            }
        } finally {
            DatabaseManager.close(real);
        }
    }

    @Test
    public void updateByIdOfATableOfKeysCountsTheRow() throws Exception {
        // One row in each table. The DTOs below name every column of that row.
        update("INSERT INTO BAT_STEP_EXCL (GROUP_ID, TASK_ID, STEP_ID) VALUES (1, 'T1', 'S1')");
        update("INSERT INTO BAT_STEP_RELY (TASK_ID, STEP_ID, RELY_STEP_ID) VALUES ('T1', 'S2', 'S1')");
        Connection connection = DatabaseManager.getConnection();
        try {
            DtoBatStepExcl excl = new DtoBatStepExcl();
            excl.setGroupId(1L);
            excl.setTaskId("T1");
            excl.setStepId("S1");
            // The empty anonymous subclass makes the base class itself do the update. Every value
            // matches the seeded row, so one row is counted.
            assertEquals(1, new DbsBatStepExclBase(connection) {
            }.updateById(excl));
            DtoBatStepRely rely = new DtoBatStepRely();
            rely.setTaskId("T1");
            rely.setStepId("S2");
            // S9 differs from the seeded RELY_STEP_ID S1, so no row matches and updateById returns
            // 0 rather than throwing.
            rely.setRelyStepId("S9");
            assertEquals(0, new DbsBatStepRelyBase(connection) {
            }.updateById(rely));
        } finally {
            DatabaseManager.close(connection);
        }
    }
}
