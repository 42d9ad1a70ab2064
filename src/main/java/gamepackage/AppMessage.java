/*
 * Single-slot value holder: setValue fills it only while empty, getValue reads 0 when empty, and
 * clear empties it.
 */
package gamepackage;

public class AppMessage
{
	private int value = 0;
	private int timer = 0;
	public boolean hasValue = false;

	public final int getValue() 
	{
		if(hasValue) 
		{
			return value;
		}
		else 
		{
			return 0;
		}
	}

	public final void setValue(int v) 
	{
		if(!hasValue) 
		{
			value = v;
			timer = 0;
			hasValue = true;
		}
	}

	public final void clear() 
	{
		value = 0;
		timer = 0;
		hasValue = false;
	}
}
