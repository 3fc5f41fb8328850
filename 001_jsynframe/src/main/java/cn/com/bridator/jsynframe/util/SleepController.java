/*
 * Produces a backoff delay in seconds: getNextSleepSecond returns the current delay, then doubles
 * it (zero becomes one) and caps it at maxSeconds. wakeup resets the delay to minSeconds, and
 * sleep blocks for the next delay.
 */
package cn.com.bridator.jsynframe.util;

public class SleepController
{
	private int maxSeconds, minSeconds;
	private int sleepSeconds = 0;

	public SleepController(int maxSeconds)
	{
		this.maxSeconds = maxSeconds;
		this.minSeconds = 0;
		this.sleepSeconds = 0;
	}

	public SleepController(int maxSeconds, int minSeconds)
	{
		this.maxSeconds = maxSeconds;
		this.minSeconds = minSeconds;
		this.sleepSeconds = minSeconds;
	}

	public void setMaxSeconds(int maxSeconds)
	{
		this.maxSeconds = maxSeconds;
	}

	public int getMaxSeconds()
	{
		return this.maxSeconds;
	}

	public void setMinSeconds(int minSeconds)
	{
		// Takes effect only at the next wakeup; the current delay is left as it is.
		this.minSeconds = minSeconds;
	}

	public void wakeup()
	{
		sleepSeconds = minSeconds;
	}

	public int getNextSleepSecond()
	{
		int last = this.sleepSeconds;

		// E.g. max 60 starting at 0 returns 0, 1, 2, 4, 8, 16, 32, then 60 on every later call.
		this.sleepSeconds = (this.sleepSeconds == 0 ? 1 : this.sleepSeconds * 2);
		this.sleepSeconds = (this.sleepSeconds > this.maxSeconds ? this.maxSeconds : this.sleepSeconds);

		return last;
	}
	
	public void sleep()
	{
		try
		{
			// An interrupt ends the sleep early and is swallowed; the interrupt flag stays
			// cleared.
			Thread.sleep(getNextSleepSecond() * 1000);
		}
		catch (InterruptedException e)
		{
		}
	}
}
