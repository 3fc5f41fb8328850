/*
 * Runs one batch monitor process that, on each polling cycle, moves batch tasks, steps and
 * sub-steps through their run statuses in the BAT_* tables and launches sub-step threads on this
 * machine. init registers the machine in BAT_MACHINE under a role of primary, backup primary or
 * normal, after checking that no live instance already holds the same machine id. polling then
 * runs that role's duties, followed by the duties every machine shares. The primary creates task
 * and step run records, assigns sub-steps to machines, closes finished steps and tasks and times
 * out stale sub-steps; the primary and the backup primary also watch each other's heartbeat and
 * recover a silent machine by deleting its row and handing its sub-steps on. Every machine
 * refreshes its own heartbeat, adopts a role written to its row, starts threads for its assigned
 * sub-steps, and marks vanished or force-stopped threads, committing in small units on the
 * connection passed to polling.
 */
package cn.com.bridator.jsynframe.batch.batmonitor;

import cn.com.bridator.jsynframe.batch.batch.BatchConstants;
import cn.com.bridator.jsynframe.batch.batch.BatchException;
import cn.com.bridator.jsynframe.batch.batch.BatchMachineType;
import cn.com.bridator.jsynframe.batch.batch.BatchParameters;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatCtl;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatDateInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatMachine;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatStepInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatStepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatSubstepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatTaskRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatCountBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatMachineBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepInfoBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatStepRtmBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatSubstepRtmBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatTaskInfoBase;
import cn.com.bridator.jsynframe.batch.batdbs.dbsbase.DbsBatTaskRtmBase;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatCount;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatCtl;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatDateInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatMachine;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatSubstepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskRtm;
import cn.com.bridator.jsynframe.util.ConfigurationManager;
import cn.com.bridator.jsynframe.util.DatabaseManager;
import cn.com.bridator.jsynframe.util.DateUtil;
import cn.com.bridator.jsynframe.util.ExceptionBase;
import cn.com.bridator.jsynframe.util.ExceptionDbBase;
import cn.com.bridator.jsynframe.util.JsynframeConstants;
import cn.com.bridator.jsynframe.util.LogManager;
import cn.com.bridator.jsynframe.util.PollingServerBase;
import cn.com.bridator.jsynframe.util.StringUtil;
import cn.com.bridator.jsynframe.util.XmlUtil;

import java.sql.Connection;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * 批处理监视类
 * <p>
 * 启动并监视批处理的执行
 */
public class BatchMonitor extends PollingServerBase {
	/**
	 * 默认构造函数
	 * 
	 * @throws ExceptionBase
	 */
	public BatchMonitor() throws ExceptionBase {
	}

	/**
	 * 启动批处理监视器
	 * <p>
	 * Polls until the JVM is stopped (Ctrl-C, SIGTERM), then shuts down.
	 */
	public static void main(String[] args) throws ExceptionBase {
		// Declared final so the anonymous shutdown hook below can capture it; the constructor does
		// no work, so configuration and the BAT_MACHINE row exist only after init returns.
		final BatchMonitor batchMonitor = new BatchMonitor();
		try {
			batchMonitor.init();
		} catch (ExceptionBase e) {
			// The polling timer thread already runs, so only exit ends the JVM.
			LogManager.log(BatchConstants.CATEGORY_BATMONITOR, "BatchMonitor::main:Startup failure", e);
			System.exit(1);
		}
		// The hook is registered only after init succeeded, so shutdown removes a row that was
		// really inserted. Its exceptions are logged because a shutdown hook has no caller to
		// report them to.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				try {
					batchMonitor.shutdown();
				} catch (ExceptionBase e) {
					LogManager.log(BatchConstants.CATEGORY_BATMONITOR, "BatchMonitor::main:Shutdown failure", e);
				}
			}
		});
		// run is inherited from PollingServerBase; the switch in polling reads machineType, which
		// init sets, so init must finish before the first polling cycle.
		batchMonitor.run();
	}

	// 本批处理监视器ID
	private long batmonitorMachineId;
	// 同时运行的批处理数量上限
	private long batmonitorParallel = 20;
	// 批处理监视器心跳次数(心跳次数范围内无异动才判定挂起)
	private long batmonitorHeartbeat = 5;
	// 批处理监视器单任务超时时间(单位秒)
	private int batmonitorTimeout = 30;

	// 批处理监视器种类
	private BatchMachineType machineType;

	/**
	 * Reads the batmonitor configuration element. Sleep, parallel, timeout and heartbeat are
	 * optional and keep the field defaults (20 parallel, 5 heartbeats, 30 seconds) when blank,
	 * while machineid is required. Any non-numeric value aborts startup with a BatchException
	 * before the database is opened.
	 */
	@Override
	public void init() throws ExceptionBase {

		Element batmonitorElement = ConfigurationManager
				.getElement(BatchConstants.BATMONITOR);

		if (batmonitorElement == null) {
			throw new BatchException(
					"Exception was thrown while get configuration for [batmonitor]");
		}

		// 运行间隔参数设定
		String batmonitorSleepStr = XmlUtil.getTextContent(XmlUtil
				.getSubElement(batmonitorElement, BatchConstants.BATMONITOR_SLEEP));

		// A blank value leaves the base class polling interval unchanged; only a present value is
		// parsed and passed to setMaxPollingSeconds.
		if (!StringUtil.isNullOrEmpty(batmonitorSleepStr)) {
			try {
				setMaxPollingSeconds(Integer.parseInt(batmonitorSleepStr));
			} catch (NumberFormatException e) {
				throw new BatchException(
						"Exception was thrown while get configuration for [batmonitor_sleep], "
								+ "configure value should be a number"); // 指定参数应为整数
			}
		}

		// 批处理监视器ID设定
		String batmonitorMachineIdStr = XmlUtil.getTextContent(XmlUtil
				.getSubElement(batmonitorElement, BatchConstants.BATMONITOR_MACHINEID));

		// Unlike the other settings this has no default: the machine id keys this process's
		// BAT_MACHINE row and every sub-step assigned to this machine.
		if (StringUtil.isNullOrEmpty(batmonitorMachineIdStr)) {
			throw new BatchException(
					"Exception was thrown while get configuration for "
							+ "[batmonitor_machineid]");
		}

		// Parsed as int and widened into the long field, so a value outside int range is rejected
		// here as not a number.
		try {
			// 取得机器编号
			batmonitorMachineId = Integer.parseInt(batmonitorMachineIdStr);
		} catch (NumberFormatException e) {
			throw new BatchException(
					"Exception was thrown while get configuration for [batmonitor_machineid], "
							+ "configure value should be a number"); // 指定参数应为整数
		}

		// 同时运行的批处理数量上限设定
		String batmonitorParallelStr = XmlUtil.getTextContent(XmlUtil
				.getSubElement(batmonitorElement, BatchConstants.BATMONITOR_PARALLEL));

		if (!StringUtil.isNullOrEmpty(batmonitorParallelStr)) {
			try {
				// 取得最大工作计数
				batmonitorParallel = Integer.parseInt(batmonitorParallelStr);
			} catch (NumberFormatException e) {
				throw new BatchException(
						"Exception was thrown while get configuration for [batmonitor_parallel], "
								+ "configure value should be a number"); // 指定参数应为整数
			}
		}

		// 批处理监视器批作业挂起检测参数设定
		String batmonitorTimeoutStr = XmlUtil.getTextContent(XmlUtil
				.getSubElement(batmonitorElement, BatchConstants.BATMONITOR_TIMEOUT));

		// Seconds; checkTimeout subtracts this from the current time to build its cutoff.
		if (!StringUtil.isNullOrEmpty(batmonitorTimeoutStr)) {
			try {
				// 取得超时批处理时间限制(单位秒)
				batmonitorTimeout = Integer.parseInt(batmonitorTimeoutStr);
			} catch (NumberFormatException e) {
				throw new BatchException(
						"Exception was thrown while get configuration for [batmonitor_timeout], "
								+ "configure value should be a number"); // 指定参数应为整数
			}
		}

		// 批处理监视器心跳包次数设定
		String batmonitorHeartbeatStr = XmlUtil.getTextContent(XmlUtil
				.getSubElement(batmonitorElement, BatchConstants.BATMONITOR_HEARTBEAT));

		// The heartbeat count serves twice: as the number of checks in the duplicate-start loop
		// below and as the missed-cycle threshold in the three monitor methods.
		if (!StringUtil.isNullOrEmpty(batmonitorHeartbeatStr)) {
			try {
				// 取得心跳次数
				batmonitorHeartbeat = Integer.parseInt(batmonitorHeartbeatStr);
			} catch (NumberFormatException e) {
				throw new BatchException(
						"Exception was thrown while get configuration for [batmonitor_heartbeat], "
								+ "configure value should be a number"); // 指定参数应为整数
			}
		}
		// One connection for the whole startup. It is committed only after the role row is
		// inserted and is closed in finally, so an exception anywhere below leaves this method's
		// changes uncommitted.
		Connection cnn = DatabaseManager.getConnection();

		try {
			// 启动重复检测
			DbsBatMachine dbsBatMachine = new DbsBatMachine(cnn);
			DtoBatMachine dtoBatMachine = dbsBatMachine
					.getById(batmonitorMachineId);
			// An existing row for this id means either another live instance or an earlier run
			// that ended without shutdown. The loop tells them apart by watching MACHINE_NOW,
			// which a live instance rewrites on every cycle in heartbeat. Example: heartbeat 5
			// with a 10 second interval gives up to five checks and about 50 seconds of waiting.
			// If the timestamp never changes, the row is treated as stale and switchMachine
			// recovers it.
			if (dtoBatMachine != null) {
				Date lastHeartbeat = dtoBatMachine.getMachineNow();
				for (int i = 0; i < batmonitorHeartbeat; i++) {
					// 心跳确认
					LogManager.log(BatchConstants.CATEGORY_BATMONITOR, LogManager.Type.WARNING,
							"BatchMonitor::init:Record in BAT_MACHINE already exists for machine ["
									+ batmonitorMachineId
									+ "], detect heart-beat (" + (i + 1) + ").");

					// 等待一个轮询间隔
					try {
						// An interrupt is swallowed and only shortens this wait. The milliseconds
						// are computed in int arithmetic.
						Thread.sleep(1000 * getMaxPollingSeconds());
					} catch (InterruptedException e) {
					}
					dtoBatMachine = dbsBatMachine.getById(batmonitorMachineId);
					// The row vanished, so another monitor already recovered this id. break leaves
					// the loop but still falls through to the warning and switchMachine below,
					// which run for this id either way.
					if (dtoBatMachine == null) {
						LogManager
								.log(BatchConstants.CATEGORY_BATMONITOR,
										LogManager.Type.WARNING,
										"BatchMonitor::init:Continue booting up for machine ["
												+ batmonitorMachineId + "].");
						break;
					}
					// A changed timestamp means some process wrote a heartbeat for this id during
					// the wait, so this instance refuses to start.
					if (!dtoBatMachine.getMachineNow().equals(lastHeartbeat)) {
						// 重复启动
						LogManager
								.log(BatchConstants.CATEGORY_BATMONITOR,
										LogManager.Type.ERROR,
										"BatchMonitor::init:Batch monitor has already running for machine ["
												+ batmonitorMachineId
												+ "], batch monitor cannot start more than one instance."); // 批处理监视器已经在本机器运行，不能启动多个实例
						throw new BatchException(
								"Batch monitor has already running for machine ["
										+ batmonitorMachineId
										+ "], batch monitor cannot start more than one instance."); // 批处理监视器已经在本机器运行，不能启动多个实例
					}
				}
				// 上次未正常关闭
				LogManager
						.log(BatchConstants.CATEGORY_BATMONITOR,
								LogManager.Type.WARNING,
								"BatchMonitor::init:Batch monitor may not correctly shutdown on last running for machine ["
										+ batmonitorMachineId
										+ "]. Automatic recovery batch status and continue booting up.");

				// 数据恢复
				switchMachine(cnn, batmonitorMachineId);

			}
			// 检测批作业监视器种类
			dtoBatMachine = dbsBatMachine.getByType(BatchConstants.MACHINE_TYPE_PRIMARY);
			// Roles are taken in order. With no primary row this machine becomes PRIMARY; with a
			// primary but no backup it becomes BACKUP_PRIMARY; otherwise it becomes NORMAL. Any
			// old row for this id was deleted by switchMachine above, so the insert does not meet
			// a stale row of the same id.
			if (dtoBatMachine == null) {
				dbsBatMachine.insert(new DtoBatMachine(batmonitorMachineId,
						BatchConstants.MACHINE_TYPE_PRIMARY, 0L, new Timestamp(System.currentTimeMillis())));
				machineType = BatchMachineType.PRIMARY;
			} else {
				dtoBatMachine = dbsBatMachine.getByType(BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY);
				if (dtoBatMachine == null) {
					dbsBatMachine
							.insert(new DtoBatMachine(batmonitorMachineId,
									BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY, 0L, new Timestamp(System
											.currentTimeMillis())));
					machineType = BatchMachineType.BACKUP_PRIMARY;
				} else {
					dbsBatMachine.insert(new DtoBatMachine(batmonitorMachineId,
							BatchConstants.MACHINE_TYPE_NORMAL, 0L, new Timestamp(System.currentTimeMillis())));
					machineType = BatchMachineType.NORMAL;
				}
			}

			// A single commit covers the stale-row recovery and the new role row together.
			DatabaseManager.commit(cnn);
		} finally {
			DatabaseManager.close(cnn);
		}
	}

	/**
	 * Role work runs before runNormal. When heartbeat inside runNormal changes machineType, the
	 * new role's duties therefore start on the following cycle. A NORMAL machine matches no case
	 * and runs only runNormal, while the primary and the backup also launch and check their own
	 * sub-steps.
	 */
	@Override
	public void polling(Connection cnn) throws ExceptionBase {
		// 根据监视器种类运行
		switch (machineType) {
		case PRIMARY: // 主监视器
			runPrimary(cnn);
			break;
		case BACKUP_PRIMARY: // 备用主监视器
			runBackupPrimary(cnn);
			break;
		}
		// 其他种类监视器均需运行
		runNormal(cnn);
	}

	/**
	 * Polling is stopped first so no further cycle launches threads, then this process's batch
	 * threads are killed. Only after that is the machine row deleted and its sub-steps handed on
	 * through switchMachine.
	 */
	@Override
	public void shutdown() throws ExceptionBase {
		// 批处理监视器退出处理

		// 停止线程睡眠
		stopPolling();

		// 强制终止所有批处理线程
		BatchMonitorThreadManager.killThread();

		Connection cnn = DatabaseManager.getConnection();
		try {
			// 恢复
			switchMachine(cnn, batmonitorMachineId);
			DatabaseManager.commit(cnn);
			LogManager.log(BatchConstants.CATEGORY_BATMONITOR, LogManager.Type.INFORMATION,
					"BatchMonitor::shutdown:Batch monitor ["
							+ batmonitorMachineId + "] shutdown.");
		} finally {
			DatabaseManager.close(cnn);
		}

	}

	/**
	 * 检测进程消失异常
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void checkDead(Connection cnn) throws ExceptionDbBase {
		// 检测批处理线程消失异常

		// 对象生成
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(cnn);

		// 查询本机器运行中的工作
		DbsBatSubstepRtmBase.GetByMachineIdRunStatusReader reader = new DbsBatSubstepRtmBase.GetByMachineIdRunStatusReader(
				cnn, batmonitorMachineId, BatchConstants.RUN_STATUS_RUNNING);

		// 循环所有符合的工作
		DtoBatSubstepRtm dtoBatSubstepRtm;
		// Reads the running sub-steps assigned to this machine. A running row for which
		// BatchMonitorThreadManager finds no thread in this process is marked as ended with an
		// error.
		while (reader.read()) {
			dtoBatSubstepRtm = reader.getData();
			// 判断批处理线程是否存在
			if (!BatchMonitorThreadManager.findThread(
					dtoBatSubstepRtm.getRuntimeId(),
					dtoBatSubstepRtm.getStepId(),
					dtoBatSubstepRtm.getSubStepId())) {
				// 先锁定BatSubstepRtm，再查询其他表信息
				DtoBatSubstepRtm dtoBatSubstepRtmCheck = dbsBatSubstepRtm
						.getByIdWithLock(dtoBatSubstepRtm.getRuntimeId(),
								dtoBatSubstepRtm.getStepId(),
								dtoBatSubstepRtm.getSubStepId());

				// 检测状态是否有变化
				if (!dtoBatSubstepRtmCheck.getRunStatus().equals(BatchConstants.RUN_STATUS_RUNNING)) {
					// The row was read before the lock was taken. If its status changed in
					// between, the locked re-read shows it and the sub-step is left alone; the
					// lock lasts until a later commit in this method.
					continue;
				}

				// 批处理意外退出情报作成
				StringBuilder sbLog = new StringBuilder();
				sbLog.append("BatchMonitor:Batch thread, RuntimeId=[");
				sbLog.append(dtoBatSubstepRtm.getRuntimeId() + "]");
				sbLog.append(", StepId=[");
				sbLog.append(dtoBatSubstepRtm.getStepId() + "]");
				sbLog.append(", SubStepId=[");
				sbLog.append(dtoBatSubstepRtm.getSubStepId() + "]");
				sbLog.append(" exit abnormally");
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						LogManager.Type.INFORMATION, sbLog.toString());

				// 更新状态为异常终止
				dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
				dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);

				// 根据状态设定工作异常终止状态，判断是否跳过，并更新相关状态
				DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);
				DtoBatTaskRtm dtoBatTaskRtm = null;

				DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(cnn);
				DtoBatStepInfo dtoBatStepInfo = null;

				// The step definition is looked up only when the task run exists, because the task
				// id used for the lookup comes from it.
				if ((dtoBatTaskRtm = dbsBatTaskRtm
						.getById(dtoBatSubstepRtm.getRuntimeId())) != null) {
					// 查询批处理工作运行实例
					dtoBatStepInfo = dbsBatStepInfo.getById(
							dtoBatTaskRtm.getTaskId(),
							dtoBatSubstepRtm.getStepId());
				}

				// Both failed lookups produce a single log line; TASK_ID prints empty when the
				// task run itself is absent. A missing step definition alone does not stop
				// processing and leads to the error branch below.
				if (dtoBatTaskRtm == null || dtoBatStepInfo == null) {
					StringBuilder sbLogTmp = new StringBuilder();
					sbLogTmp.append("BatchMonitor:Cannot find step information,RUNTIME_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getRuntimeId());
					sbLogTmp.append("],TASK_ID=[");
					sbLogTmp.append(dtoBatTaskRtm == null ? "" : dtoBatTaskRtm.getTaskId());
					sbLogTmp.append("],STEP_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getStepId());
					sbLogTmp.append("]");
					LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
							LogManager.Type.WARNING, sbLogTmp.toString());
					if (dtoBatTaskRtm == null) {
						// Without its task run only the sub-step's error is kept.
						DatabaseManager.commit(cnn);
						continue;
					}
				}

				// When both AllowSkip and AutoSkip are "Y", only the step becomes skipped ("4")
				// and the task keeps its status. Otherwise, or without a step definition, the step
				// and the task both become "5".
				if (dtoBatStepInfo != null && dtoBatStepInfo.getAllowSkip().equals(JsynframeConstants.YES)
						&& dtoBatStepInfo.getAutoSkip().equals(JsynframeConstants.YES)) {
					StringBuilder sbLogTmp = new StringBuilder();
					sbLogTmp.append("BatchMonitor:Step auto skipped with error,RUNTIME_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getRuntimeId() + "]");
					sbLogTmp.append(",TASK_ID=[");
					sbLogTmp.append(dtoBatTaskRtm.getTaskId() + "]");
					sbLogTmp.append(",STEP_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getStepId() + "]");
					sbLogTmp.append(",SUB_STEP_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getSubStepId() + "]");
					sbLogTmp.append(",BAT_DATE=[");
					sbLogTmp.append(dtoBatTaskRtm.getBatDate() + "]");
					LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
							LogManager.Type.WARNING, sbLogTmp.toString());

					// 步骤设定为跳过
					DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
					// The step run is used without a null check, so every running sub-step needs
					// its step run row.
					DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(
							dtoBatSubstepRtm.getRuntimeId(),
							dtoBatSubstepRtm.getStepId());
					dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_SKIPPED);
					dbsBatStepRtm.updateById(dtoBatStepRtm);
				} else {
					// 更新步骤和作业为异常终止
					DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
					DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(
							dtoBatSubstepRtm.getRuntimeId(),
							dtoBatSubstepRtm.getStepId());
					dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
					dbsBatStepRtm.updateById(dtoBatStepRtm);

					dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
					dbsBatTaskRtm.updateById(dtoBatTaskRtm);
				}
				// Each dead sub-step is committed on its own, which also releases its row lock,
				// followed by wakeup from the base class, as after every change in these loops.
				DatabaseManager.commit(cnn);
				wakeup();
			}
		}
		reader.close();
		// The final commit also ends the transaction when the reader found nothing to change.
		DatabaseManager.commit(cnn);
	}

	/**
	 * 检测进程超时
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void checkTimeout(Connection cnn) throws ExceptionDbBase {
		// 检测批处理超时

		// 对象生成
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(cnn);

		// 查询超时的工作
		String readyTime = (new SimpleDateFormat("yyyyMMddHHmmss"))
				.format(DateUtil.addSeconds(new Date(), -batmonitorTimeout));
		// The cutoff is now minus batmonitorTimeout seconds, formatted as yyyyMMddHHmmss. Example:
		// with the default 30 seconds at 10:00:30 the time part of the cutoff is 100000. The
		// reader gets no machine id, unlike the one in checkDead.
		DbsBatSubstepRtmBase.GetTimeoutStepsReader reader = new DbsBatSubstepRtmBase.GetTimeoutStepsReader(
				cnn, readyTime);

		// 循环全部符合ID
		DtoBatSubstepRtm dtoBatSubstepRtm;
		while (reader.read()) {
			dtoBatSubstepRtm = reader.getData();

			// 超过限制后强制转换为异常终止
			StringBuilder sbLog = new StringBuilder();
			sbLog.append("BatchMonitor:Launch batch RUNTIME_ID=[");
			sbLog.append(dtoBatSubstepRtm.getRuntimeId() + "]");
			sbLog.append(",STEP_ID=[");
			sbLog.append(dtoBatSubstepRtm.getStepId() + "]");
			sbLog.append(",SUB_STEP_ID=[");
			sbLog.append(dtoBatSubstepRtm.getSubStepId() + "]");
			sbLog.append(" timeout");
			LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
					LogManager.Type.INFORMATION, sbLog.toString());

			// Unlike checkDead there is no lock or re-read: the row from the reader is written
			// straight back with error status.
			dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
			dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);

			// 根据状态设定工作异常终止状态，判断是否跳过，并更新相关状态
			DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);
			DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(cnn);
			// The task run is used without a null check, so a timed-out sub-step needs an existing
			// task run. A missing step definition is only logged and leads to the error branch.
			DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(dtoBatSubstepRtm.getRuntimeId());
			DtoBatStepInfo  dtoBatStepInfo = dbsBatStepInfo.getById(dtoBatTaskRtm.getTaskId(),
					dtoBatSubstepRtm.getStepId());
			if (dtoBatStepInfo == null) {
				StringBuilder sbLogTmp = new StringBuilder();
				sbLogTmp.append("BatchMonitor:Cannot find step information,RUNTIME_ID=[");
				sbLogTmp.append(dtoBatSubstepRtm.getRuntimeId());
				sbLogTmp.append("],TASK_ID=[");
				sbLogTmp.append(dtoBatTaskRtm.getTaskId());
				sbLogTmp.append("],STEP_ID=[");
				sbLogTmp.append(dtoBatSubstepRtm.getStepId());
				sbLogTmp.append("]");
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						LogManager.Type.WARNING, sbLogTmp.toString());
			}

				// Without a step definition the step and the task become "5".
				if (dtoBatStepInfo != null && dtoBatStepInfo.getAllowSkip().equals(JsynframeConstants.YES)
						&& dtoBatStepInfo.getAutoSkip().equals(JsynframeConstants.YES)) {
					StringBuilder sbLogTmp = new StringBuilder();
					sbLogTmp.append("BatchMonitor:Step auto skipped with error,RUNTIME_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getRuntimeId() + "]");
					sbLogTmp.append(",TASK_ID=[");
					sbLogTmp.append(dtoBatTaskRtm.getTaskId() + "]");
					sbLogTmp.append(",STEP_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getStepId() + "]");
					sbLogTmp.append(",SUB_STEP_ID=[");
					sbLogTmp.append(dtoBatSubstepRtm.getSubStepId() + "]");
					sbLogTmp.append(",BAT_DATE=[");
					sbLogTmp.append(dtoBatTaskRtm.getBatDate() + "]");
					LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
							LogManager.Type.WARNING, sbLogTmp.toString());
					// 步骤设定为跳过
					DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
					DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(
							dtoBatSubstepRtm.getRuntimeId(),
							dtoBatSubstepRtm.getStepId());
					dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_SKIPPED);
					dbsBatStepRtm.updateById(dtoBatStepRtm);
				} else {
					// 更新步骤和作业为异常终止
					DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
					DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(
							dtoBatSubstepRtm.getRuntimeId(),
							dtoBatSubstepRtm.getStepId());
					dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
					dbsBatStepRtm.updateById(dtoBatStepRtm);
					dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
					dbsBatTaskRtm.updateById(dtoBatTaskRtm);
				}
			
			// One commit per sub-step keeps that sub-step's update and its step and task updates
			// together.
			DatabaseManager.commit(cnn);
			// 唤醒所有线程
			wakeup();
		}
		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 结束步骤处理
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void endStep(Connection cnn) throws ExceptionDbBase {
		// 检测批处理全部结束的步骤

		// 对象生成
		DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);

		// 获取所有批处理结束状态的步骤
		DbsBatStepRtmBase.GetEndStepReader reader = new DbsBatStepRtmBase.GetEndStepReader(
				cnn);

		// 循环全部符合ID
		DtoBatStepRtm dtoBatStepRtm;
		// For each step the reader returns, the status is set to end and END_TIME to the current
		// time. The change is committed by itself and only then logged, so a log line always
		// follows a stored change.
		while (reader.read()) {
			dtoBatStepRtm = reader.getData();

			// 更新状态为运行结束
			dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_END);

			// 设定结束日期
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Times are kept as 14-character yyyyMMddHHmmss strings, the format other methods
			// parse back with the same pattern.
			dtoBatStepRtm.setEndTime(dtf.format(new Date()));
			dbsBatStepRtm.updateById(dtoBatStepRtm);
			// 提交登录
			DatabaseManager.commit(cnn);
			// 唤醒所有线程
			wakeup();
			// 步骤结束情报作成
			StringBuilder sbLog = new StringBuilder();
			sbLog.append("BatchMonitor:Step ended,RUNTIME_ID=[");
			sbLog.append(dtoBatStepRtm.getRuntimeId() + "]");
			sbLog.append(",STEP_ID=[");
			sbLog.append(dtoBatStepRtm.getStepId() + "]");
			LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
					LogManager.Type.INFORMATION, sbLog.toString());
		}

		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 结束工作处理
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void endTask(Connection cnn) throws ExceptionDbBase {
		// 检测批处理全部结束的工作

		// 对象生成
		DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);

		// 查询批处理结束状态的工作
		DbsBatTaskRtmBase.GetEndTaskReader reader = new DbsBatTaskRtmBase.GetEndTaskReader(
				cnn);

		// 循环全部符合ID
		DtoBatTaskRtm dtoBatTaskRtm;
		// Same pattern as endStep, applied to task runs. In runPrimary it runs after endStep
		// within the same cycle.
		while (reader.read()) {
			dtoBatTaskRtm = reader.getData();

			// 更新状态为运行结束
			dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_END);
			// 设定结束日期
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMddHHmmss");
			dtoBatTaskRtm.setEndTime(dtf.format(new Date()));
			dbsBatTaskRtm.updateById(dtoBatTaskRtm);
			// 提交登录
			DatabaseManager.commit(cnn);
			// 唤醒所有线程
			wakeup();
			// 工作结束情报作成
			StringBuilder sbLog = new StringBuilder();
			sbLog.append("BatchMonitor:Task ended,RUNTIME_ID=[");
			sbLog.append(dtoBatTaskRtm.getRuntimeId() + "]");
			sbLog.append(",TASK_ID=[");
			sbLog.append(dtoBatTaskRtm.getTaskId() + "]");
			sbLog.append(",BAT_DATE=[");
			sbLog.append(dtoBatTaskRtm.getBatDate() + "]");
			LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
					LogManager.Type.INFORMATION, sbLog.toString());
		}

		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 生成RuntimeId
	 * 
	 * @param cnn
	 *            数据库连接
	 * @return runtime_id
	 * @throws ExceptionDbBase
	 */
	private long getRuntimeId(Connection cnn) throws ExceptionDbBase {
		// 给批处理任务分配编号

		// 对象生成
		DbsBatCtl dbsBatCtl = new DbsBatCtl(cnn);

		// 获取BatCtl数据并锁定变更
		DtoBatCtl dtoBatCtl = dbsBatCtl.getByIdWithLock(JsynframeConstants.SINGLE_RECORD_KEY);

		// 编号自增
		dtoBatCtl.setRuntimeId(dtoBatCtl.getRuntimeId() + 1L);
		// The BAT_CTL row was read with a lock, incremented and written back without a commit. The
		// lock is held until the caller commits, so concurrent callers cannot take the same
		// number. Example: a stored 41 becomes 42, and 42 is returned.
		dbsBatCtl.updateById(dtoBatCtl);
		return dtoBatCtl.getRuntimeId();
	}

	/**
	 * 心跳生成和机器种类转换处理
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void heartbeat(Connection cnn) throws ExceptionDbBase {
		// 对象生成
		DbsBatMachine dbsBatMachine = new DbsBatMachine(cnn);

		// 批处理监视器心跳生成
		DtoBatMachine dtoBatMachine = dbsBatMachine.getById(batmonitorMachineId);

		// The stored MACHINE_TYPE decides the role. Promotions, by this machine or another, are
		// written only to the row, and this check is how the machine learns of them. Any type
		// other than primary or backup primary maps to NORMAL. The row is used without a null
		// check.
		if (dtoBatMachine.getMachineType().equals(BatchConstants.MACHINE_TYPE_PRIMARY)) {
			if (machineType != BatchMachineType.PRIMARY) {
				machineType = BatchMachineType.PRIMARY;
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						LogManager.Type.INFORMATION,
						"BatchMonitor:Batch monitor switch to [Primary].");
			}
		} else if (dtoBatMachine.getMachineType().equals(BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY)) {
			if (machineType != BatchMachineType.BACKUP_PRIMARY) {
				machineType = BatchMachineType.BACKUP_PRIMARY;
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						LogManager.Type.INFORMATION,
						"BatchMonitor:Batch monitor switch to [Backup Primary]");
			}
		} else {
			if (machineType != BatchMachineType.NORMAL) {
				machineType = BatchMachineType.NORMAL;
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						LogManager.Type.INFORMATION,
						"BatchMonitor:Batch monitor switch to [Normal]");
			}
		}

		// 更新心跳时间
		dtoBatMachine.setMachineNow(new Timestamp(System.currentTimeMillis()));
		// MACHINE_NOW is the value the watching monitors and a second instance starting in init
		// compare. Committing at once makes the new value visible to them.
		dbsBatMachine.updateById(dtoBatMachine);
		DatabaseManager.commit(cnn);
	}

	/**
	 * 启动批处理运行
	 * 
	 * @param cnn
	 *            数据库连接
	 * @param runStatus
	 *            运行状态
	 * @throws ExceptionBase
	 */
	private void launchBatch(Connection cnn, String runStatus)
			throws ExceptionBase {
		// 对象作成
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(cnn);
		DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(cnn);
		DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);

		// 查询本机器指定运行状态的工作
		DbsBatSubstepRtmBase.GetByMachineIdRunStatusReader reader = new DbsBatSubstepRtmBase.GetByMachineIdRunStatusReader(
				cnn, batmonitorMachineId, runStatus);

		// 循环所有符合的工作
		DtoBatSubstepRtm dtoBatSubstepRtm;
		DtoBatStepInfo dtoBatStepInfo;
		DtoBatTaskRtm dtoBatTaskRtm;
		// Called three times per cycle, once per status, for sub-steps assigned to this machine.
		// Each row is moved to ready with the current READY_TIME and committed before its thread
		// is created, so it no longer has the status this call selects, even if no thread starts.
		while (reader.read()) {
			dtoBatSubstepRtm = reader.getData();
			dtoBatTaskRtm = dbsBatTaskRtm.getById(dtoBatSubstepRtm
					.getRuntimeId());

			// 查询批处理工作运行实例
			dtoBatStepInfo = dbsBatStepInfo.getById(dtoBatTaskRtm.getTaskId(),
					dtoBatSubstepRtm.getStepId());
			// 更新状态为准备运行中
			dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_READY);
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMddHHmmss");
			dtoBatSubstepRtm.setReadyTime(dtf.format(new Date()));
			dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);

			// 提交准备状态变更
			DatabaseManager.commit(cnn);

			try {
				// 启动批处理线程
				BatchParameters pBatchParameters = new BatchParameters(
						dtoBatStepInfo.getStepCommand(),
						dtoBatTaskRtm.getRuntimeId(),
						dtoBatTaskRtm.getTaskId(), dtoBatSubstepRtm.getStepId(),
						dtoBatSubstepRtm.getSubStepId(),
						dtoBatTaskRtm.getBatDate(), dtoBatTaskRtm.getDimensionId());

				// The runtime, step and sub-step ids passed here are the same keys that findThread
				// in checkDead and killThread in stopSubstep take.
				BatchMonitorThreadManager.createThread(pBatchParameters);
			} catch (ParseException e) {
				// The ParseException comes from building BatchParameters from BAT_DATE. It is
				// logged, and the sub-step stays in ready status with no thread.
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						"BatchMonitor:launchBatch(): Invalid BAT_DATE ["
								+ dtoBatTaskRtm.getBatDate() + "].", e);
			}

			// 唤醒所有线程
			wakeup();
		}
		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 主批处理监视器监视备用主批处理监视器无心跳信号超时
	 */
	private static BatchMonitorHeartbeat heartbeatBackupPrimary = new BatchMonitorHeartbeat();

	/**
	 * 主批处理监视器监视备用主批处理监视器无心跳信号超时
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 * 
	 */
	private void monitorBackupPrimary(Connection cnn) throws ExceptionDbBase {
		// 对象生成
		DbsBatMachine dbsBatMachine = new DbsBatMachine(cnn);

		// 取得心跳监视种类为B
		DtoBatMachine dtoBatMachine = dbsBatMachine.getByType(BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY);

		// Runs on the primary. heartbeatBackupPrimary keeps the last MACHINE_NOW seen for the
		// backup and how many consecutive cycles it stayed the same; a changed value resets the
		// count and ends the check. With no backup row at all, control goes straight to promoting
		// a normal monitor.
		if (dtoBatMachine != null) {
			if (!heartbeatBackupPrimary.getLastHeartbeat().equals(
					dtoBatMachine.getMachineNow())) {
				heartbeatBackupPrimary.setHeartbeatStop(0);
				heartbeatBackupPrimary.setLastHeartbeat(dtoBatMachine
						.getMachineNow());
				DatabaseManager.commit(cnn);
				return;
			}
			// 心跳包停止
			heartbeatBackupPrimary.setHeartbeatStop(heartbeatBackupPrimary
					.getHeartbeatStop() + 1);

			// 计数判定
			if (heartbeatBackupPrimary.getHeartbeatStop() > batmonitorHeartbeat
					&& DateUtil.getSecondDiff(new Date(),
							heartbeatBackupPrimary.getLastHeartbeat()) >= getMaxPollingSeconds()
							* batmonitorHeartbeat) {
				// 数据恢复
				switchMachine(cnn, dtoBatMachine.getMachineId());

				// Recovery needs both conditions: more than batmonitorHeartbeat unchanged cycles,
				// and at least interval times heartbeat seconds since the stored timestamp.
				// Example: heartbeat 5 with a 10 second interval needs a sixth unchanged check and
				// 50 seconds elapsed. Execution then falls through to promote a replacement, and
				// the deletion and promotion share one commit.
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR, LogManager.Type.ERROR,
						"BatchMonitor:Batch backup primary monitor ["
								+ dtoBatMachine.getMachineId()
								+ "] has no heartbeat.");
			} else {
				DatabaseManager.commit(cnn);
				return;
			}

		}

		// 检测是否存在的普通监视器
		DbsBatMachineBase.GetAllByTypeReader reader = new DbsBatMachineBase.GetAllByTypeReader(
				cnn, BatchConstants.MACHINE_TYPE_NORMAL);

		// 取得一台即可
		if (reader.read()) {
			// 提升为备用主监视器
			DtoBatMachine dtoBatMachineN = reader.getData();
			// Only the first normal row read is promoted. If there is none, the primary runs
			// without a backup until a later cycle finds one.
			dtoBatMachineN.setMachineType(BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY);
			dbsBatMachine.updateById(dtoBatMachineN);

			LogManager
					.log(BatchConstants.CATEGORY_BATMONITOR,
							LogManager.Type.INFORMATION,
							"BatchMonitor:Upgrade normal monitor ["
									+ dtoBatMachineN.getMachineId()
									+ "] to primary backup.");
		}

		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 主批处理监视器监视普通批处理监视器无心跳信号超时
	 */
	private static Map<Long, BatchMonitorHeartbeat> heartbeatMap = new HashMap<Long, BatchMonitorHeartbeat>();

	/**
	 * 主批处理监视器监视普通批处理监视器无心跳信号超时
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void monitorNormal(Connection cnn) throws ExceptionDbBase {
		// 取得全部普通监视器
		DbsBatMachineBase.GetAllByTypeReader reader = new DbsBatMachineBase.GetAllByTypeReader(
				cnn, BatchConstants.MACHINE_TYPE_NORMAL);
		DtoBatMachine dtoBatMachine;

		// 循环判断心跳包停止
		while (reader.read()) {
			// Runs on the primary over all normal rows. A machine's first sighting only records
			// its timestamp, so counting starts on the next cycle; after that the same two-part
			// rule as in monitorBackupPrimary applies to each machine. The map is static, so its
			// counts carry over between cycles.
			dtoBatMachine = reader.getData();

			// 判定是否存在heartbeatMap中
			if (!heartbeatMap.containsKey(dtoBatMachine.getMachineId())) {
				heartbeatMap.put(dtoBatMachine.getMachineId(),
						new BatchMonitorHeartbeat(dtoBatMachine.getMachineNow()));
			} else {
				// 取得心跳包停止记录类
				BatchMonitorHeartbeat heartbeat = heartbeatMap.get(dtoBatMachine
						.getMachineId());
				if (!heartbeat.getLastHeartbeat().equals(
						dtoBatMachine.getMachineNow())) {
					heartbeat.setHeartbeatStop(0);
					heartbeat.setLastHeartbeat(dtoBatMachine.getMachineNow());
				} else {
					heartbeat.setHeartbeatStop(heartbeat.getHeartbeatStop() + 1);
				}

				// 计数判定
				if (heartbeat.getHeartbeatStop() > batmonitorHeartbeat
						&& DateUtil.getSecondDiff(new Date(),
								heartbeat.getLastHeartbeat()) >= getMaxPollingSeconds()
								* batmonitorHeartbeat) {
					// 数据恢复
					switchMachine(cnn, dtoBatMachine.getMachineId());
					// 从Map删除
					heartbeatMap.remove(dtoBatMachine.getMachineId());

					// The entry is removed together with the recovered machine, so if the same id
					// registers again its counting starts from zero.
					LogManager.log(BatchConstants.CATEGORY_BATMONITOR, LogManager.Type.ERROR,
							"BatchMonitor:Batch normal monitor ["
									+ dtoBatMachine.getMachineId()
									+ "] has no heartbeat.");

				}

			}

		}
		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 备用主批处理监视器监视主批处理监视器无心跳信号超时
	 */
	private static BatchMonitorHeartbeat heartbeatPrimary = new BatchMonitorHeartbeat();

	/**
	 * 备用主批处理监视器监视主批处理监视器无心跳信号超时
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void monitorPrimary(Connection cnn) throws ExceptionDbBase {
		// 对象作成
		DbsBatMachine dbsBatMachine = new DbsBatMachine(cnn);

		// 取得心跳监视种类为P
		DtoBatMachine dtoBatMachine = dbsBatMachine.getByType(BatchConstants.MACHINE_TYPE_PRIMARY);

		// 判定是否存在
		if (dtoBatMachine != null) {
			// Runs on the backup primary and mirrors monitorBackupPrimary with heartbeatPrimary: a
			// changed timestamp resets the count and commits, and an unchanged one adds to it
			// under the same two-part threshold.
			if (!heartbeatPrimary.getLastHeartbeat().equals(
					dtoBatMachine.getMachineNow())) {
				heartbeatPrimary.setHeartbeatStop(0);
				heartbeatPrimary.setLastHeartbeat(dtoBatMachine.getMachineNow());
				DatabaseManager.commit(cnn);
				return;
			}
			// 心跳包停止
			heartbeatPrimary.setHeartbeatStop(heartbeatPrimary
					.getHeartbeatStop() + 1);

			// 计数判定
			if (heartbeatPrimary.getHeartbeatStop() > batmonitorHeartbeat
					&& DateUtil.getSecondDiff(new Date(),
							heartbeatPrimary.getLastHeartbeat()) >= getMaxPollingSeconds()
							* batmonitorHeartbeat) {
				// 数据恢复
				switchMachine(cnn, dtoBatMachine.getMachineId());

				LogManager.log(BatchConstants.CATEGORY_BATMONITOR, LogManager.Type.ERROR,
						"BatchMonitor:Batch primary monitor ["
								+ dtoBatMachine.getMachineId()
								+ "] has no heartbeat.");
			} else {
				DatabaseManager.commit(cnn);
				return;
			}
		}
		// 本机器提升为主监视器
		dtoBatMachine = dbsBatMachine.getById(batmonitorMachineId);
		// Reached when no primary row exists or the silent primary was just recovered. This
		// machine rewrites its own row to PRIMARY, and its machineType follows when heartbeat in
		// runNormal reads the row later in the same polling call.
		dtoBatMachine.setMachineType(BatchConstants.MACHINE_TYPE_PRIMARY);
		dbsBatMachine.updateById(dtoBatMachine);

		// 检测是否存在的普通监视器
		DbsBatMachineBase.GetAllByTypeReader reader = new DbsBatMachineBase.GetAllByTypeReader(
				cnn, BatchConstants.MACHINE_TYPE_NORMAL);

		// 取得一台即可
		if (reader.read()) {
			// 提升为备用主监视器
			dtoBatMachine = reader.getData();
			dtoBatMachine.setMachineType(BatchConstants.MACHINE_TYPE_BACKUP_PRIMARY);
			dbsBatMachine.updateById(dtoBatMachine);

			LogManager
					.log(BatchConstants.CATEGORY_BATMONITOR,
							LogManager.Type.INFORMATION,
							"BatchMonitor:Upgrade normal monitor ["
									+ dtoBatMachine.getMachineId()
									+ "] to primary backup.");
		}
		reader.close();

		DatabaseManager.commit(cnn);
	}

	/**
	 * 运行备用主批处理监视器工作
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void runBackupPrimary(Connection cnn) throws ExceptionDbBase {
		// 监视主批处理监视器是否存在
		monitorPrimary(cnn);

	}

	/**
	 * 运行普通批处理监视器工作
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionBase
	 */
	private void runNormal(Connection cnn) throws ExceptionBase {
		// 处理心跳（检测批处理监视器种类变动）
		heartbeat(cnn);

		// 获取全部等待运行工作，启动批处理
		launchBatch(cnn, BatchConstants.RUN_STATUS_NOT_START);
		// Not-started sub-steps are launched first, then RUN_STATUS_FIX and stopped ones; each
		// launchBatch call commits its own rows. checkDead and stopSubstep run after all launches.
		launchBatch(cnn, BatchConstants.RUN_STATUS_FIX);
		launchBatch(cnn, BatchConstants.RUN_STATUS_STOPPED);

		// 检测进程消失异常
		checkDead(cnn);

		// 停止子工作
		stopSubstep(cnn);

	}

	/**
	 * 运行主批处理监视器工作
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionBase
	 */
	private void runPrimary(Connection cnn) throws ExceptionBase {
		// 监视备用批处理监视器是否存在
		monitorBackupPrimary(cnn);

		// 检测普通监视器是否存在
		monitorNormal(cnn);

		// 结束步骤处理
		endStep(cnn);

		// 结束工作处理
		endTask(cnn);

		// 如果存在则进行开始的工作设定
		startRunnableTask(cnn);

		// 如果存在则进行轮询执行的工作设定
		startRunnablePollingTask(cnn);

		// 如果存在则进行开始的步骤设定
		startRunnableStep(cnn);

		// 如果存在则进行开始的子步骤设定
		startRunnableSubStep(cnn);

		// 如果存在则进行超时的批处理终止
		checkTimeout(cnn);

	}

	/**
	 * 如果存在则进行轮询执行的工作设定
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionBase
	 */
	private void startRunnablePollingTask(Connection cnn) throws ExceptionBase {
		// The batch date comes from the single BAT_CTL row and is stamped on every task run
		// created here.
		DbsBatCtl dbsBatCtl = new DbsBatCtl(cnn);
		DtoBatCtl dtoBatCtl = dbsBatCtl.getById(JsynframeConstants.SINGLE_RECORD_KEY);

		// 到批处理处理时间的日期轮询工作一览取得
		DbsBatTaskInfoBase.GetRunnablePollingTaskReader taskInfoReader = new DbsBatTaskInfoBase.GetRunnablePollingTaskReader(
				cnn, (new SimpleDateFormat("HHmmss")).format(new Date()));
		// The reader receives the current time as HHmmss to choose the polling tasks due now. Each
		// prepared task run starts with runtime id 0, which startTask replaces.
		while (taskInfoReader.read()) {
			DtoBatTaskInfo dtoBatTaskInfo = taskInfoReader.getData();
			DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm(0L,
					dtoBatTaskInfo.getTaskId(), dtoBatCtl.getBatDate(),dtoBatTaskInfo.getDimensionId(),
					BatchConstants.RUN_STATUS_RUNNING,
					(new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()),
					" ");

			// 重复启动检查
			DbsBatTaskRtmBase.GetRunningByTaskIdReader taskRtmReader = new DbsBatTaskRtmBase.GetRunningByTaskIdReader(
					cnn, dtoBatCtl.getBatDate(), dtoBatTaskInfo.getTaskId(), dtoBatTaskInfo.getDimensionId());
			// A running task run for the same batch date, task and dimension blocks a new start
			// here, so this method never starts a second concurrent run of one polling task for
			// that date and dimension.
			if (!taskRtmReader.read()) {
				// 取得同任务工作前回开始日期时刻
				DbsBatTaskRtmBase.GetMaxStartTimeByTaskIdReader maxStartTimeReader = new DbsBatTaskRtmBase.GetMaxStartTimeByTaskIdReader(
						cnn, dtoBatCtl.getBatDate(), dtoBatTaskInfo.getTaskId(), dtoBatTaskInfo.getDimensionId());
				// With no earlier run for this batch date the task starts at once. Otherwise the
				// latest START_TIME plus TASK_POLLING_INTERVAL seconds is the earliest next start.
				if (maxStartTimeReader.read()) {
					// 已经执行过的场合
					DtoBatTaskRtm dtoBatTaskRtmLast = maxStartTimeReader.getData();

					// 轮询间隔计算
					Date start;
					try {
						start = (new SimpleDateFormat("yyyyMMddHHmmss"))
								.parse(dtoBatTaskRtmLast.getStartTime());
						// Only the HHmmss parts are compared, as strings. Example: a last start at
						// 10:00:00 with an interval of 300 gives 100500, and the task starts on
						// the first cycle whose time string is greater than 100500.
						start = DateUtil.addSeconds(start,
								dtoBatTaskInfo.getTaskPollingInterval().intValue());
					} catch (ParseException e) {
						// An unparseable START_TIME aborts the whole method, so no later polling
						// task from this reader is handled in this call.
						throw new BatchException(
								"startRunnablePollingTask(): Invalid time format BAT_TASK_RTM.START_TIME ["
										+ dtoBatTaskRtmLast.getStartTime() + "].",
								e);
					}
					// 现在时刻 > 前回开始时刻+轮询间隔秒数的场合
					if ((new SimpleDateFormat("HHmmss")).format(new Date())
							.compareTo((new SimpleDateFormat("HHmmss"))
									.format(start)) > 0) {
						// 启动工作
						startTask(cnn, dtoBatTaskRtm);
					}
				} else {
					// 启动工作
					startTask(cnn, dtoBatTaskRtm);
				}
				maxStartTimeReader.close();
			}
			taskRtmReader.close();
			// The per-task commit stores the task run and its step runs and releases the BAT_CTL
			// row locked by getRuntimeId.
			DatabaseManager.commit(cnn);
		}
		taskInfoReader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 如果存在则进行开始的步骤设定
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionBase
	 */
	private void startRunnableStep(Connection cnn) throws ExceptionBase {
		DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);
		DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
		DbsBatDateInfo dbsBatDateInfo = new DbsBatDateInfo(cnn);
		DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(cnn);

		// 循环条件1:判断是否存在可以开始的步骤
		while (true) {
			// 取得可以开始的步骤
			DbsBatStepRtmBase.GetRunnableStepReader reader = new DbsBatStepRtmBase.GetRunnableStepReader(
					cnn);
			// A new reader is opened on each pass and only its first row is used, because
			// startStep and the skip update change the rows. The loop ends only when the reader
			// returns nothing, so it relies on each pass moving its step to running or skipped so
			// the query no longer returns it.
			if (!reader.read())
				break;
			DtoBatStepRtm dtoBatStepRtm = reader.getData();
			reader.close();
			DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(dtoBatStepRtm
					.getRuntimeId());
			// 查询作业定义
			DtoBatStepInfo dtoBatStepInfo = dbsBatStepInfo.getById(dtoBatTaskRtm.getTaskId(), dtoBatStepRtm.getStepId());
			DtoBatDateInfo dtoBatDateInfo = dbsBatDateInfo.getById(dtoBatTaskRtm.getBatDate());
			// Missing calendar data for the task's batch date aborts the method. This method's
			// only commit comes after the loop, so it commits nothing for steps already handled in
			// this call.
			if (dtoBatDateInfo == null) {
				throw new BatchException(
						"BatchMonitor:startRunnableStep(): Missing data in BAT_DATE_INFO ["
								+ dtoBatTaskRtm.getBatDate() + "]");
			}
			// 日期确认
			if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_NORMAL)) {
				// Normal steps start whatever the calendar says. Every other start type starts
				// only when its date rule matches; otherwise control reaches the skip update at
				// the end of the loop body, as it does for an unrecognised start type.
				startStep(cnn, dtoBatStepRtm);
				continue;
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_EVERY_WEEK)) {
				if (dtoBatStepInfo.getStepStartDay().equals(
						dtoBatDateInfo.getWeekDay())) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_EVERY_TENDAY)) {
				// The ten-day rule compares the eighth character of the yyyyMMdd batch date, the
				// last digit of the day, with STEP_START_DAY. Example: days 05, 15 and 25 all give
				// 5.
				long day = Long.parseLong(dtoBatTaskRtm.getBatDate()
						.substring(7, 8));
				if (day == dtoBatStepInfo.getStepStartDay()) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_EVERY_MONTH)) {
				// Characters seven and eight form the whole day of the month, so a start day of 15
				// matches only the fifteenth.
				long day = Long.parseLong(dtoBatTaskRtm.getBatDate()
						.substring(6, 8));
				if (day == dtoBatStepInfo.getStepStartDay()) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_EVERY_SEASON)) {
				if (dtoBatStepInfo.getStepStartDay().equals(
						dtoBatDateInfo.getSeasonDay())) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_EVERY_YEAR)) {
				if (dtoBatStepInfo.getStepStartDay().equals(
						dtoBatDateInfo.getYearDay())) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_WORKING_DAY)) {
				if (dtoBatDateInfo.getWorkday().equals(JsynframeConstants.YES)) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_NONE_WORKING_DAY)) {
				if (dtoBatDateInfo.getWorkday().equals(JsynframeConstants.NO)) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_MONTH_END)) {
				if (dtoBatDateInfo.getMonthEnd().equals(JsynframeConstants.YES)) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			} else if (dtoBatStepInfo.getStepStartType().equals(BatchConstants.STEP_START_TYPE_YEAR_END)) {
				// Characters five to eight are MMdd, so this matches only when they equal 1231.
				if (dtoBatTaskRtm.getBatDate().substring(4, 8)
						.equals("1231")) {
					startStep(cnn, dtoBatStepRtm);
					continue;
				}
			}
			// 不满足开始条件时更新为跳过
			dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_SKIPPED);
			// A skipped step is only updated here; one commit after the loop stores it together
			// with every step started in this call.
			dbsBatStepRtm.updateById(dtoBatStepRtm);
		}
		DatabaseManager.commit(cnn);
	}

	/**
	 * 如果存在则进行开始的子步骤设定
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void startRunnableSubStep(Connection cnn) throws ExceptionDbBase {
		DbsBatSubstepRtm dbsBatSubstepRtm =  new DbsBatSubstepRtm(cnn);

		// 机器执行数一览
		List<BatchMonitorMachine> machines = new ArrayList<BatchMonitorMachine>();

		// 取得各机器执行中的数量
		DbsBatCountBase.GetRunningCountByMachineReader readerMachines = new DbsBatCountBase.GetRunningCountByMachineReader(cnn);
		DtoBatCount dtoBatCount;
		// Builds one counter per machine from GetRunningCountByMachineReader. Only machines that
		// reader returns can receive sub-steps; with none, the method returns before reading
		// unassigned sub-steps.
		while(readerMachines.read())
		{
			dtoBatCount = readerMachines.getData();
			machines.add(new BatchMonitorMachine(dtoBatCount.getMachineId(),dtoBatCount.getCount()));
		}
		readerMachines.close();
		if(machines.size() == 0)
		{
			return;
		}
		// 取得未分配机器的子步骤
		DbsBatSubstepRtmBase.GetNoMachineSubStepsReader reader = new DbsBatSubstepRtmBase.GetNoMachineSubStepsReader(cnn);

		while (reader.read()) {
			// 排序取出现在执行中最少的机器
			Collections.sort(machines);
			BatchMonitorMachine machine = machines.get(0);

			// 在超出并发数的场合中断
			if(machine.getCount() >= batmonitorParallel)
			{
				// Once that machine has batmonitorParallel or more, the loop stops and the
				// remaining sub-steps stay unassigned. Example: parallel 20 and a first machine
				// already counting 20 ends the loop.
				break;
			}

			DtoBatSubstepRtm dtoBatSubstepRtm = reader.getData();
			// 执行中的机器数量+1
			machine.setCount(machine.getCount()+1);

			dtoBatSubstepRtm.setMachineId(machine.getMachineId());
			// Setting MACHINE_ID hands the sub-step over, since launchBatch selects rows by its
			// own machine id. All assignments commit together after the loop.
			dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);

			// 唤醒所有线程
			wakeup();
		}

		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 如果存在则进行开始的工作设定
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionBase
	 */
	private void startRunnableTask(Connection cnn) throws ExceptionBase {
		DbsBatCtl dbsBatCtl = new DbsBatCtl(cnn);
		DtoBatCtl dtoBatCtl = dbsBatCtl.getById(JsynframeConstants.SINGLE_RECORD_KEY);
		DbsBatDateInfo dbsBatDateInfo = new DbsBatDateInfo(cnn);
		// BAT_CTL's batch date must have a BAT_DATE_INFO row, which supplies the weekday, season
		// day, year day, workday and month-end values used below.
		DtoBatDateInfo dtoBatDateInfo = dbsBatDateInfo.getById(dtoBatCtl.getBatDate());
		if (dtoBatDateInfo == null) {
			throw new BatchException(
					"BatchMonitor:startRunnableTask(): Missing data in BAT_DATE_INFO ["
							+ dtoBatCtl.getBatDate() + "]");
		}

		// 批处理处理时间的Task取得
		Date currentDatetime = new Date();
		int dayDiff = 0;
		try {
			// dayDiff is computed once from today's midnight and the batch date. The same
			// currentDatetime is used for every task, so all tasks in one call are judged at the
			// same moment.
			dayDiff = DateUtil.getDayDiff(DateUtil.setTime(currentDatetime,
					"000000"), (new SimpleDateFormat("yyyyMMdd"))
					.parse(dtoBatCtl.getBatDate()));
		} catch (ParseException e) {
			throw new BatchException(
					"BatchMonitor:startRunnableTask(): Invalid BAT_CTL.BAT_DATE format ["
							+ dtoBatCtl.getBatDate() + "]", e);
		}

		DbsBatTaskInfoBase.GetRunnableTaskReader reader = new DbsBatTaskInfoBase.GetRunnableTaskReader(
				cnn);
		while (reader.read()) {
			DtoBatTaskInfo dtoBatTaskInfo = reader.getData();

			// 日期确认
			if (dayDiff < dtoBatTaskInfo.getTaskStartTn()) {
				continue;
			}
			if (dayDiff == dtoBatTaskInfo.getTaskStartTn()
					&& currentDatetime.compareTo(DateUtil.setTime(
							currentDatetime, dtoBatTaskInfo.getTaskStartTime())) == -1) {
				continue;
			}

			// 工作开始
			DtoBatTaskRtm dtoBatTaskRtm = new DtoBatTaskRtm(0L,
					dtoBatTaskInfo.getTaskId(), dtoBatCtl.getBatDate(),dtoBatTaskInfo.getDimensionId(),
					BatchConstants.RUN_STATUS_RUNNING,
					(new SimpleDateFormat("yyyyMMddHHmmss"))
							.format(currentDatetime), " ");
			// The rules match those in startRunnableStep, but a task whose rule does not match is
			// not started and nothing is written for it.
			if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_DAY)) {
				startTask(cnn, dtoBatTaskRtm);
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_WEEK)) {
				if (dtoBatTaskInfo.getTaskStartDay().equals(
						dtoBatDateInfo.getWeekDay())) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_TENDAY)) {
				// Same ten-day rule as for steps: only the last digit of the day is compared.
				long day = Long.parseLong(dtoBatCtl.getBatDate()
						.substring(7, 8));
				if (day == dtoBatTaskInfo.getTaskStartDay()) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_MONTH)) {
				long day = Long.parseLong(dtoBatCtl.getBatDate()
						.substring(6, 8));
				if (day == dtoBatTaskInfo.getTaskStartDay()) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_SEASON)) {
				if (dtoBatTaskInfo.getTaskStartDay().equals(
						dtoBatDateInfo.getSeasonDay())) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_EVERY_YEAR)) {
				if (dtoBatTaskInfo.getTaskStartDay().equals(
						dtoBatDateInfo.getYearDay())) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_WORKING_DAY)) {
				if (dtoBatDateInfo.getWorkday().equals(JsynframeConstants.YES)) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_NONE_WORKING_DAY)) {
				if (dtoBatDateInfo.getWorkday().equals(JsynframeConstants.NO)) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_MONTH_END)) {
				if (dtoBatDateInfo.getMonthEnd().equals(JsynframeConstants.YES)) {
					startTask(cnn, dtoBatTaskRtm);
				}
			} else if (dtoBatTaskInfo.getTaskStartType().equals(BatchConstants.TASK_START_TYPE_YEAR_END)) {
				if (dtoBatCtl.getBatDate().substring(4, 8).equals("1231")) {
					startTask(cnn, dtoBatTaskRtm);
				}
			}

			// The per-task commit stores the task run and its step runs and releases the BAT_CTL
			// row locked by getRuntimeId.
			DatabaseManager.commit(cnn);
		}
		reader.close();
		DatabaseManager.commit(cnn);
	}

	/**
	 * 在指定的步骤开始处理
	 * 
	 * @param cnn
	 *            数据库连接
	 * @param dtoBatStepRtmOrg
	 *            步骤执行实绩数据
	 * @throws ExceptionDbBase
	 */
	private void startStep(Connection cnn, DtoBatStepRtm dtoBatStepRtmOrg)
			throws ExceptionDbBase {
		try {
			// 对象生成
			DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);
			DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
			DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(cnn);
			DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(cnn);

			// 工作数据取得
			DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(dtoBatStepRtmOrg.getRuntimeId());
			// 查询作业定义
			DtoBatStepInfo dtoBatStepInfo = dbsBatStepInfo.getById(dtoBatTaskRtm.getTaskId(), dtoBatStepRtmOrg.getStepId());

			// The reader's row is cloned, so dtoBatStepRtmOrg keeps the original status that
			// decides below whether sub-steps are created.
			DtoBatStepRtm dtoBatStepRtm = (DtoBatStepRtm) dtoBatStepRtmOrg.clone();
			// 更新状态为运行中
			dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_RUNNING);

			// 设定开始日期
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyMMddHHmmss");
			dtoBatStepRtm.setStartTime(dtf.format(new Date()));
			dbsBatStepRtm.updateById(dtoBatStepRtm);

			// 唤醒所有线程
			wakeup();

			if (dtoBatStepRtmOrg.getRunStatus().equals(BatchConstants.RUN_STATUS_FIX)
					|| dtoBatStepRtmOrg.getRunStatus().equals(BatchConstants.RUN_STATUS_STOP)) {
				// RUN_STATUS_FIX and stop steps are only set running; no new sub-step rows are
				// inserted for them.
				return;
			}

			// 根据子步骤数作成BatSubstepRtm
			for (long i = 0; i < dtoBatStepInfo.getSubStepNum(); i++) {
				// SUB_STEP_NUM rows are created with sub-step ids 0 to n-1, not-start status, the
				// step's priority and zero in the two numeric fields after the id. With
				// SUB_STEP_NUM 3 the ids are 0, 1 and 2; zero creates none.
				DtoBatSubstepRtm dtoBatSubstepRtm = new DtoBatSubstepRtm(
						dtoBatStepRtm.getRuntimeId(), dtoBatStepRtm.getStepId(),
						i, 0L, 0L, BatchConstants.RUN_STATUS_NOT_START,
						dtoBatStepRtm.getPriority(), " ", " ", " ", " ");
				// No commit here; startRunnableStep commits after all steps.
				dbsBatSubstepRtm.insert(dtoBatSubstepRtm);
			}
		} catch (Throwable e) {
			// 未声明的受检异常原样抛出
			throw sneakyThrow(e);
		}
	}

	/**
	 * 启动指定的工作
	 * 
	 * @param cnn
	 *            数据库连接
	 * @param dtoBatTaskRtm
	 *            工作执行实绩数据
	 * @throws ExceptionDbBase
	 * 
	 */
	private void startTask(Connection cnn, DtoBatTaskRtm dtoBatTaskRtm)
			throws ExceptionDbBase {
		// 给批处理任务分配编号
		dtoBatTaskRtm.setRuntimeId(getRuntimeId(cnn));
		// 对象生成
		DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(cnn);

		// The runtime id is assigned before the insert, and the BAT_CTL lock from getRuntimeId
		// stays held until the caller commits.
		dbsBatTaskRtm.insert(dtoBatTaskRtm);

		// 唤醒所有线程
		wakeup();

		// 查询任务下的所有步骤信息
		DbsBatStepInfoBase.GetStepsByTaskReader reader = new DbsBatStepInfoBase.GetStepsByTaskReader(
				cnn, dtoBatTaskRtm.getTaskId());
		// One step run is created per step definition of the task, each in not-start status with
		// the definition's priority.
		while (reader.read()) {
			DtoBatStepInfo dtoBatStepInfo = reader.getData();

			// 生成批处理步骤实绩
			DtoBatStepRtm dtoBatStepRtm = new DtoBatStepRtm(
					dtoBatTaskRtm.getRuntimeId(), dtoBatStepInfo.getStepId(),
					dtoBatStepInfo.getStepName(),
					BatchConstants.RUN_STATUS_NOT_START,
					dtoBatStepInfo.getPriority(), " ", " ");

			DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(cnn);
			dbsBatStepRtm.insert(dtoBatStepRtm);
		}
		reader.close();
		// 这里无需提交，交由调用的模块进行提交
	}

	/**
	 * 停止子工作
	 * 
	 * @param cnn
	 *            数据库连接
	 * @throws ExceptionDbBase
	 */
	private void stopSubstep(Connection cnn) throws ExceptionDbBase {
		// 对象生成

		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(cnn);

		// 查询本机器需强行停止的子工作
		DbsBatSubstepRtmBase.GetForceStopSubStepsReader reader = new DbsBatSubstepRtmBase.GetForceStopSubStepsReader(
				cnn, batmonitorMachineId);

		// 循环
		DtoBatSubstepRtm dtoBatSubstepRtm;
		// Reads the sub-steps of this machine that the reader returns for forced stop.
		while (reader.read()) {
			dtoBatSubstepRtm = reader.getData();

			// 线程判断
			StringBuilder sbLog = new StringBuilder();
			sbLog.append("BatchMonitor:Force stop substep(interrupt thread),RUNTIME_ID=[");
			sbLog.append(dtoBatSubstepRtm.getRuntimeId() + "]");
			sbLog.append(",STEP_ID=[");
			sbLog.append(dtoBatSubstepRtm.getStepId() + "]");
			sbLog.append(",SUBSTEP_ID=[");
			sbLog.append(dtoBatSubstepRtm.getSubStepId() + "]");

			LogManager.log(BatchConstants.CATEGORY_BATMONITOR, LogManager.Type.INFORMATION, sbLog.toString());

			// 取得线程中断
			if (!BatchMonitorThreadManager.killThread(dtoBatSubstepRtm
					.getRuntimeId(), dtoBatSubstepRtm.getStepId(),
					dtoBatSubstepRtm.getSubStepId())) {
				// If the thread cannot be killed, the row is left unchanged and nothing is
				// committed for it.
				LogManager.log(BatchConstants.CATEGORY_BATMONITOR,
						LogManager.Type.ERROR,
						"BatchMonitor:Force stop substep failed.");// 强行停止子工作线程的处理失败
				continue;
			}

			// The database is updated only after a successful kill and is committed per sub-step.
			dbsBatSubstepRtm.forceStopSubstep(dtoBatSubstepRtm.getRuntimeId(),
					dtoBatSubstepRtm.getStepId(), dtoBatSubstepRtm
							.getSubStepId());

			DatabaseManager.commit(cnn);

			// 唤醒所有线程
			wakeup();
		}
		reader.close();
		DatabaseManager.commit(cnn);
	}


	/**
	 * 批处理监视器挂起处理
	 * 
	 * @param cnn
	 *            数据库连接
	 * @param machineId
	 *            机器编号
	 * @throws ExceptionDbBase
	 */
	private void switchMachine(Connection cnn, long machineId)
			throws ExceptionDbBase {
		// 取得对象数据
		DbsBatMachine dbsBatMachine = new DbsBatMachine(cnn);

		// 删除死掉的机器数据
		dbsBatMachine.deleteById(machineId);

		// 步骤群取得
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(cnn);

		// 切换该机器的子步骤
		dbsBatSubstepRtm.switchMachine(machineId);
	}

	/**
	 * Rethrows any Throwable unchanged while the compiler sees only an unchecked RuntimeException.
	 * The cast to the type variable T is erased at run time, so it never fails. startStep uses it
	 * to let exceptions from clone and the DAO calls pass without wrapping and without changing
	 * its throws clause.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
