/*
 * Records one run of a batch task as a mutable bean: the task, the batch date and dimension, the
 * run status, start and end times, plus four start-schedule values. The seven-argument constructor
 * fills only the run fields, so the schedule values are set only through their setters afterwards.
 * toString prints the non-null fields in declaration order.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

public class DtoBatTaskRtm extends DtoBase {

	private Long runtimeId;
	private String taskId;
	/**
	 * batDate and the time fields are strings taken as given; no date format is enforced here.
	 */
	private String batDate;
	private String dimensionId;
	private String runStatus;
	private String startTime;
	private String endTime;
	/**
	 * These four fields share their names and types with those in DtoBatTaskDim and
	 * DtoBatTaskInfo, and no constructor sets them.
	 */
	private String taskStartType;
	private String taskStartTime;
	private Long taskStartDay;
	private Long taskStartTn;

	/**
	 * Leaves all eleven fields null.
	 */
	public DtoBatTaskRtm() {

	}

	/**
	 * Takes the seven run fields in declaration order; afterwards taskStartType, taskStartTime,
	 * taskStartDay and taskStartTn are still null.
	 */
	public DtoBatTaskRtm(Long runtimeId, String taskId, String batDate, String dimensionId, String runStatus,
			String startTime, String endTime) {
		this.runtimeId = runtimeId;
		this.taskId = taskId;
		this.batDate = batDate;
		this.dimensionId = dimensionId;
		this.runStatus = runStatus;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Long getRuntimeId() {
		return runtimeId;
	}

	public void setRuntimeId(Long runtimeId) {
		this.runtimeId = runtimeId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getBatDate() {
		return batDate;
	}

	public void setBatDate(String batDate) {
		this.batDate = batDate;
	}

	public String getDimensionId() {
		return dimensionId;
	}

	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
	}

	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTaskStartType() {
		return taskStartType;
	}

	public void setTaskStartType(String taskStartType) {
		this.taskStartType = taskStartType;
	}

	public String getTaskStartTime() {
		return taskStartTime;
	}

	public void setTaskStartTime(String taskStartTime) {
		this.taskStartTime = taskStartTime;
	}

	public Long getTaskStartDay() {
		return taskStartDay;
	}

	public void setTaskStartDay(Long taskStartDay) {
		this.taskStartDay = taskStartDay;
	}

	public Long getTaskStartTn() {
		return taskStartTn;
	}

	public void setTaskStartTn(Long taskStartTn) {
		this.taskStartTn = taskStartTn;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DtoBatTaskRtm={");
		// For example, runtimeId=7, taskId="T1" and runStatus="R" with the rest null give
		// "DtoBatTaskRtm={runtimeId=[7], taskId=[T1], runStatus=[R]}".
		if (runtimeId != null)
			sb.append("runtimeId=[" + runtimeId.toString() + "]");
		if (taskId != null) {
			sb.append(", ").append("taskId=[" + taskId.toString() + "]");
		}
		if (batDate != null) {
			sb.append(", ").append("batDate=[" + batDate.toString() + "]");
		}
		if (dimensionId != null) {
			sb.append(", ").append("dimensionId=[" + dimensionId.toString() + "]");
		}
		if (runStatus != null) {
			sb.append(", ").append("runStatus=[" + runStatus.toString() + "]");
		}
		if (startTime != null) {
			sb.append(", ").append("startTime=[" + startTime.toString() + "]");
		}
		if (endTime != null) {
			sb.append(", ").append("endTime=[" + endTime.toString() + "]");
		}
		if (taskStartType != null) {
			sb.append(", ").append("taskStartType=[" + taskStartType.toString() + "]");
		}
		if (taskStartTime != null) {
			sb.append(", ").append("taskStartTime=[" + taskStartTime.toString() + "]");
		}
		if (taskStartDay != null) {
			sb.append(", ").append("taskStartDay=[" + taskStartDay.toString() + "]");
		}
		if (taskStartTn != null) {
			sb.append(", ").append("taskStartTn=[" + taskStartTn.toString() + "]");
		}

		sb.append("}");
		return sb.toString();
	}
}
