/*
 * Carries the scheduling settings of one batch task for one dimension as a mutable bean. The
 * ten-argument constructor or the setters fill it, and the getters return the stored values
 * unchanged. The same ten fields also appear in DtoBatTaskInfo, which adds taskName, allowMultiple
 * and allowManual. Nothing here validates or converts a value, and toString gives a one-line text
 * that skips null fields.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

public class DtoBatTaskDim extends DtoBase {
	private String taskId;
	private String dimTypeId;
	private String dimensionId;
	private String taskStartType;
	/**
	 * Start and end times are kept as strings, and the day, Tn and polling interval as Long
	 * objects, so any of them can be null and none is range-checked here.
	 */
	private String taskStartTime;
	private Long taskStartDay;
	private Long taskStartTn;
	private String taskEndTime;
	private Long taskPollingInterval;
	/**
	 * taskEnable is a String flag that this class never compares with anything, so the accepted
	 * values are fixed by whoever writes it.
	 */
	private String taskEnable;

	/**
	 * All fields start null until a setter assigns them.
	 */
	public DtoBatTaskDim() {

	}

	/**
	 * Parameters are assigned one to one in declaration order. There are seven String and three
	 * Long parameters, so two values of the same type passed in the wrong position still compile;
	 * argument order must match this signature exactly.
	 */
	public DtoBatTaskDim(String taskId, String dimTypeId, String dimensionId, String taskStartType,
			String taskStartTime, Long taskStartDay, Long taskStartTn, String taskEndTime, Long taskPollingInterval,
			String taskEnable) {
		this.taskId = taskId;
		this.dimTypeId = dimTypeId;
		this.dimensionId = dimensionId;
		this.taskStartType = taskStartType;
		this.taskStartTime = taskStartTime;
		this.taskStartDay = taskStartDay;
		this.taskStartTn = taskStartTn;
		this.taskEndTime = taskEndTime;
		this.taskPollingInterval = taskPollingInterval;
		this.taskEnable = taskEnable;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getDimTypeId() {
		return dimTypeId;
	}

	public void setDimTypeId(String dimTypeId) {
		this.dimTypeId = dimTypeId;
	}

	public String getDimensionId() {
		return dimensionId;
	}

	public void setDimensionId(String dimensionId) {
		this.dimensionId = dimensionId;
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

	public String getTaskEndTime() {
		return taskEndTime;
	}

	public void setTaskEndTime(String taskEndTime) {
		this.taskEndTime = taskEndTime;
	}

	public Long getTaskPollingInterval() {
		return taskPollingInterval;
	}

	public void setTaskPollingInterval(Long taskPollingInterval) {
		this.taskPollingInterval = taskPollingInterval;
	}

	public String getTaskEnable() {
		return taskEnable;
	}

	public void setTaskEnable(String taskEnable) {
		this.taskEnable = taskEnable;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DtoBatTaskDim={");
		// Only non-null fields are printed, in declaration order; taskId="T1" and taskEnable="Y"
		// with the rest null give "DtoBatTaskDim={taskId=[T1], taskEnable=[Y]}".
		if (taskId != null)
			sb.append("taskId=[" + taskId.toString() + "]");
		if (dimTypeId != null) {
			sb.append(", ").append("dimTypeId=[" + dimTypeId.toString() + "]");
		}
		if (dimensionId != null) {
			sb.append(", ").append("dimensionId=[" + dimensionId.toString() + "]");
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
		if (taskEndTime != null) {
			sb.append(", ").append("taskEndTime=[" + taskEndTime.toString() + "]");
		}
		if (taskPollingInterval != null) {
			sb.append(", ").append("taskPollingInterval=[" + taskPollingInterval.toString() + "]");
		}
		if (taskEnable != null) {
			sb.append(", ").append("taskEnable=[" + taskEnable.toString() + "]");
		}

		sb.append("}");
		return sb.toString();
	}
}
