/*
 * Defines the string codes the batch layer compares against and writes: log categories, system
 * parameter keys, machine type codes, task and sub-step start type codes, and sub-step run status
 * codes. BatchManager reads and writes the run status codes on runtime records. For example, it
 * moves a sub-step from READY "1" to RUNNING "2" on start, and to END "3", STOPPED "9" or ERROR
 * "5" on end. Statuses are compared with String.equals, so a stored status must match these exact
 * one-character strings.
 */
package cn.com.bridator.jsynframe.batch.batch;

/**
 * All three log category constants hold the same value "batch", so monitor, command and sub-step
 * logs share one category. Task and sub-step start codes are separate numbering schemes: "1" means
 * a daily task but a weekly sub-step, and "9" means a month-end task but a year-end sub-step. A
 * code must therefore be read against its own family. Task codes run "0" to "9", then "A" and "B".
 */
public class BatchConstants {
	
	// 日志种类[批量专用]
	/**
	 * 批量监控日志
	 */
	public static final String CATEGORY_BATMONITOR = "batch";
	/**
	 * 批量命令日志
	 */
	public static final String CATEGORY_BATCOMMAND = "batch";
	/**
	 * 批量子步骤日志
	 */
	public static final String CATEGORY_BATSUBSTEP = "batch";
	
	
	// 系统参数代码

	/**
	 * 批量监控参数代码
	 */
	public static final String BATMONITOR = "batmonitor";
	/**
	 * 批量监控机器ID
	 */
	public static final String BATMONITOR_MACHINEID = "batmonitor_machineid";
	/**
	 * 批量监控正常状态下的sleep秒数[秒]
	 */
	public static final String BATMONITOR_SLEEP = "batmonitor_sleep";
	/**
	 * 批量监控并行参数代码
	 */
	public static final String BATMONITOR_PARALLEL = "batmonitor_parallel";
	/**
	 * 批量监控机器心跳超时时间[秒]
	 */
	public static final String BATMONITOR_HEARTBEAT = "batmonitor_heartbeat";
	/**
	 * 批量监控批量子步骤超时时间[秒]
	 */
	public static final String BATMONITOR_TIMEOUT = "batmonitor_timeout";

	
	// 机器类型定义
	
	/**
	 * 主批量服务器
	 */
	public static final String MACHINE_TYPE_PRIMARY = "P";
	/**
	 * 备份主批量服务器
	 */
	public static final String MACHINE_TYPE_BACKUP_PRIMARY = "B";
	/**
	 * 普通批量运行服务器
	 */
	public static final String MACHINE_TYPE_NORMAL = "N";
	
	
	// 任务启动类型定义

	/**
	 * 手动启动
	 */
	public static final String TASK_START_TYPE_MANUAL = "0";
	/**
	 * 日常任务
	 */
	public static final String TASK_START_TYPE_EVERY_DAY = "1";
	/**
	 * 周任务
	 */
	public static final String TASK_START_TYPE_EVERY_WEEK = "2";
	/**
	 * 旬任务
	 */
	public static final String TASK_START_TYPE_EVERY_TENDAY = "3";
	/**
	 * 月任务
	 */
	public static final String TASK_START_TYPE_EVERY_MONTH = "4";
	/**
	 * 季任务
	 */
	public static final String TASK_START_TYPE_EVERY_SEASON = "5";
	/**
	 * 年任务
	 */
	public static final String TASK_START_TYPE_EVERY_YEAR = "6";
	/**
	 * 工作日任务
	 */
	public static final String TASK_START_TYPE_WORKING_DAY = "7";
	/**
	 * 非工作日任务
	 */
	public static final String TASK_START_TYPE_NONE_WORKING_DAY = "8";
	/**
	 * 月末任务
	 */
	public static final String TASK_START_TYPE_MONTH_END = "9";
	/**
	 * 年末任务
	 */
	public static final String TASK_START_TYPE_YEAR_END = "A";
	/**
	 * 定时轮循
	 */
	public static final String TASK_START_TYPE_POLLING = "B";
	
	
	// 子步骤启动类型定义
	
	/**
	 * 普通子步骤
	 */
	public static final String STEP_START_TYPE_NORMAL = "0";
	/**
	 * 周子步骤
	 */
	public static final String STEP_START_TYPE_EVERY_WEEK = "1";
	/**
	 * 旬子步骤
	 */
	public static final String STEP_START_TYPE_EVERY_TENDAY = "2";
	/**
	 * 月子步骤
	 */
	public static final String STEP_START_TYPE_EVERY_MONTH = "3";
	/**
	 * 季子步骤
	 */
	public static final String STEP_START_TYPE_EVERY_SEASON = "4";
	/**
	 * 年子步骤
	 */
	public static final String STEP_START_TYPE_EVERY_YEAR = "5";
	/**
	 * 工作日子步骤
	 */
	public static final String STEP_START_TYPE_WORKING_DAY = "6";
	/**
	 * 非工作日子步骤
	 */
	public static final String STEP_START_TYPE_NONE_WORKING_DAY = "7";
	/**
	 * 月末子步骤
	 */
	public static final String STEP_START_TYPE_MONTH_END = "8";
	/**
	 * 年末子步骤
	 */
	public static final String STEP_START_TYPE_YEAR_END = "9";
	
	
	// 子步骤运行状态定义
	
	/**
	 * 初始化
	 */
	public static final String RUN_STATUS_NOT_START = "0";
	/**
	 * 已准备
	 */
	public static final String RUN_STATUS_READY = "1";
	/**
	 * 运行中
	 */
	public static final String RUN_STATUS_RUNNING = "2";
	/**
	 * 正常结束
	 */
	public static final String RUN_STATUS_END = "3";
	/**
	 * 跳过
	 */
	public static final String RUN_STATUS_SKIPPED = "4";
	/**
	 * 异常
	 */
	public static final String RUN_STATUS_ERROR = "5";
	/**
	 * 错误已修复
	 */
	public static final String RUN_STATUS_FIX = "6";
	/**
	 * 停止请求
	 */
	public static final String RUN_STATUS_STOP = "7";
	/**
	 * 强制停止请求
	 */
	public static final String RUN_STATUS_FORCE_STOP = "8";
	/**
	 * 已停止
	 */
	public static final String RUN_STATUS_STOPPED = "9";
}
