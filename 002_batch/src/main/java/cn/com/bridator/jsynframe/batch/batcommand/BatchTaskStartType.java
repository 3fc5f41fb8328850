/*
 * Turns a task start-type code string into one of twelve Type values by comparing it in turn with
 * the BatchConstants codes, and throws BatchException for any other code. Each instance keeps only
 * the chosen Type, which getType and toString expose.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import cn.com.bridator.jsynframe.batch.batch.BatchConstants;
import cn.com.bridator.jsynframe.batch.batch.BatchException;

/**
 * 任务启动类型
 *
 */
public class BatchTaskStartType {
    /**
     * 任务启动类型:<br/>
     * 0-手动启动 1-日启动 2-每周 <br/>
     * 3-每旬 4-每月 5-每季 <br/>
     * 6-每年 7-工作日 8-非工作日<br/>
     * 9-月末 A-年末 B-轮询
     */
    public static enum Type {
        MANUAL,
        EVERY_DAY,
        EVERY_WEEK,
        EVERY_TENDAY,
        EVERY_MONTH,
        EVERY_SEASON,
        EVERY_YEAR,
        WORKING_DAY,
        NONE_WORKING_DAY,
        MONTH_END,
        YEAR_END,
        POLLING
        
    };
    
    private Type type;
    
    /**
     * Tests the codes in a fixed order and the first exact, case-sensitive match wins. equals is
     * called on the argument, so a null code fails with NullPointerException rather than
     * BatchException.
     */
    public BatchTaskStartType(String taskStartType) throws BatchException {
        if (taskStartType.equals(BatchConstants.TASK_START_TYPE_MANUAL)) {
            type = Type.MANUAL;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_EVERY_DAY)) {
            type = Type.EVERY_DAY;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_EVERY_WEEK)) {
            type = Type.EVERY_WEEK;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_EVERY_TENDAY)) {
            type = Type.EVERY_TENDAY;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_EVERY_MONTH)) {
            type = Type.EVERY_MONTH;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_EVERY_SEASON)) {
            type = Type.EVERY_SEASON;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_EVERY_YEAR)) {
            type = Type.EVERY_YEAR;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_WORKING_DAY)) {
            type = Type.WORKING_DAY;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_NONE_WORKING_DAY)) {
            type = Type.NONE_WORKING_DAY;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_MONTH_END)) {
            type = Type.MONTH_END;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_YEAR_END)) {
            type = Type.YEAR_END;
        } else if (taskStartType.equals(BatchConstants.TASK_START_TYPE_POLLING)) {
            type = Type.POLLING;
        } else {
            // Reached only when no code matched, so a successfully built instance always has a
            // non-null type.
            throw new BatchException("Invalid task start type [" + taskStartType + "].");
        } 
    }
    
    public Type getType(){
        return type;
    }
    

    @Override
    public String toString(){
        // Gives the enum constant name, for example EVERY_TENDAY, not the code string that was
        // parsed.
        return type.toString();
    }
}
