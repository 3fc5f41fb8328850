/*
 * Holds one runtime record for a batch sub-step as a mutable bean. Callers either build it empty
 * and fill it through the setters, or pass every value to the eleven-argument constructor, then
 * read the values back through the getters. No method here checks or converts a value, so any
 * field may be null and the time fields stay exactly as the strings given. toString is the only
 * logic: it builds a one-line text that leaves out null fields.
 */
package cn.com.bridator.jsynframe.batch.batdbs.dto;

import cn.com.bridator.jsynframe.util.DtoBase;

public class DtoBatSubstepRtm extends DtoBase {

	private Long runtimeId;
	private String stepId;
	private Long subStepId;
	private Long machineId;
	private Long pid;
	private String runStatus;
	private Long priority;
	private String commitPoint;
	/**
	 * readyTime, startTime and endTime are plain strings; nothing here parses them or checks their
	 * order, so their format is whatever the caller supplies.
	 */
	private String readyTime;
	private String startTime;
	private String endTime;
	
	/**
	 * Leaves every field null; with no setter called, toString yields "DtoBatSubstepRtm={}".
	 */
	public DtoBatSubstepRtm() {
		
	}
	
	/**
	 * Arguments go to the fields of the same name in declaration order. stepId is the only String
	 * identifier, while runtimeId, subStepId, machineId, pid and priority are all Long, so
	 * swapping two of those Long arguments still compiles and silently stores them in the wrong
	 * fields.
	 */
	public DtoBatSubstepRtm(
			Long runtimeId,
			String stepId,
			Long subStepId,
			Long machineId,
			Long pid,
			String runStatus,
			Long priority,
			String commitPoint,
	        String readyTime,
	        String startTime,
	        String endTime 
	) {
		this.runtimeId = runtimeId;
		this.stepId = stepId;
		this.subStepId = subStepId;
		this.machineId = machineId;
		this.pid = pid;
		this.runStatus = runStatus;
		this.priority = priority;
		this.commitPoint = commitPoint;
		this.readyTime = readyTime;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public Long getRuntimeId() {
		return runtimeId;
	}

	public void setRuntimeId(Long runtimeId) {
		this.runtimeId  = runtimeId;
	}
	
	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId  = stepId;
	}
	
	public Long getSubStepId() {
		return subStepId;
	}

	public void setSubStepId(Long subStepId) {
		this.subStepId  = subStepId;
	}
	
	public Long getMachineId() {
		return machineId;
	}

	public void setMachineId(Long machineId) {
		this.machineId  = machineId;
	}
	
	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid  = pid;
	}
	
	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus  = runStatus;
	}
	
	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority  = priority;
	}
	
	public String getCommitPoint() {
		return commitPoint;
	}

	public void setCommitPoint(String commitPoint) {
		this.commitPoint  = commitPoint;
	}
	
	public String getReadyTime() {
		return readyTime;
	}

	public void setReadyTime(String readyTime) {
		this.readyTime  = readyTime;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime  = startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime  = endTime;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DtoBatSubstepRtm={");
		// Each field is appended as name=[value] only when it is non-null; runtimeId=5 and
		// stepId="S1" with the rest null give "DtoBatSubstepRtm={runtimeId=[5], stepId=[S1]}".
		if (runtimeId!=null)
			sb.append("runtimeId=["+runtimeId.toString()+"]");
		if (stepId!=null) {
			sb.append(", ").append("stepId=["+stepId.toString()+"]");
		}
		if (subStepId!=null) {
			sb.append(", ").append("subStepId=["+subStepId.toString()+"]");
		}
		if (machineId!=null) {
			sb.append(", ").append("machineId=["+machineId.toString()+"]");
		}
		if (pid!=null) {
			sb.append(", ").append("pid=["+pid.toString()+"]");
		}
		if (runStatus!=null) {
			sb.append(", ").append("runStatus=["+runStatus.toString()+"]");
		}
		if (priority!=null) {
			sb.append(", ").append("priority=["+priority.toString()+"]");
		}
		if (commitPoint!=null) {
			sb.append(", ").append("commitPoint=["+commitPoint.toString()+"]");
		}
		if (readyTime!=null) {
			sb.append(", ").append("readyTime=["+readyTime.toString()+"]");
		}
		if (startTime!=null) {
			sb.append(", ").append("startTime=["+startTime.toString()+"]");
		}
		if (endTime!=null) {
			sb.append(", ").append("endTime=["+endTime.toString()+"]");
		}
		
		// The closing brace is added even when no field was printed.
		sb.append("}");
		return sb.toString();
	}
}
