/*
 * Holds one batch task's settings together with the state of one run of it; the constructor fills
 * every field except the step list, and the getters read them back. No setter exists, so each
 * field keeps the reference it was given at construction. The step list is the only part meant to
 * change afterwards: it starts empty and getSteps hands out that same list, so callers build up
 * the task's steps by adding to it directly.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 批量任务明细
 *
 */
public class BatchTaskDetail {
    /**
     * The first group of fields holds the task's configuration; the second holds the state of one run.
     */
    private String                    taskId; // 批量任务id
    private String                    taskName; // 批量任务名称
    private String                    dimensionId;
    private String                    dimensionName;
    /**
     * Holds an already parsed start type, so a bad code string is rejected by BatchTaskStartType
     * before an instance here can be built, unless null is passed.
     */
    private BatchTaskStartType        startType; // 任务启动类型
    private boolean                   enabled; // 启用标识
    private String                    scheduleTaskStartTime; // 定时任务开始时间
    /**
     * Plain long settings with no range check here; zero is stored as given.
     */
    private long                      taskStartDay; // 任务启动日设置
    private long                      taskStartTn; // 任务启动旬设置
    private String                    scheduleTaskEndTime; // 定时任务结束时间
    private long                      taskPollingInterval; // 任务轮询间隔
    
    /**
     * Run state: filled from the same constructor call as the settings, so one instance describes
     * one run of the task rather than the task alone.
     */
    private long                      runtimeId;    //批量运行流水号
    private Date                      batDate;      //批量日期
    private BatchRunStatus            runStatus;    //批量状态
    private Date                      startTime;    //开始时间
    private Date                      endTime;      //结束时间
    
    /**
     * Not a constructor argument: every instance starts with its own empty list, and getSteps
     * returns this list itself rather than a copy.
     */
    private List<BatchStep>           steps = new ArrayList<BatchStep>(); // 批量任务步骤信息

    /**
     * Copies each argument straight into its field with no validation, so null strings, dates or
     * types pass through unchanged and surface only when a getter's caller uses them. The Date
     * arguments are stored by reference, so later changes to those Date objects show through
     * getStartTime, getEndTime and getBatDate.
     */
    public BatchTaskDetail(String          taskId               ,
                           String          taskName             ,
                           String          dimensionId          ,
                           String          dimensionName        ,
                           BatchTaskStartType startType            ,
                           boolean         enabled              ,
                           String          scheduleTaskStartTime,
                           long            taskStartDay         ,
                           long            taskStartTn          ,
                           String          scheduleTaskEndTime  ,
                           long            taskPollingInterval  ,
                           long            runtimeId            ,
                           Date            batDate              ,
                           BatchRunStatus  runStatus            ,
                           Date            startTime            ,
                           Date            endTime              ){
        this.taskId                = taskId               ;
        this.taskName              = taskName             ;
        this.dimensionId           = dimensionId          ;
        this.dimensionName         = dimensionName        ;
        this.startType             = startType            ;
        this.enabled               = enabled              ;
        this.scheduleTaskStartTime = scheduleTaskStartTime;
        this.taskStartDay          = taskStartDay         ;
        this.taskStartTn           = taskStartTn          ;
        this.scheduleTaskEndTime   = scheduleTaskEndTime  ;
        this.taskPollingInterval   = taskPollingInterval  ;
        this.runtimeId             = runtimeId            ;
        this.batDate               = batDate              ;
        this.runStatus             = runStatus            ;
        this.startTime             = startTime            ;
        this.endTime               = endTime              ;
    }
    
    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getDimensionId() {
        return dimensionId;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public BatchTaskStartType getStartType() {
        return startType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getScheduleTaskStartTime() {
        return scheduleTaskStartTime;
    }

    public long getTaskStartDay() {
        return taskStartDay;
    }

    public long getTaskStartTn() {
        return taskStartTn;
    }

    public String getScheduleTaskEndTime() {
        return scheduleTaskEndTime;
    }

    public long getTaskPollingInterval() {
        return taskPollingInterval;
    }

    public long getRuntimeId() {
        return runtimeId;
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

    /**
     * Returns the live list, so adding or removing steps through the result changes this task
     * detail itself.
     */
    public List<BatchStep> getSteps() {
        return steps;
    }
}
