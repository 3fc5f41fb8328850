package cn.com.bridator.jsynframe.batch.batch;

/**
 * 机器类型定义
 */
public enum BatchMachineType {
	/**
	 * 主服务器
	 */
	PRIMARY,
	/**
	 * 备份主批服务器
	 */
	BACKUP_PRIMARY,
	/**
	 * 普通服务器
	 */
	NORMAL
}
