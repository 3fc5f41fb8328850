/*
 * Holds one row of the BAT_COUNT table as seven nullable fields: a count, machine and runtime
 * identifiers, step and task identifiers, a batch date and a run status. An instance is filled in
 * one of two ways: all at once through the seven-argument constructor, or field by field through
 * the setters after the no-argument constructor. Nothing is validated, so any field may stay null.
 * Getters hand back exactly what was last stored, and toString renders the non-null fields in
 * declaration order as one readable line.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_COUNT的DTO类定义
 */
public class DtoBatCount extends DtoBase {
    /**
     * 计数值
     */
    private Long count;
    /**
     * 机器ID
     */
    private Long machineId;
    /**
     * 日志分区
     */
    private Long runtimeId;
    /**
     * 步骤ID
     */
    private String stepId;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 批量日期
     */
    private String batDate;
    /**
     * 运行状态
     */
    private String runStatus;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatCount() {
    }

    /**
     * 构造方法
     * @param count
     * @param machineId
     * @param runtimeId
     * @param stepId
     * @param taskId
     * @param batDate
     * @param runStatus
     */
    public DtoBatCount(Long count, Long machineId, Long runtimeId,
            String stepId, String taskId, String batDate, String runStatus) {
        // Arguments are stored in declaration order, count first and runStatus last. Every one may
        // be null, and stepId, taskId, batDate and runStatus are all Strings, so the compiler
        // cannot catch two of them passed in swapped positions.
        this.count = count;
        this.machineId = machineId;
        this.runtimeId = runtimeId;
        this.stepId = stepId;
        this.taskId = taskId;
        this.batDate = batDate;
        this.runStatus = runStatus;
    }
    /**
     * 取得数据的【计数值】
     */
    public Long getCount ( ) {
        // Returns the boxed value as stored, so unboxing it to a primitive long throws
        // NullPointerException when the count was never set.
        return count;
    }
    /**
     * 设置数据的【计数值】
     * @param count
     */
    public void setCount ( Long count ) {
        // No range check: a negative, zero or null count is stored unchanged.
        this.count = count;
    }
    /**
     * 取得数据的【机器ID】
     */
    public Long getMachineId ( ) {
        return machineId;
    }
    /**
     * 设置数据的【机器ID】
     * @param machineId
     */
    public void setMachineId ( Long machineId ) {
        this.machineId = machineId;
    }
    /**
     * 取得数据的【日志分区】
     */
    public Long getRuntimeId ( ) {
        // Returns the runtime id as given; no default value is substituted when it is null.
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
     * 取得数据的【任务ID】
     */
    public String getTaskId ( ) {
        return taskId;
    }
    /**
     * 设置数据的【任务ID】
     * @param taskId
     */
    public void setTaskId ( String taskId ) {
        this.taskId = taskId;
    }
    /**
     * 取得数据的【批量日期】
     */
    public String getBatDate ( ) {
        // The batch date is held as a String, so no date format is checked anywhere in this class.
        return batDate;
    }
    /**
     * 设置数据的【批量日期】
     * @param batDate
     */
    public void setBatDate ( String batDate ) {
        this.batDate = batDate;
    }
    /**
     * 取得数据的【运行状态】
     */
    public String getRunStatus ( ) {
        // Any String is accepted as a run status; the class enforces no set of allowed values.
        return runStatus;
    }
    /**
     * 设置数据的【运行状态】
     * @param runStatus
     */
    public void setRunStatus ( String runStatus ) {
        this.runStatus = runStatus;
    }
    /**
     * Lists only non-null fields, each as name=[value], wrapped in DtoBatCount={...}. For count=5,
     * runtimeId=7 and the rest null, the result is DtoBatCount={count=[5], runtimeId=[7]}. With
     * every field null it is DtoBatCount={}.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatCount={");
        // count is printed first, so it is the one entry written without a leading separator.
        if (this.count != null) {
            sb.append("count=[" + this.count.toString() + "]");
        }
        if (this.machineId != null) {
            // Each later field is preceded by a comma and a space before its name=[value] pair.
            sb.append(", ");
            sb.append("machineId=[" + this.machineId.toString() + "]");
        }
        if (this.runtimeId != null) {
            sb.append(", ");
            sb.append("runtimeId=[" + this.runtimeId.toString() + "]");
        }
        if (this.stepId != null) {
            sb.append(", ");
            sb.append("stepId=[" + this.stepId.toString() + "]");
        }
        if (this.taskId != null) {
            sb.append(", ");
            sb.append("taskId=[" + this.taskId.toString() + "]");
        }
        if (this.batDate != null) {
            sb.append(", ");
            sb.append("batDate=[" + this.batDate.toString() + "]");
        }
        if (this.runStatus != null) {
            sb.append(", ");
            sb.append("runStatus=[" + this.runStatus.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
