package evralio.vsl.ui.tools;

/**
 * Receives the progress of a background job, such as the import or export of the personal
 * directory.
 */
public interface IProgress
{
	/**
	 * @param percent
	 *            the share of the job done so far, 0 to 100
	 */
	public void onProgress(int percent);

	/**
	 * @param result
	 *            0 when the job succeeded, -1 when it failed
	 * @param msg
	 *            on success the job's output (the path of an exported file, or ""), on failure
	 *            the error message (may be null)
	 */
	public void onFinished(int result, String msg);
}
