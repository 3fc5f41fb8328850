/*
 * Binds the inherited DbsBatSubstepRtmBase operations to a JDBC Connection the caller supplies,
 * adding nothing.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatSubstepRtmBase;

import java.sql.Connection;

public class DbsBatSubstepRtm extends DbsBatSubstepRtmBase {
    public DbsBatSubstepRtm(Connection connection) {
        super(connection);
    }
}
