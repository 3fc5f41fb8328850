package cn.com.bridator.jsynframe.batch.batch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 批量用常用参数
 */
public class BatchParameters {
	// 任务ID
	private String taskId;
	/**
	 * 运行ID
	 */
	private long runtimeId;
	/**
	 * 子步骤命令
	 */
	private String stepCommand;
	/**
	 * 步骤ID
	 */
	private String stepId;
	/**
	 * 子步骤ID
	 */
	private long subStepId;
	/**
	 * 业务日期
	 */
	private Date batDate;
	/**
	 * 维度标识
	 */
	private String dimId;


	

	/**
	 * 批量用常用系统参数
	 * 
	 * @param stepCommand
	 *            子步骤命令
	 * @param runtimeId
	 *            运行ID
	 * @param taskId
	 *            任务ID
	 * @param stepId
	 *            步骤ID
	 * @param subStepId
	 *            子步骤ID
	 * @param batDate
	 *            营业日期(yyyyMMdd)
	 * @param dimId
	 *            维度标识
	 */
	public BatchParameters(String stepCommand, long runtimeId, String taskId,
			String stepId, long subStepId, String batDate,
			String dimId) throws ParseException {

		// 子步骤命令
		this.stepCommand = stepCommand;
		// 运行ID
		this.runtimeId = runtimeId;
		// 任务ID
		this.taskId=taskId;
		// 步骤ID
		this.stepId = stepId;
		// 子步骤ID
		this.subStepId = subStepId;
		// 营业日期
		this.batDate = new SimpleDateFormat("yyyyMMdd").parse(batDate);
		// 维度标识
		this.dimId = dimId;

	}

	/**
	 * Sets only the three key fields; taskId, stepCommand, batDate and dimId stay null. These
	 * three fields are also all that equals and hashCode use.
	 */
	public BatchParameters(long runtimeId, String stepId, long subStepId) {
		
		this.runtimeId=runtimeId;
		this.stepId=stepId;
		this.subStepId=subStepId;
	}
	

	/**
	 * 获取子步骤命令
	 * 
	 * @return 子步骤命令
	 */
	public String getStepCommand() {
		return stepCommand;
	}
	
	/**
	 * 设置子步骤命令
	 * 
	 * @param stepCommand
	 *            子步骤命令
	 */
	public void setStepCommand(String stepCommand) {
		this.stepCommand=stepCommand;
	}

	/**
	 * 获取步骤ID
	 * 
	 * @return 步骤ID
	 */
	public String getStepId() {
		return stepId;
	}

	/**
	 * 设置步骤ID
	 * 
	 * @param stepId
	 *            步骤ID
	 */
	public void setStepId(String stepId) {
		this.stepId = stepId;
	}
	/**
	 * 获取运行ID
	 * 
	 * @return 运行ID
	 */
	public long getRuntimeId() {
		return runtimeId;
	}

	/**
	 * 设置运行ID
	 * 
	 * @param runtimeId
	 *            运行ID
	 */
	public void setRuntimeId(long runtimeId) {
		this.runtimeId = runtimeId;
	}
	
	/**
	 * 获取任务ID
	 * 
	 * @return 任务ID
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * 设置任务ID
	 * 
	 * @param taskId
	 *            任务ID
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	

	/**
	 * 获取子步骤ID
	 * 
	 * @return 子步骤ID
	 */
	public long getSubStepId() {
		return subStepId;
	}

	/**
	 * 设置子步骤ID
	 * 
	 * @param subStepId
	 *            子步骤ID
	 */
	public void setSubStepId(long subStepId) {
		this.subStepId = subStepId;
	}


	/**
	 * 获取营业日期
	 * 
	 * @return 营业日期
	 */
	public Date getBatDate() {
		return batDate;
	}
	


	/**
	 * 设置营业日期
	 * 
	 * @param batDate
	 *            营业日期
	 */
	public void seBatDate(Date batDate) {
		this.batDate = batDate;
	}

	/**
	 * 获取维度标识
	 * 
	 * @return 维度标识
	 */
	public String getDimId() {
		return dimId;
	}

	/**
	 * 设置维度标识
	 * 
	 * @param dimId
	 *            维度标识
	 */
	public void setDimId(String dimId) {
		this.dimId = dimId;
	}

	/**
	 * 获取参数信息的描述
	 * 
	 * @return 参数信息的描述
	 * @see Object#toString()
	 */
	public String toString() {
		// Also serves as the identity key. For example, runtimeId 12, stepId "S1" and subStepId 3
		// give "12,S1,3".
		return getRuntimeId() + "," + getStepId() + ","+getSubStepId();
	}

	/**
	 * 确认批量参数是否同一
	 * 
	 * @return 批量参数是否同一
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object batchParameters) {
		// Requires an exact class match, so an instance of a subclass never equals a
		// BatchParameters.
		if(batchParameters == null || batchParameters.getClass() != BatchParameters.class){
			return false;
		}
		// Task, date, dimension and command are ignored, so two parameters for the same sub-step
		// are equal even if those differ.
		return toString().equals(batchParameters.toString());
	}

	/**
	 * 输出参数信息的哈希码
	 * 
	 * @return 参数信息的哈希码
	 * @see Object#hashCode()
	 */
	public int hashCode() {
		// Changing runtimeId, stepId or subStepId changes the hash, so do not change them while
		// the instance is a key in a hash collection.
		return toString().hashCode();
	}
}
