package cn.com.bridator.jsynframe.batch.batmonitor;

import cn.com.bridator.jsynframe.util.JsynframeConstants;

import java.sql.Timestamp;

/**
 * 批处理监视器心跳记录
 * <p>
 * The last MACHINE_NOW seen for a monitor and how many polls in a row it has not changed.
 */
public class BatchMonitorHeartbeat {
	// 最后心跳时间
	private Timestamp lastHeartbeat;
	// 心跳停止次数
	private int heartbeatStop;

	/**
	 * Starts from the default timestamp, so the first heartbeat read always differs from it.
	 */
	public BatchMonitorHeartbeat() {
		this(JsynframeConstants.DEFAULT_TIMESTAMP);
	}

	public BatchMonitorHeartbeat(Timestamp lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}

	public Timestamp getLastHeartbeat() {
		return lastHeartbeat;
	}

	public void setLastHeartbeat(Timestamp lastHeartbeat) {
		this.lastHeartbeat = lastHeartbeat;
	}

	public int getHeartbeatStop() {
		return heartbeatStop;
	}

	public void setHeartbeatStop(int heartbeatStop) {
		this.heartbeatStop = heartbeatStop;
	}
}
