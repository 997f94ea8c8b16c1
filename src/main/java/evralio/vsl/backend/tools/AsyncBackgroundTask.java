package evralio.vsl.backend.tools;

import javax.swing.SwingUtilities;

public abstract class AsyncBackgroundTask {
	protected int result = 0;
	
	public abstract int doInBackground(Object... params);
	
	public void preExecute() {}
	
	public void postExecute(int result) {}
	
	/**
	 * preExecute runs on the Swing event thread via invokeAndWait and postExecute via invokeLater; doInBackground
	 * runs on a new worker thread and its value is stored in result before postExecute is queued.
	 */
	public void execute(Object... params) {
		final Thread preThread = new Thread() {
			@Override
			public void run() {
				preExecute();
			}
		};
		
		final Thread postThread = new Thread() {
			@Override
			public void run() {
				postExecute(result);
			}
		};
		
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// preThread is never started, only run by the event queue; invokeAndWait
					// waits for preExecute to finish before doInBackground runs.
					SwingUtilities.invokeAndWait(preThread);
				} catch (Exception e) {
					e.printStackTrace();
				}
				result = doInBackground(params);

				SwingUtilities.invokeLater(postThread);
			}
		};
		t.start();
	}
}
