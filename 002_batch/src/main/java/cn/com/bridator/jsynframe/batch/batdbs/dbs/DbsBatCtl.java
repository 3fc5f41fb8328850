/*
 * Binds the inherited DbsBatCtlBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatCtlBase;

import java.sql.Connection;

public class DbsBatCtl extends DbsBatCtlBase {
    public DbsBatCtl(Connection connection) {
        super(connection);
    }
}
