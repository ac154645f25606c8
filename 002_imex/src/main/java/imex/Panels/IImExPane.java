/*
 * Lets a dialog notify its selected tab before closing.
 */
package imex.Panels;

public interface IImExPane {
	public void Close();
}
