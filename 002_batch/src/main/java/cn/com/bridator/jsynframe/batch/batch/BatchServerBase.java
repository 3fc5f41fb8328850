/*
 * Runs one batch sub-step: a subclass supplies execute, and the final methods wrap it with status
 * bookkeeping through BatchManager. Callers must call init, then run, then shutdown. init opens
 * the shared connection and commits the READY-to-RUNNING change, run executes and records the
 * outcome, and shutdown closes the connection.
 */
package cn.com.bridator.jsynframe.batch.batch;

import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.ExceptionBase;
import cn.com.bridator.jsynframe.util.ExceptionDbSql;
import cn.com.bridator.jsynframe.util.LogManager;
import cn.com.bridator.jsynframe.util.ServerBase;

import java.sql.Connection;

public abstract class BatchServerBase extends ServerBase {
    
    protected Connection connection;
    
    private BatchManager batchManager;
    
    private BatchParameters batchParameters;
    
    public BatchServerBase(BatchParameters batchParameters) throws ExceptionBase {
        
        this.batchParameters = batchParameters;
        
        this.batchManager = new BatchManager();
    }
    
    public BatchParameters getBatchParameters() {
        
        return batchParameters;
    }
    
    public void end(boolean success) throws ExceptionBase {
        
        // Thread.interrupted also clears the interrupt flag, so the first of these checks to see
        // an interrupt consumes it.
        if(Thread.interrupted()) {
            
            throw new BatchInterruptedException();
        }
        
        batchManager.end(connection, batchParameters, success);
    }
    
    public String getCommit() throws ExceptionBase {
        
        if(Thread.interrupted()) {
            
            throw new BatchInterruptedException();
        }
        
        return batchManager.getCommit(connection, batchParameters);
    }
    
    public void setCommit(String commitPoint) throws ExceptionBase {
        
        if(Thread.interrupted()) {
            
            throw new BatchInterruptedException();
        }
        
        batchManager.setCommit(connection, batchParameters, commitPoint);
    }
    
    public final void init() throws ExceptionBase {
        
        connection = DatabaseManager.getConnection();
        
        try {
            
            batchManager.start(connection, batchParameters);
            
            DatabaseManager.commit(connection);
        }
        finally {
            
            // Also runs after a successful commit, when nothing is left to undo; on failure it
            // discards the partial update before the exception propagates.
            DatabaseManager.rollback(connection);
        }
    }

    public final void run() throws ExceptionBase {
        
        try {
            
            boolean result = execute();
            
            end(result);
            
            DatabaseManager.commit(connection);
        }
        catch(BatchInterruptedException e) {
            
            // Caught before ExceptionBase because it is a subclass. An interrupted run only rolls
            // back and never calls end, so the sub-step row keeps its last committed status.
            LogManager.log(BatchConstants.CATEGORY_BATSUBSTEP, "Batch sub-step was interrupted.", e);
            
            DatabaseManager.rollback(connection);
        }
        catch(ExceptionBase e) {
            
            LogManager.log(BatchConstants.CATEGORY_BATSUBSTEP, "Batch sub-step failure.", e);
            
            DatabaseManager.rollback(connection);
            
            // After the rollback, end(false) marks the sub-step STOPPED or ERROR in a fresh change
            // that is then committed; if end itself throws, the exception leaves run.
            end(false);
            
            DatabaseManager.commit(connection);
        }
    }
    
    public final void shutdown() throws ExceptionDbSql {
        
        DatabaseManager.close(connection);
    }

    abstract protected boolean execute() throws ExceptionBase;
}
