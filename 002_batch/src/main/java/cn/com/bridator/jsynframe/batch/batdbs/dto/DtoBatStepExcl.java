/*
 * Holds one row of the BAT_STEP_EXCL table, pairing a Long groupId with a task id and a step id.
 * The class stores what it is given and performs no grouping or lookup itself. The constructor,
 * the setters and toString follow the same null-tolerant pattern as the other table holders here.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_STEP_EXCL的DTO类定义
 */
public class DtoBatStepExcl extends DtoBase {
    /**
     * 互斥组ID
     */
    private Long groupId;
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 步骤ID
     */
    private String stepId;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatStepExcl() {
    }

    /**
     * 构造方法
     * @param groupId
     * @param taskId
     * @param stepId
     */
    public DtoBatStepExcl(Long groupId, String taskId, String stepId) {
        // Parameter order is groupId, taskId, stepId. The last two are both Strings, so swapping
        // them is not caught by the compiler.
        this.groupId = groupId;
        this.taskId = taskId;
        this.stepId = stepId;
    }
    /**
     * 取得数据的【互斥组ID】
     */
    public Long getGroupId ( ) {
        // Returns the group id as stored; a null result means the group was never set.
        return groupId;
    }
    /**
     * 设置数据的【互斥组ID】
     * @param groupId
     */
    public void setGroupId ( Long groupId ) {
        this.groupId = groupId;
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
     * For groupId=2, taskId=T1 and stepId=S1, the result is DtoBatStepExcl={groupId=[2],
     * taskId=[T1], stepId=[S1]}. Any null field is omitted.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatStepExcl={");
        if (this.groupId != null) {
            sb.append("groupId=[" + this.groupId.toString() + "]");
        }
        if (this.taskId != null) {
            sb.append(", ");
            sb.append("taskId=[" + this.taskId.toString() + "]");
        }
        if (this.stepId != null) {
            sb.append(", ");
            sb.append("stepId=[" + this.stepId.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
