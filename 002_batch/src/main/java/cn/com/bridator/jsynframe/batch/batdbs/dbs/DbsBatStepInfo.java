/*
 * Binds the inherited DbsBatStepInfoBase operations to a JDBC Connection the caller supplies,
 * adding nothing.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepInfoBase;

import java.sql.Connection;

public class DbsBatStepInfo extends DbsBatStepInfoBase {
    public DbsBatStepInfo(Connection connection) {
        super(connection);
    }
}
