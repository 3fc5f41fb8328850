/*
 * Binds the inherited DbsBatDateInfoBase operations to a JDBC Connection the caller supplies,
 * adding nothing.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dbs;

import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatDateInfoBase;

import java.sql.Connection;

public class DbsBatDateInfo extends DbsBatDateInfoBase {
    public DbsBatDateInfo(Connection connection) {
        super(connection);
    }
}
