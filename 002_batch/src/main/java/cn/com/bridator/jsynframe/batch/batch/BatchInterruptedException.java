/*
 * Marks an interrupted batch sub-step with a fixed message, leaving every context field at its
 * default.
 */
package cn.com.bridator.jsynframe.batch.batch;

public class BatchInterruptedException extends BatchException {

	private static final long serialVersionUID = 1L;
	
	public BatchInterruptedException() {
		
		super("Batch sub-step was interrupted.");
	}
}
