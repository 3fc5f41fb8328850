/*
 * Binds the inherited DbsBatMachineBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatMachineBase;

import java.sql.Connection;

public class DbsBatMachine extends DbsBatMachineBase {
    public DbsBatMachine(Connection connection) {
        super(connection);
    }
}
