/*
 * Turns a stored run-status code into one of ten named values, so listings print a readable name
 * instead of the raw code.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import cn.com.bridator.jsynframe.batch.batch.BatchConstants;
import cn.com.bridator.jsynframe.batch.batch.BatchException;

public class BatchRunStatus {
    public enum Status {
        NOTSTART, READY, RUNNING, END, SKIPPED, ERROR, FIX, STOP, FORCESTOP, STOPPED
    }

    private Status status;

    /**
     * Compares the input with each BatchConstants code in turn. An unmatched string throws
     * BatchException instead of falling back to a default. A null argument fails with
     * NullPointerException at the first equals call.
     */
    public BatchRunStatus(String runStatus) throws BatchException {
        if (runStatus.equals(BatchConstants.RUN_STATUS_NOT_START)) {
            status = Status.NOTSTART;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_READY)) {
            status = Status.READY;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_RUNNING)) {
            status = Status.RUNNING;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_END)) {
            status = Status.END;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_SKIPPED)) {
            status = Status.SKIPPED;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_ERROR)) {
            status = Status.ERROR;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_FIX)) {
            status = Status.FIX;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_STOP)) {
            status = Status.STOP;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_FORCE_STOP)) {
            status = Status.FORCESTOP;
        } else if (runStatus.equals(BatchConstants.RUN_STATUS_STOPPED)) {
            status = Status.STOPPED;
        } else {
            throw new BatchException("Invalid batch running status [" + runStatus + "].");
        }
    }

    @Override
    public String toString() {
        return status.toString();
    }
}
