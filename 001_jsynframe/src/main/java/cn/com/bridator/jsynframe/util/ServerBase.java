/*
 * Lifecycle hooks init, run and shutdown with empty defaults; subclasses override the ones they
 * need.
 */
package cn.com.bridator.jsynframe.util;

public abstract class ServerBase
{
	public void init() throws ExceptionBase
	{
		
	}
	
	public void run() throws ExceptionBase
	{
		
	}
	
	public void shutdown() throws ExceptionBase
	{
		
	}
}
