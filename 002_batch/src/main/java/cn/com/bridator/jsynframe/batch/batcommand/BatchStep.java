/*
 * Read-only record of one step in a task run. It holds the step's id, name, status, priority,
 * start and end times, and nine sub-step counters that listTask prints under the INI to STD
 * columns.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import java.util.Date;

public class BatchStep {
    private String stepId;
    private BatchRunStatus runStatus;
    private long priority;
    private Date startTime;
    /**
     * Start and end times may be null; the console prints blanks for them.
     */
    private Date endTime;

    /**
     * One counter for each status except SKIPPED, in the same order as the console's header: not
     * started, ready, running, end, error, fix, stop, force stop, stopped.
     */
    private long countNotStart;
    private long countReady;
    private long countRunning;
    private long countEnd;
    private long countError;
    private long countFix;
    private long countStop;
    private long countForceStop;
    private long countStopped;

    private String stepName;

    /**
     * The arguments are positional. Nine adjacent longs sit between endTime and stepName, so
     * passing them in the wrong order still compiles and only shows up as wrong columns.
     */
    public BatchStep(String stepId, BatchRunStatus runStatus, long priority, Date startTime, Date endTime, long countNotStart, long countReady, long countRunning, long countEnd, long countError,
            long countFix, long countStop, long countForceStop, long countStopped, String stepName) {
        this.stepId = stepId;
        this.runStatus = runStatus;
        this.priority = priority;
        this.startTime = startTime;
        this.endTime = endTime;
        this.countNotStart = countNotStart;
        this.countReady = countReady;
        this.countRunning = countRunning;
        this.countEnd = countEnd;
        this.countError = countError;
        this.countFix = countFix;
        this.countStop = countStop;
        this.countForceStop = countForceStop;
        this.countStopped = countStopped;
        this.stepName = stepName;
    }

    public String getStepId() {
        return stepId;
    }

    public BatchRunStatus getRunStatus() {
        return runStatus;
    }

    public long getPriority() {
        return priority;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public long getCountNotStart() {
        return countNotStart;
    }

    public long getCountReady() {
        return countReady;
    }

    public long getCountRunning() {
        return countRunning;
    }

    public long getCountEnd() {
        return countEnd;
    }

    public long getCountError() {
        return countError;
    }

    public long getCountFix() {
        return countFix;
    }

    public long getCountStop() {
        return countStop;
    }

    public long getCountForceStop() {
        return countForceStop;
    }

    public long getCountStopped() {
        return countStopped;
    }

    public String getStepName() {
        return stepName;
    }
}
