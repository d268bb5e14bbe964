package app.net;

/**
 * Holds one int. value is package-private, so classes in app.net can reassign it.
 */
public class IntBox
{

	/**
	 * @param value value
	 */
	public IntBox(int value)
	{
		super();
		this.value = value;
	}

	int	value;

	/**
	 * @return int
	 */
	public int getValue()
	{
		return value;
	}

}
