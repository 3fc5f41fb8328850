/*
 * Carries the runtime, task, step, sub-step, business date and dimension that identify a failing
 * batch sub-step alongside the message, so handlers can read them back through getters.
 */
package cn.com.bridator.jsynframe.batch.batch;

import cn.com.bridator.jsynframe.util.ExceptionBase;

import java.util.Date;

public class BatchException extends ExceptionBase {

	private static final long serialVersionUID = 1L;
	
	private long runtimeId;
	private String taskId;
	private String stepId;
	private long substepId;
	private Date batDate;
	private String dimId;
	
	/**
	 * Context fields keep their defaults here: zero for the two numeric ids and null for the rest.
	 * The same holds for the cause-taking constructor below.
	 */
	public BatchException(String message) {
		
		super(message);
	}
	
	public BatchException(String message, long runtimeId, String taskId, String stepId, long substepId, Date batDate, String dimId) {
		
		super(message);
		
		this.runtimeId = runtimeId;
		this.taskId = taskId;
		this.stepId = stepId;
		this.substepId = substepId;
		this.batDate = batDate;
		this.dimId = dimId;
	}
	
	public BatchException(String message, Exception e) {
		
		super(message, e);
	}
	
	public long getRuntimeId() {
		
		return runtimeId;
	}

	public String getTaskId() {
		
		return taskId;
	}

	public String getStepId() {
		
		return stepId;
	}

	public long getSubstepId() {
		
		return substepId;
	}

	public Date getBatDate() {
		
		return batDate;
	}

	public String getDimId() {
		
		return dimId;
	}
}
