/*
 * Binds the inherited DbsBatCountBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatCountBase;

import java.sql.Connection;

public class DbsBatCount extends DbsBatCountBase {
    public DbsBatCount(Connection connection) {
        super(connection);
    }
}
