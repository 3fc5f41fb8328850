/*
 * Binds the inherited DbsBatTaskDimBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatTaskDimBase;

import java.sql.Connection;

public class DbsBatTaskDim extends DbsBatTaskDimBase {
    public DbsBatTaskDim(Connection connection) {
        super(connection);
    }
}
