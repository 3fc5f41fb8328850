/*
 * Moves a batch sub-step's runtime record through its status lifecycle on a caller-supplied JDBC
 * connection. start takes a READY record and marks it RUNNING, getCommit and setCommit read and
 * write its commit point, and end records the outcome. Each method builds its own DbsBatSubstepRtm
 * accessor, fetches the record by runtime, step and sub-step id through getByIdWithLock, and
 * writes it back with updateById. No method commits or rolls back; the caller owns the
 * transaction, as BatchServerBase does around init and run. A failed sub-step can also change the
 * parent step and task runtime records.
 */
package cn.com.bridator.jsynframe.batch.batch;

import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatStepInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatStepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatSubstepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dbs.DbsBatTaskRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepInfo;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatStepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatSubstepRtm;
import cn.com.bridator.jsynframe.batch.batdbs.dto.DtoBatTaskRtm;
import cn.com.bridator.jsynframe.util.ExceptionBase;
import cn.com.bridator.jsynframe.util.JsynframeConstants;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps no fields; all state lives in the database rows reached through the connection passed to
 * each call.
 */
public class BatchManager {
	/**
	* 批量启动初始化
	* 
	* @param batchParameters 批量参数
	* @throws ExceptionBase 
	*/
	public void start(Connection connection, BatchParameters batchParameters) throws ExceptionBase{
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
		DtoBatSubstepRtm dtoBatSubstepRtm = dbsBatSubstepRtm.getByIdWithLock(
				batchParameters.getRuntimeId(), batchParameters.getStepId(), batchParameters.getSubStepId());
		// Only a READY "1" sub-step may start. Any other status, including one already RUNNING,
		// raises a BatchException carrying the full parameter context and leaves the record
		// unchanged.
		if(!dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_READY)){
			StringBuilder message=new StringBuilder();
			message.append("Start substep:substep in wrong status,RUNTIME_ID=[");
			message.append(batchParameters.getRuntimeId());
			message.append("],TASK_ID=[");
			message.append(batchParameters.getTaskId());
			message.append("],STEP_ID=");
			message.append(batchParameters.getStepId());
			message.append("],SUB_STEP_ID=[");
			message.append(batchParameters.getSubStepId());
			message.append("],BAT_DATE=[");
			message.append(new SimpleDateFormat("yyyy-MM-dd").format(batchParameters.getBatDate()));
			message.append("],DIMENSION_ID=[");
			message.append(batchParameters.getDimId());
			message.append("],BAT_RUN_STATUS=[");
			message.append(dtoBatSubstepRtm.getRunStatus());			
			message.append("]");

			throw new BatchException(message.toString(), batchParameters.getRuntimeId(), batchParameters.getTaskId(),
					 batchParameters.getStepId(), batchParameters.getSubStepId(),
					 batchParameters.getBatDate(),batchParameters.getDimId());
		}

		dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_RUNNING);
		// Stores the operating-system pid of the current JVM; end resets it to zero only on the
		// stop path.
		dtoBatSubstepRtm.setPid(ProcessHandle.current().pid());
		// Start time is stored as a 14-digit local timestamp string, year through second, in the
		// default time zone.
		dtoBatSubstepRtm.setStartTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		// The change is written on the connection but not committed here; BatchServerBase.init
		// commits it.
		dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);
	}

	/**
	 * 批量结束处理
	 * 
	 * @param batchParameters 批量参数
	 * @param success 是否正常结束
	 * @throws ExceptionBase
	 */
	public void end(Connection connection, BatchParameters batchParameters, boolean success) throws ExceptionBase {
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
		DtoBatSubstepRtm dtoBatSubstepRtm = dbsBatSubstepRtm.getByIdWithLock(
				batchParameters.getRuntimeId(), batchParameters.getStepId(), batchParameters.getSubStepId());
		// end accepts RUNNING "2" and the two stop-request states STOP "7" and FORCE_STOP "8". A
		// record that is READY, already ended or in error raises a BatchException instead.
		if(!(dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_RUNNING)||
				dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_STOP)||
					dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_FORCE_STOP))){
			StringBuilder message=new StringBuilder();
			message.append("End substep:substep in wrong status,RUNTIME_ID=[");
			message.append(batchParameters.getRuntimeId());
			message.append("],TASK_ID=[");
			message.append(batchParameters.getTaskId());
			message.append("],STEP_ID=");
			message.append(batchParameters.getStepId());
			message.append("],SUB_STEP_ID=[");
			message.append(batchParameters.getSubStepId());
			message.append("],BAT_DATE=[");
			message.append(new SimpleDateFormat("yyyy-MM-dd").format(batchParameters.getBatDate()));
			message.append("],DIMENSION_ID=[");
			message.append(batchParameters.getDimId());
			message.append("],BAT_RUN_STATUS=[");
			message.append(dtoBatSubstepRtm.getRunStatus());			
			message.append("]");
			throw new BatchException(message.toString(), batchParameters.getRuntimeId(), batchParameters.getTaskId(),
					batchParameters.getStepId(), batchParameters.getSubStepId(),
					batchParameters.getBatDate(), batchParameters.getDimId());
		}

		// A successful result always becomes END "3", even when a stop or force-stop was requested
		// meanwhile.
		if (success) {
			dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_END);
		} else {
			// A failure while a stop was requested is treated as a completed stop: the status
			// becomes STOPPED "9", machine id and pid are reset to zero, and the step and task
			// records are left untouched.
			if (dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_STOP)||
        			dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_FORCE_STOP)) {
				dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_STOPPED);
				dtoBatSubstepRtm.setMachineId(0L);
				dtoBatSubstepRtm.setPid(0L);
			}else{
				DbsBatStepInfo dbsBatStepInfo = new DbsBatStepInfo(connection);
				DtoBatStepInfo dtoBatStepInfo = dbsBatStepInfo.getById(batchParameters.getTaskId(),batchParameters.getStepId());
				// The step is marked SKIPPED "4" only when its definition exists and neither
				// AllowSkip nor AutoSkip equals JsynframeConstants.NO. If either flag is NO, or no
				// definition is found, the step and its whole task are marked ERROR "5" instead.
				if(dtoBatStepInfo!=null&&(!dtoBatStepInfo.getAllowSkip().equals(JsynframeConstants.NO)&&!dtoBatStepInfo.getAutoSkip().equals(JsynframeConstants.NO))){
					DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
					DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(dtoBatSubstepRtm.getRuntimeId(), dtoBatSubstepRtm.getStepId());
					dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_SKIPPED);
					dbsBatStepRtm.updateById(dtoBatStepRtm);
				}else{
					DbsBatStepRtm dbsBatStepRtm = new DbsBatStepRtm(connection);
					DtoBatStepRtm dtoBatStepRtm = dbsBatStepRtm.getById(dtoBatSubstepRtm.getRuntimeId(), dtoBatSubstepRtm.getStepId());
					dtoBatStepRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
					dbsBatStepRtm.updateById(dtoBatStepRtm);
					
					DbsBatTaskRtm dbsBatTaskRtm = new DbsBatTaskRtm(connection);
					DtoBatTaskRtm dtoBatTaskRtm = dbsBatTaskRtm.getById(dtoBatSubstepRtm.getRuntimeId());
					dtoBatTaskRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
					dbsBatTaskRtm.updateById(dtoBatTaskRtm);
				}
	
				// In both the skip and error branches the sub-step itself ends as ERROR "5"; only
				// the parent step status differs.
				dtoBatSubstepRtm.setRunStatus(BatchConstants.RUN_STATUS_ERROR);
			}
		}

		// End time is set on every path that passes the status check, then the sub-step row is
		// written on the caller's connection.
		dtoBatSubstepRtm.setEndTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);
	}
	
	/**
	 * 返回最新的提交点
	 * 
	 * @param batchParameters 批量参数
	 * @return 提交点
	 */
	public String  getCommit(Connection connection, BatchParameters batchParameters) throws ExceptionBase{
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
		DtoBatSubstepRtm dtoBatSubstepRtm = dbsBatSubstepRtm.getByIdWithLock(
				batchParameters.getRuntimeId(), batchParameters.getStepId(), batchParameters.getSubStepId());
		// A missing runtime row is reported as a BatchException rather than dereferenced; the
		// message carries no status because there is no record to read it from.
		if(dtoBatSubstepRtm==null){
			StringBuilder message=new StringBuilder();
			message.append("Get commit:Record in BAT_SUBSTEP_RTM lost ,RUNTIME_ID=[");
			message.append(batchParameters.getRuntimeId());
			message.append("],TASK_ID=[");
			message.append(batchParameters.getTaskId());
			message.append("],STEP_ID=");
			message.append(batchParameters.getStepId());
			message.append("],SUB_STEP_ID=[");
			message.append(batchParameters.getSubStepId());
			message.append("],BAT_DATE=[");
			message.append(new SimpleDateFormat("yyyy-MM-dd").format(batchParameters.getBatDate()));
			message.append("],DIMENSION_ID=[");
			message.append(batchParameters.getDimId());			
			message.append("]");
			throw new BatchException(message.toString(), batchParameters.getRuntimeId(), batchParameters.getTaskId(),
					batchParameters.getStepId(), batchParameters.getSubStepId(),
					batchParameters.getBatDate(),batchParameters.getDimId());
		}

		// Returns the stored commit point as-is; its format is up to the sub-step that wrote it
		// through setCommit.
		return dtoBatSubstepRtm.getCommitPoint();
	}

	/**
	 * 设置最新的提交点[停止请求时抛出异常]
	 * 
	 * @param batchParameters 批量参数
	 * @param commitPoint 提交点
	 * @throws ExceptionBase 
	 */
	public void setCommit(Connection connection, BatchParameters batchParameters, String commitPoint) throws ExceptionBase {
		DbsBatSubstepRtm dbsBatSubstepRtm = new DbsBatSubstepRtm(connection);
		DtoBatSubstepRtm dtoBatSubstepRtm = dbsBatSubstepRtm.getByIdWithLock(
				batchParameters.getRuntimeId(), batchParameters.getStepId(), batchParameters.getSubStepId());
		if(dtoBatSubstepRtm==null){
			StringBuilder message=new StringBuilder();
			message.append("Get commit:Record in BAT_SUBSTEP_RTM lost ,RUNTIME_ID=[");
			message.append(batchParameters.getRuntimeId());
			message.append("],TASK_ID=[");
			message.append(batchParameters.getTaskId());
			message.append("],STEP_ID=");
			message.append(batchParameters.getStepId());
			message.append("],SUB_STEP_ID=[");
			message.append(batchParameters.getSubStepId());
			message.append("],BAT_DATE=[");
			message.append(new SimpleDateFormat("yyyy-MM-dd").format(batchParameters.getBatDate()));
			message.append("],DIMENSION_ID=[");
			message.append(batchParameters.getDimId());			
			message.append("]");
			throw new BatchException(message.toString(), batchParameters.getRuntimeId(), batchParameters.getTaskId(),
					batchParameters.getStepId(), batchParameters.getSubStepId(),
					batchParameters.getBatDate(),batchParameters.getDimId());
		}
		
		// The commit point is written before the stop check, so the new value is already updated
		// on the connection when a stop request raises the exception below; it survives only if
		// the caller commits.
		dtoBatSubstepRtm.setCommitPoint(commitPoint);
		dbsBatSubstepRtm.updateById(dtoBatSubstepRtm);
		
		// Each setCommit call checks for STOP "7" or FORCE_STOP "8" and throws, which is how a
		// running sub-step learns of a stop. BatchServerBase.run then calls end(false), which
		// turns the record into STOPPED "9".
		if(dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_STOP)||
				dtoBatSubstepRtm.getRunStatus().equals(BatchConstants.RUN_STATUS_FORCE_STOP)){
			StringBuilder message = new StringBuilder();
			message.append("Stop substep:");
			message.append("RUNTIME_ID=[");
			message.append(batchParameters.getRuntimeId());
			message.append("],TASK_ID=[");
			message.append(batchParameters.getTaskId());
			message.append("],STEP_ID=");
			message.append(batchParameters.getStepId());
			message.append("],SUB_STEP_ID=[");
			message.append(batchParameters.getSubStepId());
			message.append("],BAT_DATE=[");
			message.append(new SimpleDateFormat("yyyy-MM-dd").format(batchParameters.getBatDate()));
			message.append("],DIMENSION_ID=[");
			message.append(batchParameters.getDimId());
			message.append("],BAT_RUN_STATUS=[");
			message.append(dtoBatSubstepRtm.getRunStatus());			
			message.append("]");
			throw new BatchException(message.toString(),batchParameters.getRuntimeId(), batchParameters.getTaskId(),
					batchParameters.getStepId(), batchParameters.getSubStepId(),
					batchParameters.getBatDate(),batchParameters.getDimId());	
		}
	}
}
