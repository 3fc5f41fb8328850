/*
 * Carries one row of the BAT_STEP_RTM table, the run-time record of a step. It holds the runtime
 * id the record belongs to, the step id and name, a run status, a priority, and start and end
 * times. Unlike the machine record, the times here are plain Strings, so their format is whatever
 * the caller stores, and no ordering between start and end is checked. Values arrive through the
 * seven-argument constructor or the setters, and toString prints the non-null ones.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_STEP_RTM的DTO类定义
 */
public class DtoBatStepRtm extends DtoBase {
    /**
     * 日志分区
     */
    private Long runtimeId;
    /**
     * 步骤ID
     */
    private String stepId;
    /**
     * 步骤名称
     */
    private String stepName;
    /**
     * 运行状态
     */
    private String runStatus;
    /**
     * 运行优先级
     */
    private Long priority;
    /**
     * 运行开始时间
     */
    private String startTime;
    /**
     * 运行结束时间
     */
    private String endTime;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatStepRtm() {
    }

    /**
     * 构造方法
     * @param runtimeId
     * @param stepId
     * @param stepName
     * @param runStatus
     * @param priority
     * @param startTime
     * @param endTime
     */
    public DtoBatStepRtm(Long runtimeId, String stepId, String stepName,
            String runStatus, Long priority, String startTime, String endTime) {
        // Seven positional parameters. stepName and runStatus are adjacent Strings, as are
        // startTime and endTime, so the caller must keep their order; the compiler cannot detect a
        // swap.
        this.runtimeId = runtimeId;
        this.stepId = stepId;
        this.stepName = stepName;
        this.runStatus = runStatus;
        this.priority = priority;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    /**
     * 取得数据的【日志分区】
     */
    public Long getRuntimeId ( ) {
        // Returns the runtime id as stored; null when never set, so unboxing needs a null check.
        return runtimeId;
    }
    /**
     * 设置数据的【日志分区】
     * @param runtimeId
     */
    public void setRuntimeId ( Long runtimeId ) {
        this.runtimeId = runtimeId;
    }
    /**
     * 取得数据的【步骤ID】
     */
    public String getStepId ( ) {
        return stepId;
    }
    /**
     * 设置数据的【步骤ID】
     * @param stepId
     */
    public void setStepId ( String stepId ) {
        this.stepId = stepId;
    }
    /**
     * 取得数据的【步骤名称】
     */
    public String getStepName ( ) {
        return stepName;
    }
    /**
     * 设置数据的【步骤名称】
     * @param stepName
     */
    public void setStepName ( String stepName ) {
        this.stepName = stepName;
    }
    /**
     * 取得数据的【运行状态】
     */
    public String getRunStatus ( ) {
        return runStatus;
    }
    /**
     * 设置数据的【运行状态】
     * @param runStatus
     */
    public void setRunStatus ( String runStatus ) {
        // runStatus accepts any String, and no transition rules are enforced, so each call simply
        // overwrites the previous status.
        this.runStatus = runStatus;
    }
    /**
     * 取得数据的【运行优先级】
     */
    public Long getPriority ( ) {
        return priority;
    }
    /**
     * 设置数据的【运行优先级】
     * @param priority
     */
    public void setPriority ( Long priority ) {
        this.priority = priority;
    }
    /**
     * 取得数据的【运行开始时间】
     */
    public String getStartTime ( ) {
        return startTime;
    }
    /**
     * 设置数据的【运行开始时间】
     * @param startTime
     */
    public void setStartTime ( String startTime ) {
        // Stored as text without parsing. Comparing two start times as Strings orders them
        // correctly only if both use the same fixed-width format.
        this.startTime = startTime;
    }
    /**
     * 取得数据的【运行结束时间】
     */
    public String getEndTime ( ) {
        return endTime;
    }
    /**
     * 设置数据的【运行结束时间】
     * @param endTime
     */
    public void setEndTime ( String endTime ) {
        // endTime may remain null while startTime is set; toString then leaves the end time out.
        this.endTime = endTime;
    }
    /**
     * For runtimeId=4, stepId=S1, priority=2 and the rest null, the result is
     * DtoBatStepRtm={runtimeId=[4], stepId=[S1], priority=[2]}. Fields appear in declaration order
     * and are skipped when null.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatStepRtm={");
        if (this.runtimeId != null) {
            sb.append("runtimeId=[" + this.runtimeId.toString() + "]");
        }
        if (this.stepId != null) {
            sb.append(", ");
            sb.append("stepId=[" + this.stepId.toString() + "]");
        }
        if (this.stepName != null) {
            sb.append(", ");
            sb.append("stepName=[" + this.stepName.toString() + "]");
        }
        if (this.runStatus != null) {
            sb.append(", ");
            sb.append("runStatus=[" + this.runStatus.toString() + "]");
        }
        if (this.priority != null) {
            sb.append(", ");
            sb.append("priority=[" + this.priority.toString() + "]");
        }
        if (this.startTime != null) {
            sb.append(", ");
            sb.append("startTime=[" + this.startTime.toString() + "]");
        }
        if (this.endTime != null) {
            sb.append(", ");
            sb.append("endTime=[" + this.endTime.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
