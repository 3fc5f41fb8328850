/*
 * Read-only summary of one task run, listed by the console's listAllTasks: run id, task id,
 * dimension, business date, status, and start and end times.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import java.util.Date;

public class BatchTask {
    /**
     * The same id the console takes as -r for the commands that act on a run.
     */
    private long runtimeId;
    private String taskId;
    private String dimensionId;
    private Date batDate;
    private BatchRunStatus runStatus;
    /**
     * May be null; the console's listing prints 19 blanks in its place.
     */
    private Date startTime;
    private Date endTime;

    public BatchTask(long runtimeId, String taskId, String dimensionId, Date batDate, BatchRunStatus runStatus, Date startTime, Date endTime) {
        this.runtimeId = runtimeId;
        this.taskId = taskId;
        this.dimensionId = dimensionId;
        this.batDate = batDate;
        this.runStatus = runStatus;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getRuntimeId() {
        return runtimeId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public Date getBatDate() {
        return batDate;
    }

    public BatchRunStatus getRunStatus() {
        return runStatus;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

}
