/*
 * Callback that receives a single integer progress value.
 */
package imex.Panels;

public interface IImExProgressListener {
	public void setProgress(int value);
}
