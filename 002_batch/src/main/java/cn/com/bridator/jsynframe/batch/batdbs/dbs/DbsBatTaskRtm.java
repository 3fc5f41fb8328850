/*
 * Binds the inherited DbsBatTaskRtmBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatTaskRtmBase;

import java.sql.Connection;

public class DbsBatTaskRtm extends DbsBatTaskRtmBase {
    public DbsBatTaskRtm(Connection connection) {
        super(connection);
    }
}
