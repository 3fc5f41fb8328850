/*
 * Holds one row of the BAT_STEP_INFO table, the static definition of a step within a task. It
 * carries identifiers and a name, a start-date type with a start day, a sub-step count, the
 * command string to run, an enable flag, a priority, and two skip flags. It contains no scheduling
 * logic; fields are only stored, returned and printed. The eleven-argument constructor and the
 * setters accept any value including null. Every flag is a String whose permitted values are not
 * checked here.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

/**
 * DB表BAT_STEP_INFO的DTO类定义
 */
public class DtoBatStepInfo extends DtoBase {
    /**
     * 任务ID
     */
    private String taskId;
    /**
     * 步骤ID
     */
    private String stepId;
    /**
     * 步骤名称
     */
    private String stepName;
    /**
     * 起始日期类型
     */
    private String stepStartType;
    /**
     * 步骤起始日期
     */
    private Long stepStartDay;
    /**
     * 检查子步骤数
     */
    private Long subStepNum;
    /**
     * 步骤执行命令
     */
    private String stepCommand;
    /**
     * 是否有效
     */
    private String stepEnable;
    /**
     * 运行优先级
     */
    private Long priority;
    /**
     * 是否允许跳过
     */
    private String allowSkip;
    /**
     * 是否自动跳过
     */
    private String autoSkip;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatStepInfo() {
    }

    /**
     * 构造方法
     * @param taskId
     * @param stepId
     * @param stepName
     * @param stepStartType
     * @param stepStartDay
     * @param subStepNum
     * @param stepCommand
     * @param stepEnable
     * @param priority
     * @param allowSkip
     * @param autoSkip
     */
    public DtoBatStepInfo(String taskId, String stepId, String stepName,
            String stepStartType, Long stepStartDay, Long subStepNum,
            String stepCommand, String stepEnable, Long priority,
            String allowSkip, String autoSkip) {
        // Eleven positional parameters, seven of them Strings, must be passed in exactly this
        // order. The compiler cannot catch swapped String arguments such as stepEnable and
        // allowSkip, or stepName and stepStartType.
        this.taskId = taskId;
        this.stepId = stepId;
        this.stepName = stepName;
        this.stepStartType = stepStartType;
        this.stepStartDay = stepStartDay;
        this.subStepNum = subStepNum;
        this.stepCommand = stepCommand;
        this.stepEnable = stepEnable;
        this.priority = priority;
        this.allowSkip = allowSkip;
        this.autoSkip = autoSkip;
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
     * 取得数据的【起始日期类型】
     */
    public String getStepStartType ( ) {
        // stepStartType is kept apart from stepStartDay; how the two combine into an actual start
        // date is not decided in this class.
        return stepStartType;
    }
    /**
     * 设置数据的【起始日期类型】
     * @param stepStartType
     */
    public void setStepStartType ( String stepStartType ) {
        this.stepStartType = stepStartType;
    }
    /**
     * 取得数据的【步骤起始日期】
     */
    public Long getStepStartDay ( ) {
        // Returned as stored, with no check that the day is positive or within any calendar range.
        return stepStartDay;
    }
    /**
     * 设置数据的【步骤起始日期】
     * @param stepStartDay
     */
    public void setStepStartDay ( Long stepStartDay ) {
        this.stepStartDay = stepStartDay;
    }
    /**
     * 取得数据的【检查子步骤数】
     */
    public Long getSubStepNum ( ) {
        // A boxed Long that is null when the column was not loaded, so unboxing it needs a null
        // check.
        return subStepNum;
    }
    /**
     * 设置数据的【检查子步骤数】
     * @param subStepNum
     */
    public void setSubStepNum ( Long subStepNum ) {
        this.subStepNum = subStepNum;
    }
    /**
     * 取得数据的【步骤执行命令】
     */
    public String getStepCommand ( ) {
        // The command text is kept verbatim; no trimming, parsing or escaping happens here.
        return stepCommand;
    }
    /**
     * 设置数据的【步骤执行命令】
     * @param stepCommand
     */
    public void setStepCommand ( String stepCommand ) {
        this.stepCommand = stepCommand;
    }
    /**
     * 取得数据的【是否有效】
     */
    public String getStepEnable ( ) {
        // A String flag, so callers compare it as text; it may be null when never set.
        return stepEnable;
    }
    /**
     * 设置数据的【是否有效】
     * @param stepEnable
     */
    public void setStepEnable ( String stepEnable ) {
        this.stepEnable = stepEnable;
    }
    /**
     * 取得数据的【运行优先级】
     */
    public Long getPriority ( ) {
        // priority may be null, and calling compareTo on a null priority throws
        // NullPointerException, so sorting by it needs null handling.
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
     * 取得数据的【是否允许跳过】
     */
    public String getAllowSkip ( ) {
        // allowSkip and autoSkip are independent fields; no relationship between them is enforced
        // here.
        return allowSkip;
    }
    /**
     * 设置数据的【是否允许跳过】
     * @param allowSkip
     */
    public void setAllowSkip ( String allowSkip ) {
        this.allowSkip = allowSkip;
    }
    /**
     * 取得数据的【是否自动跳过】
     */
    public String getAutoSkip ( ) {
        return autoSkip;
    }
    /**
     * 设置数据的【是否自动跳过】
     * @param autoSkip
     */
    public void setAutoSkip ( String autoSkip ) {
        this.autoSkip = autoSkip;
    }
    /**
     * Lists only non-null fields in declaration order. For taskId=T1, stepId=S1, priority=3 and
     * the rest null, the result is DtoBatStepInfo={taskId=[T1], stepId=[S1], priority=[3]}.
     * stepCommand is printed in full, so a long command makes a long line.
     */
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatStepInfo={");
        if (this.taskId != null) {
            sb.append("taskId=[" + this.taskId.toString() + "]");
        }
        if (this.stepId != null) {
            sb.append(", ");
            sb.append("stepId=[" + this.stepId.toString() + "]");
        }
        if (this.stepName != null) {
            sb.append(", ");
            sb.append("stepName=[" + this.stepName.toString() + "]");
        }
        if (this.stepStartType != null) {
            sb.append(", ");
            sb.append("stepStartType=[" + this.stepStartType.toString() + "]");
        }
        if (this.stepStartDay != null) {
            sb.append(", ");
            sb.append("stepStartDay=[" + this.stepStartDay.toString() + "]");
        }
        if (this.subStepNum != null) {
            sb.append(", ");
            sb.append("subStepNum=[" + this.subStepNum.toString() + "]");
        }
        if (this.stepCommand != null) {
            sb.append(", ");
            sb.append("stepCommand=[" + this.stepCommand.toString() + "]");
        }
        if (this.stepEnable != null) {
            sb.append(", ");
            sb.append("stepEnable=[" + this.stepEnable.toString() + "]");
        }
        if (this.priority != null) {
            sb.append(", ");
            sb.append("priority=[" + this.priority.toString() + "]");
        }
        if (this.allowSkip != null) {
            sb.append(", ");
            sb.append("allowSkip=[" + this.allowSkip.toString() + "]");
        }
        if (this.autoSkip != null) {
            sb.append(", ");
            sb.append("autoSkip=[" + this.autoSkip.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
