package com.garrelio.connector.com;

import com.garrelio.util.AbstractType;

import java.util.Date;

/**
 * General utility methods, used internally by the connector.
 *
 */
public final class ComUtil {

	/**
	 * These codes are passed unchanged to initializeImpl_1; the field names are the only mapping
	 * from model to code shown here.
	 */
	private static int multiThreadedModel = 0;

	private static int apartmentThreadedModel = 2;

	/**
	 * Prevents instantiation
	 */
	private ComUtil() {
		// Nothing
	}

	/**
	 * Makes sure a manager is given
	 * 
	 * @param mgr
	 *            the {@link ComManager}
	 * @throws RuntimeException
	 *             if the manager is null
	 */
	public static final void checkManager(ComManager mgr) {
		// Throws a bare RuntimeException with no message, so the stack trace is the only clue.
		if (mgr == null) {
			throw new RuntimeException();
		}
	}

	/**
	 * Disposes the daemon thread
	 * 
	 * @param mgr
	 *            the {@link ComManager}
	 */
	public static final void disposeDaemonThread(ComManager mgr) {
		// A null manager is ignored, but a disposed one still throws from getThreadManager.
		if (mgr != null) {
			mgr.getThreadManager().shutdownInvoker();
		}
	}

	/**
	 * Initializes the threading model for the given {@link ComManager}.
	 * 
	 * @param mgr
	 *            the {@link ComManager}
	 * @param model
	 *            the {@link ThreadingModel}
	 */
	public static final void initialize(ComManager mgr, ThreadingModel model) {
		// The manager must not be null or disposed; either case fails here before any threading
		// work.
		mgr.getThreadManager().initThreading(model);
	}

	/**
	 * Uninitializes the threading model for the given {@link ComManager}
	 * 
	 * @param mgr
	 *            the {@link ComManager}
	 * @param model
	 *            the {@link ThreadingModel}
	 */
	public static final void uninitialize(ComManager mgr, ThreadingModel model) {
		mgr.getThreadManager().uninitThreading(model);
	}

	/**
	 * Initializes the Multi Threaded Model
	 */
	protected static final void initializeMultiThreaded() {
		initializeImpl_1(multiThreadedModel);
	}

	/**
	 * Initializes the Apartment Threaded Model
	 */
	protected static final void initializeApartmentThreaded() {
		initializeImpl_1(apartmentThreadedModel);
	}

	/**
	 * Initializes COM on the current thread with the given threading model
	 */
	private static native void initializeImpl_1(int type);

	/**
	 * Unitializes the thread
	 */
	protected static final void uninitializeThread() {
		// Collect unreachable wrappers before COM is uninitialized on this thread
		System.gc();
		uninitializeImpl();
	}

	/**
	 * Uninitializes the current thread
	 */
	private static native void uninitializeImpl();

	/**
	 * Retrieves a running object associated with the given programmatic identifier.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param progId
	 *            Programmatic Identifier representing the server from which a running instance should be
	 *            extracted
	 * @return the object if one is running with the same ProgID, or null if one is not running
	 */
	public static final Dispatch getFirstRunningObject(ComManager manager, String progId) {
		// Returns null both when nothing is running and when the daemon thread finds no object.
		Dispatch ret = null;
		// Check to see if we're running in the COM Daemon's thread or in
		// the main application thread
		ComThreadManager daemon = manager.getThreadManager();
		// An initialized thread manager means COM is already set up on this thread, so the native
		// lookup runs here. Otherwise the call is sent to the daemon thread by reflection, which
		// finds this method by its name and the (ComManager, String) parameter types. Renaming it
		// or changing its parameters breaks only at run time. On the daemon thread the same method
		// runs again and takes this branch.
		if (daemon.isInitialized()) {
			// The thread has already been initialized
			long handle = getFirstRunningObjectImpl(progId);
			// A zero handle means no running object was found for this ProgID.
			if (handle != 0) {
				// Wrap in dispatch object
				ret = toDispatch(manager, handle);
			}
		} else {
			// We're called from a different thread. Dispatch to
			// daemon thread, passing the original parameters
			DispatchImpl result = (DispatchImpl) daemon.invokeMethodOfClass(utilClassCache == null ? (utilClassCache = classForName("com.garrelio.connector.com.ComUtil")) : utilClassCache, 
					"getFirstRunningObject",
					new Object[] { manager, progId }, new Class[] { 
					managerClassCache == null ? (managerClassCache = classForName("com.garrelio.connector.com.ComManager")) : managerClassCache, 
							stringClassCache == null ? (stringClassCache = classForName("java.lang.String")) : stringClassCache });
			// Only cross-thread results are wrapped in a DispatchProxy; results made on the daemon
			// thread itself are returned unwrapped. The daemon side must return a DispatchImpl for
			// the cast above.
			if (result != null) {
				ret = new DispatchProxy(result);
			}
		}
		return ret;
	}

	private static native long getFirstRunningObjectImpl(String progId);

	/**
	 * Retrieves a running object associated with the given class identifier.
	 */
	public static final Dispatch getFirstRunningObject(ComManager manager, int clsId) {
		Dispatch ret = null;
		// Check to see if we're running in the COM Daemon's thread or in
		// the main application thread
		ComThreadManager daemon = manager.getThreadManager();
		// This uses the same routing as the ProgID overload. For the reflective call the int is
		// boxed to Integer and declared as int.class, so the lookup finds this overload and not
		// the String one.
		if (daemon.isInitialized()) {
			// The thread has already been initialized
			long handle = getFirstRunningObjectImpl(clsId);
			if (handle != 0) {
				// Wrap in dispatch object
				ret = toDispatch(manager, handle);
			}
		} else {
			// We're called from a different thread. Dispatch to
			// daemon thread, passing the original parameters
			DispatchImpl result = (DispatchImpl) daemon.invokeMethodOfClass(utilClassCache == null ? (utilClassCache = classForName("com.garrelio.connector.com.ComUtil")) : utilClassCache, 
					"getFirstRunningObject",
					new Object[] { manager, new Integer(clsId) }, new Class[] { 
					managerClassCache == null ? (managerClassCache = classForName("com.garrelio.connector.com.ComManager")) : managerClassCache, 
							int.class });
			if (result != null) {
				ret = new DispatchProxy(result);
			}
		}
		return ret;
	}

	private static native long getFirstRunningObjectImpl(int clsId);

	/**
	 * Retrieves a list of the running objects associated with the given programmatic identifier.
	 */
	public static final Dispatch[] getRunningObjects(ComManager manager, String progId) {
		long[] pointers = null;
		// Check to see if we're running in the COM Daemon's thread or in
		// the main application thread
		ComThreadManager daemon = manager.getThreadManager();
		Dispatch[] ret = null;
		// This uses the same routing as getFirstRunningObject, with reflection finding this method
		// by name and the (ComManager, String) signature.
		if (daemon.isInitialized()) {
			// The thread has already been initialized
			pointers = getRunningObjectsImpl(progId);
			// Getting no pointers gives null, not an empty array, so callers must check for null.
			if ((pointers != null) && (pointers.length > 0)) {
				ret = toDispatches(manager, pointers);
			}
		} else {
			// We're called from a different thread. Dispatch to
			// daemon thread, passing the original parameters
			Dispatch[] disps = (Dispatch[]) daemon.invokeMethodOfClass(utilClassCache == null ? (utilClassCache = classForName("com.garrelio.connector.com.ComUtil")) : utilClassCache, 
					"getRunningObjects",
					new Object[] { manager, progId }, new Class[] { 
					managerClassCache == null ? (managerClassCache = classForName("com.garrelio.connector.com.ComManager")) : managerClassCache, 
							stringClassCache == null ? (stringClassCache = classForName("java.lang.String")) : stringClassCache });
			// Cross-thread results go through wrapDispatches, which also turns an empty array into
			// null.
			ret = wrapDispatches(disps);
		}
		return ret;
	}

	private static native long[] getRunningObjectsImpl(String progId);

	/**
	 * Retrieves a list of the running objects associated with the given class identifier.
	 */
	public static final Dispatch[] getRunningObjects(ComManager manager, int clsId) {
		long[] pointers = null;
		// Check to see if we're running in the COM Daemon's thread or in
		// the main application thread
		ComThreadManager daemon = manager.getThreadManager();
		Dispatch[] ret = null;
		// Same routing again; the clsId is boxed to Integer and matched against int.class.
		if (daemon.isInitialized()) {
			// The thread has already been initialized
			pointers = getRunningObjectsImpl(clsId);
			if ((pointers != null) && (pointers.length > 0)) {
				ret = toDispatches(manager, pointers);
			}
		} else {
			// We're called from a different thread. Dispatch to
			// daemon thread, passing the original parameters
			Dispatch[] disps = (Dispatch[]) daemon.invokeMethodOfClass(utilClassCache == null ? (utilClassCache = classForName("com.garrelio.connector.com.ComUtil")) : utilClassCache, 
					"getRunningObjects",
					new Object[] { manager, new Integer(clsId) }, new Class[] { 
					managerClassCache == null ? (managerClassCache = classForName("com.garrelio.connector.com.ComManager")) : managerClassCache, 
							int.class });
			ret = wrapDispatches(disps);
		}
		return ret;
	}

	private static native long[] getRunningObjectsImpl(int clsId);

	/**
	 * Wraps the given dispatches in proxies; returns null for a null or empty array.
	 */
	private static Dispatch[] wrapDispatches(Dispatch[] disps) {
		// Wrap list of returned dispatches
		Dispatch[] ret = null;
		// Null and empty input both give null, matching toDispatches, so callers see a single
		// result for "nothing found".
		if ((disps != null) && (disps.length > 0)) {
			ret = new Dispatch[disps.length];
			for (int i = 0; i < disps.length; i++) {
				// Every element must be a DispatchImpl; any other Dispatch fails this cast.
				ret[i] = new DispatchProxy((DispatchImpl) disps[i]);
			}
		}
		return ret;
	}

	/**
	 * Converts the given COM pointers to dispatches; returns null for a null or empty array.
	 */
	private static Dispatch[] toDispatches(ComManager manager, long[] pointers) {
		Dispatch[] ret = null;
		// The result has the same length and index order as the pointers, each one wrapped through
		// the thread manager.
		if ((pointers != null) && (pointers.length > 0)) {
			ret = new Dispatch[pointers.length];
			for (int i = 0; i < pointers.length; i++) {
				ret[i] = toDispatch(manager, pointers[i]);
			}
		}
		return ret;
	}

	/**
	 * Creates a Dispatch based on the passed Program ID.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param progID
	 *            the Programmatic ID corresponding to the dispatch
	 */
	public static final Dispatch createDispatch(ComManager manager, String progID) {
		// The object is created through the thread manager, so a disposed manager throws before
		// any COM call is made.
		return manager.getThreadManager().createDispatch(progID);
	}

	/**
	 * Creates a Dispatch based on the passed COM pointer.
	 * 
	 * @param handle
	 *            the handle corresponding to the dispatch
	 */
	protected static final Dispatch toDispatch(ComManager manager, long handle) {
		// A zero handle is passed on unchecked; the callers in this class test for zero first.
		return manager.getThreadManager().dispatchFromPointer(handle);
	}

	/**
	 * Constructe a Variant based on the passed Dispatch. The {@link ComManager} is extracted from the Dispatch
	 */
	public static final Variant createVariant(Dispatch d) {
		// The manager is taken from the dispatch, so a null dispatch fails with a
		// NullPointerException before any variant is made. The same holds for every overload that
		// takes a Dispatch.
		return createVariant(d.getComManager(), d);
	}

	/**
	 * Constructs a Null Variant.
	 */
	public static final Variant createNullVariant(Dispatch d) {
		return createNullVariant(d.getComManager());
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, AbstractType value) {
		// The variant holds the result of getTypeValue, not the AbstractType itself; a null value
		// fails here.
		return createVariant(d.getComManager(), value.getTypeValue());
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, int value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, double value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, boolean value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, String value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, Date value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, Dispatch value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, boolean[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, byte[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, int[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, double[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, long[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, Date[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, String[] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, boolean[][] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, byte[][] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, int[][] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, double[][] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, long[][] value) {
		return createVariant(d.getComManager(), value);
	}

	/**
	 * Constructs a Variant.
	 */
	public static final Variant createVariant(Dispatch d, String[][] value) {
		return createVariant(d.getComManager(), value);
	}

	// /////////////////////////////
	// Methods that take a ComManager
	// /////////////////////////////

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 */
	public static final Variant createVariant(ComManager manager) {
		return manager.getThreadManager().createEmptyVariant();
	}

	/**
	 * Constructs a Null Variant.
	 */
	public static final Variant createNullVariant(ComManager manager) {
		// The null variant is built in two steps: first an empty variant, then marking it null.
		Variant ret = createVariant(manager);
		ret.setNull();
		return ret;
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	public static final Variant createVariant(ComManager manager, int value) {
		return manager.getThreadManager().createIntVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	public static final Variant createVariant(ComManager manager, double value) {
		return manager.getThreadManager().createDoubleVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	public static final Variant createVariant(ComManager manager, boolean value) {
		return manager.getThreadManager().createBooleanVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	public static final Variant createVariant(ComManager manager, String value) {
		return manager.getThreadManager().createStringVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	public static final Variant createVariant(ComManager manager, Date value) {
		return manager.getThreadManager().createDateVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	public static final Variant createVariant(ComManager manager, Dispatch value) {
		return manager.getThreadManager().createDispatchVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the value to pass to the Variant
	 */
	protected static final Variant createVariant(ComManager manager, SafeArray value) {
		// All variant and array creation goes through the thread manager, so each call throws if
		// the manager has been disposed.
		return manager.getThreadManager().createArrayVariant(value);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param varianthandle
	 *            the COM pointer to the pass to the Variant
	 */
	protected static final Variant toVariant(ComManager manager, long varianthandle) {
		return manager.getThreadManager().variantFromPointer(varianthandle);
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, boolean[] value) {
		// The Java array is first turned into a SafeArray and then wrapped in a variant; both
		// steps go through the thread manager.
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, byte[] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, int[] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, double[] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, long[] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, Date[] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, String[] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, boolean[][] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, byte[][] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, int[][] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, double[][] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, long[][] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a Variant.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param value
	 *            the values stored in a SafeArray for the Variant
	 */
	public static final Variant createVariant(ComManager manager, String[][] value) {
		return createVariant(manager, createSafeArray(manager, value));
	}

	/**
	 * Constructs a SafeArray.
	 * 
	 * @param manager
	 *            the {@link ComManager}
	 * @param safeArray
	 *            the COM pointer to the pass to the SafeArray
	 * @param value
	 *            an hint given to create the SafeArray
	 */
	protected static final SafeArray toSafeArray(ComManager manager, long safeArray, VariantImpl value) {
		// The pointer is what gets wrapped; the variant serves only as a hint for building the
		// wrapper.
		return manager.getThreadManager().safeArrayFromPointer(safeArray, value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, boolean[] value) {
		return manager.getThreadManager().createBooleanArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, byte[] value) {
		return manager.getThreadManager().createByteArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, int[] value) {
		return manager.getThreadManager().createIntArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, double[] value) {
		return manager.getThreadManager().createDoubleArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, long[] value) {
		return manager.getThreadManager().createLongArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, Date[] value) {
		return manager.getThreadManager().createDateArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, String[] value) {
		return manager.getThreadManager().createStringArray(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, boolean[][] value) {
		return manager.getThreadManager().createBooleanMatrix(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, byte[][] value) {
		return manager.getThreadManager().createByteMatrix(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, int[][] value) {
		return manager.getThreadManager().createIntMatrix(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, double[][] value) {
		return manager.getThreadManager().createDoubleMatrix(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, long[][] value) {
		return manager.getThreadManager().createLongMatrix(value);
	}

	/**
	 * Constructs a SafeArray.
	 */
	protected static final SafeArray createSafeArray(ComManager manager, String[][] value) {
		return manager.getThreadManager().createStringMatrix(value);
	}
	
	/**
	 * These are filled lazily on the first cross-thread call. The check and the store are not
	 * synchronized, so a race only repeats the lookup and stores the same Class.
	 */
	static Class utilClassCache;
	static Class managerClassCache;
	static Class stringClassCache;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the inline cache
	 * expressions need no try block; a missing class therefore surfaces as an Error.
	 */
	static final Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
