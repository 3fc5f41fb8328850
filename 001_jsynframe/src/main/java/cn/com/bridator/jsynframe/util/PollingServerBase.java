package cn.com.bridator.jsynframe.util;

import java.sql.Connection;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Calls polling() on a Timer thread with a new connection each time. It then reschedules itself
 * with a growing delay, capped at 60 seconds by default.
 */
public abstract class PollingServerBase extends ServerBase
{
	private enum PollingStatus
	{
		IDLE,
		BUSY,
		SHUTTINGDOWN,
		SHUTDOWN,
	}
	
	private class PollingTask extends TimerTask
	{
		@Override
		public void run()
		{
			lock.lock();
			
			try
			{
				// Shutdown is only noticed when a task starts. Setting SHUTDOWN here is what
				// releases stopPolling().
				if (pollingStatus == PollingStatus.SHUTTINGDOWN)
				{
					timer.cancel();
					pollingStatus = PollingStatus.SHUTDOWN;
					return;
				}
				else
				{
					pollingStatus = PollingStatus.BUSY;
				}
				
				Connection connection = DatabaseManager.getConnection();
				try
				{
					polling(connection);					
				}
				finally
				{					
					// close() rolls back, so polling() must commit anything it wants kept.
					DatabaseManager.close(connection);
				}
			}
			catch (ExceptionBase | RuntimeException e)
			{
				LogManager.log(LogManager.CATEGORY_CORE, "PollingServerBase.PollingTask.run: ", e);
			}
			finally
			{				
				// Reschedules after both success and a logged exception, then returns to IDLE.
				if (pollingStatus != PollingStatus.SHUTTINGDOWN && 
						pollingStatus != PollingStatus.SHUTDOWN)
				{
					// The delay runs 0, 1, 2, 4... seconds up to the maximum, unless wakeup()
					// resets it.
					timer.schedule(new PollingTask(), sleepController.getNextSleepSecond() * 1000);
					pollingStatus = PollingStatus.IDLE;						
				}
				
				lock.unlock();
			}
		}
	}
	
	private Timer timer = new Timer();
	private SleepController sleepController = new SleepController(60);
	private volatile PollingStatus pollingStatus = PollingStatus.IDLE;
	private Lock lock = new ReentrantLock();
	
	public PollingServerBase() throws ExceptionBase
	{
		super();
	}
	
	@Override
	public void run() throws ExceptionBase
	{
		// The first run is immediate, because a new controller returns 0.
		timer.schedule(new PollingTask(), sleepController.getNextSleepSecond() * 1000);
	}
	
	protected abstract void polling(Connection connection) throws ExceptionBase;
	
	public void setMaxPollingSeconds(int pollingSeconds)
	{
		sleepController.setMaxSeconds(pollingSeconds);
	}
	
	/**
	 * Only affects the next delay chosen; a task already scheduled keeps its delay.
	 */
	public void wakeup()
	{
		sleepController.wakeup();
	}
	
	public int getMaxPollingSeconds()
	{
		return sleepController.getMaxSeconds();
	}
	
	public void stopPolling()
	{
		if (pollingStatus == PollingStatus.SHUTDOWN)
		{
			return;
		}
		
		lock.lock();
		pollingStatus = PollingStatus.SHUTTINGDOWN;		
		lock.unlock();
		
		// Can block for up to the pending delay. It checks every 100 ms per maximum second, e.g.
		// every 6 s for 60. An interrupt does not end the wait; it is set again once the wait ends.
		boolean interrupted = false;
		while(pollingStatus != PollingStatus.SHUTDOWN)
		{
			try
			{
				Thread.sleep(100 * sleepController.getMaxSeconds());
			} catch (InterruptedException e)
			{
				interrupted = true;
			}
		}		
		if (interrupted)
		{
			Thread.currentThread().interrupt();
		}
	}
}
