/*
 * Read-only holder for one batch machine's id, type and reported time, built by the back end and
 * printed by the console's status listing.
 */
package cn.com.bridator.jsynframe.batch.batcommand;

import cn.com.bridator.jsynframe.batch.batch.BatchMachineType;

import java.util.Date;

public class BatchMachine {
    private long machineId;
    private BatchMachineType type;
    private Date machineNow;

    public BatchMachine(long machineId, BatchMachineType type, Date machineNow) {
        this.machineId = machineId;
        this.type = type;
        this.machineNow = machineNow;
    }

    public long getMachineId() {
        return machineId;
    }

    public BatchMachineType getType() {
        return type;
    }

    public Date getMachineNow() {
        return machineNow;
    }
}
