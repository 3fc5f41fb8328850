/*
 * Binds the inherited DbsBatStepRtmBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepRtmBase;

import java.sql.Connection;

public class DbsBatStepRtm extends DbsBatStepRtmBase {
    public DbsBatStepRtm(Connection connection) {
        super(connection);
    }
}
