/*
 * Maps one row of the BAT_MACHINE table: a machine id, a machine type code held as a String, a
 * process id, and a java.sql.Timestamp for the machine's current time. Values come in through the
 * four-argument constructor or through setters after the empty constructor. They are stored
 * without validation, and toString lists the non-null ones in declaration order.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

import java.sql.Timestamp;

/**
 * DB表BAT_MACHINE的DTO类定义
 */
public class DtoBatMachine extends DtoBase {
    /**
     * 机器ID
     */
    private Long machineId;
    /**
     * 机器类型(参见枚举定义)
     */
    private String machineType;
    /**
     * 运行进程ID
     */
    private Long pid;
    /**
     * 当前时间
     */
    private Timestamp machineNow;
    /**
     * 缺省构造方法
     * 在调用本方法后，再调用诸如setXXX()等方法对本类进行初始化
     */
    public DtoBatMachine() {
    }

    /**
     * 构造方法
     * @param machineId
     * @param machineType
     * @param pid
     * @param machineNow
     */
    public DtoBatMachine(Long machineId, String machineType, Long pid,
            Timestamp machineNow) {
        this.machineId = machineId;
        // machineType is an unconstrained String; the constructor does not check it against any
        // enumeration.
        this.machineType = machineType;
        this.pid = pid;
        this.machineNow = machineNow;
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
     * 取得数据的【机器类型(参见枚举定义)】
     */
    public String getMachineType ( ) {
        return machineType;
    }
    /**
     * 设置数据的【机器类型(参见枚举定义)】
     * @param machineType
     */
    public void setMachineType ( String machineType ) {
        this.machineType = machineType;
    }
    /**
     * 取得数据的【运行进程ID】
     */
    public Long getPid ( ) {
        // pid is a boxed Long, so null means unset, and unboxing it in that case throws
        // NullPointerException.
        return pid;
    }
    /**
     * 设置数据的【运行进程ID】
     * @param pid
     */
    public void setPid ( Long pid ) {
        this.pid = pid;
    }
    /**
     * 取得数据的【当前时间】
     */
    public Timestamp getMachineNow ( ) {
        return machineNow;
    }
    /**
     * 设置数据的【当前时间】
     * @param machineNow
     */
    public void setMachineNow ( Timestamp machineNow ) {
        // The Timestamp reference itself is stored, not a copy. Timestamp is mutable, so later
        // changes the caller makes through that same reference are visible through this object as
        // well.
        this.machineNow = machineNow;
    }
    @Override
    public String toString ( ) {
        StringBuilder sb = new StringBuilder();
        sb.append ("DtoBatMachine={");
        if (this.machineId != null) {
            sb.append("machineId=[" + this.machineId.toString() + "]");
        }
        if (this.machineType != null) {
            sb.append(", ");
            sb.append("machineType=[" + this.machineType.toString() + "]");
        }
        if (this.pid != null) {
            sb.append(", ");
            sb.append("pid=[" + this.pid.toString() + "]");
        }
        if (this.machineNow != null) {
            sb.append(", ");
            // Timestamp.toString renders the value in JDBC escape form yyyy-mm-dd
            // hh:mm:ss.fffffffff, so the printed time carries fractional seconds.
            sb.append("machineNow=[" + this.machineNow.toString() + "]");
        }
        sb.append ("}");
        return sb.toString();
    }
}
