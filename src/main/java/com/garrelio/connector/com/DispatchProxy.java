/*
 * Forwards Dispatch calls to a wrapped DispatchImpl, handing most of them to the ComManager's
 * thread manager instead of calling the object directly. Each forwarded call passes the target, a
 * method name, the boxed arguments and an exact parameter-type array, and the thread manager
 * selects and runs the matching method. DispatchImpl and VariantImpl results come back wrapped in
 * new proxies, so follow-up calls take the same route. The Class objects needed for the type
 * arrays are loaded on first use by loadClass and cached in static fields shared by all instances.
 */
package com.garrelio.connector.com;

/**
 * Proxy for objects implementing the {@link Dispatch} interface.
 */
public class DispatchProxy implements Dispatch {

	/**
	 * The wrapped object.
	 */
	private DispatchImpl dispatch;

	/**
	 * Create a proxy for the specified object implementing the {@link Dispatch}
	 * interface.
	 * 
	 * @param dispatch
	 *            the object to wrap.
	 */
	protected DispatchProxy(final DispatchImpl dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Create a <code>Dispatch</code> instance
	 * for the specified <code>progId</code>.
	 * 
	 * @param comManager
	 *            connector manager
	 * @param progId
	 *            identifier of the object
	 */
	protected DispatchProxy(final ComManager comManager, final String progId) {
		// Builds the wrapped DispatchImpl through the thread manager rather than with new. The
		// class is passed with no method name, and the (ComManager, String) type array matches the
		// two arguments in order. The result is then handed to the wrapping constructor.
		this((DispatchImpl) comManager.getThreadManager().invoke(dispatchImplClass == null ? dispatchImplClass = loadClass("com.garrelio.connector.com.DispatchImpl") : dispatchImplClass, new Object[] {comManager, progId}, new Class[] {comManagerClass == null ? comManagerClass = loadClass("com.garrelio.connector.com.ComManager") : comManagerClass, stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass}));
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#getPointer()
	 */
	public long getPointer() {
		// Reads the wrapped object directly on the calling thread, without going through the
		// thread manager.
		return dispatch.getPointer();
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#getComManager()
	 */
	public ComManager getComManager() {
		return dispatch.getComManager();
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#queryInterface(java.lang.String)
	 */
	public Dispatch queryInterface(final String name) {
		DispatchImpl result;
		// Each cached class field is checked and filled without locking. Two threads racing on
		// first use both store the same Class from Class.forName, so the cache ends up the same
		// either way.
		if ((result = (DispatchImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "queryInterface", new Object[] {name}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass})) != null) {
			// Wrapping the result keeps later calls on the new interface routed through the thread
			// manager. A null from the wrapped call is passed back as null rather than wrapped.
			return new DispatchProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#queryInterface(int)
	 */
	public Dispatch queryInterface(final int iid) {
		DispatchImpl result;
		// The iid is boxed for the argument array, but the type entry is int.class, not Integer.
		// That makes the lookup pick queryInterface(int) rather than the String overload.
		if ((result = (DispatchImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "queryInterface", new Object[] {new Integer(iid)}, new Class[] {int.class})) != null) {
			return new DispatchProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#isInstanceOf(java.lang.String)
	 */
	public boolean isInstanceOf(final String name) {
		// The boxed result is unwrapped without a null check, so a null return from invoke ends in
		// a NullPointerException here.
		return ((Boolean) dispatch.getComManager().getThreadManager().invoke(dispatch, "isInstanceOf", new Object[] {name}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass})).booleanValue();
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#isInstanceOf(int)
	 */
	public boolean isInstanceOf(final int iid) {
		return ((Boolean) dispatch.getComManager().getThreadManager().invoke(dispatch, "isInstanceOf", new Object[] {new Integer(iid)}, new Class[] {int.class})).booleanValue();
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#getIdOfName(java.lang.String)
	 */
	public int getIdOfName(final String name) {
		return ((Integer) dispatch.getComManager().getThreadManager().invoke(dispatch, "getIdOfName", new Object[] {name}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass})).intValue();
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#getIdsOfNames(java.lang.String[])
	 */
	public int[] getIdsOfNames(final String[] names) {
		// "[Ljava.lang.String;" is the JVM binary name of String[]. Class.forName accepts it, so
		// the lookup matches the array parameter.
		return (int[]) dispatch.getComManager().getThreadManager().invoke(dispatch, "getIdsOfNames", new Object[] {names}, new Class[] {stringArrayClass == null ? stringArrayClass = loadClass("[Ljava.lang.String;") : stringArrayClass});
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#hasIdOfName(java.lang.String)
	 */
	public int hasIdOfName(final String name) {
		return ((Integer) dispatch.getComManager().getThreadManager().invoke(dispatch, "hasIdOfName", new Object[] {name}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass})).intValue();
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeSetter(java.lang.String, com.garrelio.connector.com.Variant)
	 */
	public void invokeSetter(final String name, final Variant value) {
		// The type array must list String then Variant in the same order as the argument array.
		// Otherwise the lookup would miss invokeSetter(String, Variant).
		dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeSetter", new Object[] {name, value}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, variantClass == null ? variantClass = loadClass("com.garrelio.connector.com.Variant") : variantClass});
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeSetter(java.lang.String, com.garrelio.connector.com.Variant[])
	 */
	public void invokeSetter(final String name, final Variant[] values) {
		// The Variant[] class in the type array is what separates this overload from the
		// single-Variant invokeSetter above.
		dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeSetter", new Object[] {name, values}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, variantArrayClass == null ? variantArrayClass = loadClass("[Lcom.garrelio.connector.com.Variant;") : variantArrayClass});
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeSetterRef(java.lang.String, com.garrelio.connector.com.Variant[])
	 */
	public void invokeSetterRef(final String name, final Variant[] values) {
		dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeSetterRef", new Object[] {name, values}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, variantArrayClass == null ? variantArrayClass = loadClass("[Lcom.garrelio.connector.com.Variant;") : variantArrayClass});
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeGetter(java.lang.String)
	 */
	public Variant invokeGetter(final String name) {
		VariantImpl result;
		// The wrapped call returns the implementation type, which is wrapped in a VariantProxy
		// before it reaches the caller. A null result stays null.
		if ((result = (VariantImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeGetter", new Object[] {name}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass})) != null) {
			return new VariantProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeGetter(java.lang.String, com.garrelio.connector.com.Variant[])
	 */
	public Variant invokeGetter(final String name, final Variant[] parameters) {
		VariantImpl result;
		// Same pattern as the one-argument getter, with the Variant[] class added so the
		// two-parameter overload is chosen.
		if ((result = (VariantImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeGetter", new Object[] {name, parameters}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, variantArrayClass == null ? variantArrayClass = loadClass("[Lcom.garrelio.connector.com.Variant;") : variantArrayClass})) != null) {
			return new VariantProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeMethod(java.lang.String)
	 */
	public Variant invokeMethod(final String name) {
		VariantImpl result;
		if ((result = (VariantImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeMethod", new Object[] {name}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass})) != null) {
			return new VariantProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invokeMethod(java.lang.String, com.garrelio.connector.com.Variant[])
	 */
	public Variant invokeMethod(final String name, final Variant[] parameters) {
		VariantImpl result;
		if ((result = (VariantImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "invokeMethod", new Object[] {name, parameters}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, variantArrayClass == null ? variantArrayClass = loadClass("[Lcom.garrelio.connector.com.Variant;") : variantArrayClass})) != null) {
			return new VariantProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#invoke(java.lang.String, int, com.garrelio.connector.com.Variant[])
	 */
	public Variant invoke(final String name, final int flags, final Variant[] parameters) {
		VariantImpl result;
		// The flags value is boxed and declared as int.class, so the primitive-int signature of
		// invoke is matched. The order must be name, flags, parameters.
		if ((result = (VariantImpl) dispatch.getComManager().getThreadManager().invoke(dispatch, "invoke", new Object[] {name, new Integer(flags), parameters}, new Class[] {stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass, int.class, variantArrayClass == null ? variantArrayClass = loadClass("[Lcom.garrelio.connector.com.Variant;") : variantArrayClass})) != null) {
			return new VariantProxy(result);
		} else {
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.garrelio.connector.com.Dispatch#dispose()
	 */
	public void dispose() {
		// Disposal goes straight to the wrapped object on the calling thread and does not use the
		// thread manager.
		dispatch.dispose();
	}

	/**
	 * Loads a class by name, used in place of a <code>.class</code> expression.
	 * 
	 * @param name the name of the class to load.
	 * @return the loaded class.
	 */
	static final Class loadClass(final String name) {
		try {
			// Resolves the class through the caller's class loader. For a name like
			// "java.lang.String", the result is the same Class as the literal.
			return Class.forName(name);
		} catch (final ClassNotFoundException exception) {
			// The checked ClassNotFoundException is turned into a NoClassDefFoundError, so the
			// many call sites need no throws clause. The cache field that triggered the load stays
			// null and is retried on the next call.
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

	/**
	 * Holder for class literal <code>String</code>.
	 */
	static Class stringClass;
	
	/**
	 * Holder for class literal <code>String[]</code>.
	 */
	static Class stringArrayClass;
	
	/**
	 * Holder for class literal <code>Variant</code>.
	 */
	static Class variantClass;
	
	/**
	 * Holder for class literal <code>Variant[]</code>.
	 */
	static Class variantArrayClass;
	
	/**
	 * Holder for class literal <code>DispatchImpl</code>.
	 */
	static Class dispatchImplClass;
	
	/**
	 * Holder for class literal <code>ComManager</code>.
	 */
	static Class comManagerClass;
}
