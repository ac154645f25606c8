/*
 * Checked parse error carrying a message and, optionally, a causing exception that is kept in its
 * own field for getOtherException rather than passed to the superclass.
 */
package fu.edbs;

public class ParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ParseException(final String msg)
    {
        super(msg);
    }

    public ParseException(final String msg, final Exception e)
    {
        super(msg);
        otherException = e;
    }

    public Exception getOtherException()
    {
        return otherException;
    }

    private Exception otherException;
}
