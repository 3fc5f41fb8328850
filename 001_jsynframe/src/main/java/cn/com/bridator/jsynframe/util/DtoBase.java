/*
 * Gives data objects a public shallow copy via Object.clone; on failure it logs the error and
 * returns null.
 */
package cn.com.bridator.jsynframe.util;


public abstract class DtoBase implements Cloneable
{
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		} 
		catch (CloneNotSupportedException e)
		{
			LogManager.log(LogManager.CATEGORY_CORE, "Dto object clone: ", e);
			return null;
		}
	}	
}
