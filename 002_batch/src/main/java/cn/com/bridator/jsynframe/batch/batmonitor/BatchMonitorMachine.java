package cn.com.bridator.jsynframe.batch.batmonitor;

/**
 * 机器执行数
 * <p>
 * A machine and the number of sub-steps it runs; sorting puts the machine with the fewest first.
 */
public class BatchMonitorMachine implements Comparable<BatchMonitorMachine> {
	// 机器编号
	private long machineId;
	// 执行中的数量
	private long count;

	public BatchMonitorMachine(long machineId, long count) {
		this.machineId = machineId;
		this.count = count;
	}

	public long getMachineId() {
		return machineId;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	@Override
	public int compareTo(BatchMonitorMachine machine) {
		return Long.compare(count, machine.count);
	}
}
