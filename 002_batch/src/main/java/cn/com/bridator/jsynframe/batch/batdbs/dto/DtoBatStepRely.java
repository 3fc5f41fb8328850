/*
 * Represents one row of the BAT_STEP_RELY table: within a task, a step id and the id of a step it
 * relies on, all three as Strings. The class only stores and returns these values. It does not
 * check that the two step ids differ or that the referenced step exists.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_STEP_RELY的DTO类定义
 */
public class DtoBatStepRely extends DtoBase {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 步骤ID
     */
    private String stepId;
    /**
     * 依赖步骤ID
     */
    private String relyStepId;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatStepRely() {
    }

    /**
     * 构造方法
     * @param taskId
     * @param stepId
     * @param relyStepId
     */
    public DtoBatStepRely(String taskId, String stepId, String relyStepId) {
        // Order is taskId, stepId, relyStepId. Swapping the last two reverses the dependency
        // direction without any compile error.
        this.taskId = taskId;
        this.stepId = stepId;
        this.relyStepId = relyStepId;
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
     * 取得数据的【依赖步骤ID】
     */
    public String getRelyStepId ( ) {
        // Returns the depended-on step id as stored; null when never set.
        return relyStepId;
    }
    /**
     * 设置数据的【依赖步骤ID】
     * @param relyStepId
     */
    public void setRelyStepId ( String relyStepId ) {
        this.relyStepId = relyStepId;
    }
    /**
     * For taskId=T1, stepId=S2 and relyStepId=S1, the output is DtoBatStepRely={taskId=[T1],
     * stepId=[S2], relyStepId=[S1]}. Null fields are omitted.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatStepRely={");
        if (this.taskId != null) {
            sb.append("taskId=[" + this.taskId.toString() + "]");
        }
        if (this.stepId != null) {
            sb.append(", ");
            sb.append("stepId=[" + this.stepId.toString() + "]");
        }
        if (this.relyStepId != null) {
            sb.append(", ");
            sb.append("relyStepId=[" + this.relyStepId.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
