package cn.com.bridator.jsynframe.batch.example;

import cn.com.bridator.jsynframe.batch.batch.BatchParameters;
import cn.com.bridator.jsynframe.batch.batch.BatchServerBase;
import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.ExceptionBase;

/**
 * Example sub-step program: does units 1 to 3, going on after the restart point that getCommit()
 * gives, and records each finished unit with setCommit().
 */
public class ExampleSubstep extends BatchServerBase {

    private static final int UNITS = 3;

    public ExampleSubstep(BatchParameters batchParameters) throws ExceptionBase {
        super(batchParameters);
    }

    @Override
    protected boolean execute() throws ExceptionBase {
        String commit = getCommit().trim();
        for (int unit = commit.isEmpty() ? 1 : Integer.parseInt(commit) + 1; unit <= UNITS; unit++) {
            System.out.println("ExampleSubstep [" + getBatchParameters() + "] unit " + unit + " of " + UNITS);
            setCommit(String.valueOf(unit));
            // Each unit is kept, so a rerun goes on after it.
            DatabaseManager.commit(connection);
        }
        return true;
    }
}
