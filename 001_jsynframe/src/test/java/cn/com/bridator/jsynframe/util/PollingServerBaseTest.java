/*
 * Checks two error paths against the configured database: polling goes on after polling() throws,
 * and stopPolling still returns; DatabaseManager.close gives a connection back to the pool even
 * when it throws.
 */
package cn.com.bridator.jsynframe.util;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Polling and pooled connections against the database of jsynframe.xml.
 */
public class PollingServerBaseTest {

    @Test
    public void pollingGoesOnAfterARuntimeExceptionAndStops() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        PollingServerBase server = new PollingServerBase() {
            @Override
            protected void polling(Connection connection) {
                // Only the first call throws, so any later count shows polling survived a
                // RuntimeException.
                if (polls.incrementAndGet() == 1) {
                    throw new IllegalStateException("first poll fails");
                }
            }
        };
        server.setMaxPollingSeconds(1);
        // The test relies on run() returning while polls go on; the loop below waits at most 50 ×
        // 100 ms for a third poll.
        server.run();
        for (int i = 0; i < 50 && polls.get() < 3; i++) {
            Thread.sleep(100);
        }
        assertTrue(polls.get() >= 3, "polls: " + polls.get());
        // stopPolling must return within 10 seconds; preemptive means it runs on another thread
        // and the test fails on timeout.
        assertTimeoutPreemptively(Duration.ofSeconds(10), server::stopPolling);
    }

    @Test
    public void closeReturnsAConnectionWhoseRollbackFailsToThePool() throws Exception {
        Connection admin = DatabaseManager.getConnection();
        try {
            // The pool holds 8: without the return, the eighth getConnection waits for ever.
            assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
                for (int i = 0; i < 8; i++) {
                    Connection connection = DatabaseManager.getConnection();
                    ResultSet rs = connection.createStatement().executeQuery("select pg_backend_pid()");
                    rs.next();
                    // From the admin session, ends the backend of the connection just taken,
                    // waiting up to 5000 ms, so closing that connection must fail.
                    admin.createStatement().execute("select pg_terminate_backend(" + rs.getInt(1) + ", 5000)");
                    assertThrows(ExceptionDbSql.class, () -> DatabaseManager.close(connection));
                }
            });
        } finally {
            DatabaseManager.close(admin);
        }
    }
}
