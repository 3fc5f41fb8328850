/*
 * Binds the inherited DbsBatDimInfoBase operations to a JDBC Connection supplied by the caller.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatDimInfoBase;

import java.sql.Connection;

public class DbsBatDimInfo extends DbsBatDimInfoBase {
    public DbsBatDimInfo(Connection connection) {
        super(connection);
    }
}
