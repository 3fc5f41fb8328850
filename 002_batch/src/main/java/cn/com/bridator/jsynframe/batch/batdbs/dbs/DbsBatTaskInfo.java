/*
 * Binds the inherited DbsBatTaskInfoBase operations to a JDBC Connection the caller supplies,
 * adding nothing.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatTaskInfoBase;

import java.sql.Connection;

public class DbsBatTaskInfo extends DbsBatTaskInfoBase {
    public DbsBatTaskInfo(Connection connection) {
        super(connection);
    }
}
