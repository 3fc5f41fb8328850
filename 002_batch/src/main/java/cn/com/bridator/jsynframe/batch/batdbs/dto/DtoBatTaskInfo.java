/*
 * Holds the full definition of one batch task as a mutable bean: its id and name, the dimension it
 * runs under, its start and end schedule, its polling interval and three String flags. Values go
 * in through the twelve-argument constructor or the setters and come out unchanged through the
 * getters, with no validation. The scheduling fields match DtoBatTaskDim one for one. toString
 * renders only the non-null fields on one line.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

public class DtoBatTaskInfo extends DtoBase {
	private String taskId;
	private String taskName;
	private String dimTypeId;
	/**
	 * dimensionId is the one field the constructor does not take, so it stays null until
	 * setDimensionId is called.
	 */
	private String dimensionId;
	private String taskStartType;
	private String taskStartTime;
	private Long taskStartDay;
	private Long taskStartTn;
	private String taskEndTime;
	private Long taskPollingInterval;
	private String taskEnable;
	/**
	 * allowMultiple and allowManual, like taskEnable, are plain Strings whose accepted values are
	 * not checked in this class.
	 */
	private String allowMultiple;
	private String allowManual;

	/**
	 * Every field starts null.
	 */
	public DtoBatTaskInfo() {

	}

	/**
	 * The parameter list follows field order except that dimensionId is left out, so the fourth
	 * argument is taskStartType. For example, new DtoBatTaskInfo("T1", "N1", "DT1", "X", ...)
	 * stores "X" in taskStartType and leaves dimensionId null.
	 */
	public DtoBatTaskInfo(String taskId, String taskName, String dimTypeId, String taskStartType, String taskStartTime,
			Long taskStartDay, Long taskStartTn, String taskEndTime, Long taskPollingInterval, String taskEnable,
			String allowMultiple, String allowManual) {
		this.taskId = taskId;
		this.taskName = taskName;
		this.dimTypeId = dimTypeId;
		this.taskStartType = taskStartType;
		this.taskStartTime = taskStartTime;
		this.taskStartDay = taskStartDay;
		this.taskStartTn = taskStartTn;
		this.taskEndTime = taskEndTime;
		this.taskPollingInterval = taskPollingInterval;
		this.taskEnable = taskEnable;
		this.allowMultiple = allowMultiple;
		this.allowManual = allowManual;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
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

	public String getAllowMultiple() {
		return allowMultiple;
	}

	public void setAllowMultiple(String allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public String getAllowManual() {
		return allowManual;
	}

	public void setAllowManual(String allowManual) {
		this.allowManual = allowManual;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DtoBatTaskInfo={");
		// Fields print in declaration order as name=[value], with nulls skipped; a bean built only
		// by the constructor never shows dimensionId unless it was set afterwards.
		if (taskId != null)
			sb.append("taskId=[" + taskId.toString() + "]");
		if (taskName != null) {
			sb.append(", ").append("taskName=[" + taskName.toString() + "]");
		}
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
		if (allowMultiple != null) {
			sb.append(", ").append("allowMultiple=[" + allowMultiple.toString() + "]");
		}
		if (allowManual != null) {
			sb.append(", ").append("allowManual=[" + allowManual.toString() + "]");
		}

		// An instance with every field null gives "DtoBatTaskInfo={}".
		sb.append("}");
		return sb.toString();
	}
}
