package com.garrelio.connector.com;

import com.garrelio.util.invoker.ConstructorInvocationRequest;
import com.garrelio.util.invoker.InvalidRequestException;
import com.garrelio.util.invoker.InvokeRequest;
import com.garrelio.util.invoker.InvokerThread;
import com.garrelio.util.invoker.MethodInvocationRequest;
import com.garrelio.util.invoker.StaticMethodInvocationRequest;
import com.garrelio.util.thread.ThreadLocalBoolean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Creates COM objects for the current thread and runs calls on a COM invoker thread
 * when the current thread has not initialized COM.
 */
final class ComThreadManager implements ThreadManager {

    private ComManager comManager;
    /**
     * Per-thread flag, so each thread sees its own value. The same factory returns direct
     * implementations on threads that set it and proxies on all others.
     */
    private ThreadLocalBoolean initialized = new ThreadLocalBoolean();

    /**
     * Creates a new ComThreadManager
     *
     * @param comManager the com manager that created this factory
     */
    protected ComThreadManager(ComManager comManager) {
        this.comManager = comManager;
    }

    /**
     * Creates an IDispatch interface
     *
     * @param progID the ID of the interface
     * @return a created interface
     */
    protected final Dispatch createDispatch(String progID) {
        // Nothing native is created here; the chosen class's constructor does that.
        Dispatch dispatch = null;
        // Every factory method below branches the same way: the Impl when this thread has
        // initialized COM, a Proxy otherwise.
        if (isInitialized()) {
            dispatch = new DispatchImpl(this.comManager, progID);
        } else {
            dispatch = new DispatchProxy(this.comManager, progID);
        }
        return dispatch;
    }

    /**
     * Creates an IDispatch interface from the provided pointer
     *
     * @param ifdPointer a pointer to an interface
     * @return the requested interface, or null if the pointer was invalid in any way
     */
    protected final Dispatch dispatchFromPointer(long ifdPointer) {
        // A zero pointer returns null before DispatchImpl.create is reached.
        if (ifdPointer == 0) {
            return null;
        }
        DispatchImpl impl = DispatchImpl.create(this.comManager, ifdPointer);
        if (impl == null) {
            return null;
        }
        // The impl is created on the calling thread in both branches; only the returned wrapper
        // differs.
        if (isInitialized()) {
            return impl;
        } else {
            // The proxy wraps the impl already created here instead of creating its own native
            // object.
            return new DispatchProxy(impl);
        }
    }

    /**
     * Creates a new empty variant
     *
     * @return an empty variant
     */
    protected final Variant createEmptyVariant() {
        if (isInitialized()) {
            return VariantImpl.createEmpty(this.comManager);
        } else {
            return new VariantProxy(this.comManager);
        }
    }

    /**
     * Creates a new variant from the provided int value
     *
     * @param value an int value to use in the variant
     * @return the created variant
     */
    protected final Variant createIntVariant(int value) {
        if (isInitialized()) {
            // In both branches the value is handed straight to the constructor; any conversion
            // happens inside the Impl or Proxy class.
            return new VariantImpl(this.comManager, value);
        } else {
            return new VariantProxy(this.comManager, value);
        }
    }

    /**
     * Creates a new variant from the provided double value
     *
     * @param value a double value to use in the variant
     * @return the created variant
     */
    protected final Variant createDoubleVariant(double value) {
        if (isInitialized()) {
            return new VariantImpl(this.comManager, value);
        } else {
            return new VariantProxy(this.comManager, value);
        }
    }

    /**
     * Creates a new variant from the provided boolean value
     *
     * @param value a boolean value to use in the variant
     * @return the created variant
     */
    protected final Variant createBooleanVariant(boolean value) {
        if (isInitialized()) {
            return new VariantImpl(this.comManager, value);
        } else {
            return new VariantProxy(this.comManager, value);
        }
    }

    /**
     * Creates a new variant from the provided string value
     *
     * @param value a string to use in the variant
     * @return the created variant
     */
    protected final Variant createStringVariant(String value) {
        if (isInitialized()) {
            return new VariantImpl(this.comManager, value);
        } else {
            return new VariantProxy(this.comManager, value);
        }
    }

    /**
     * Creates a new variant from the provided date value
     *
     * @param value a date value to use in the variant
     * @return the created variant
     */
    protected final Variant createDateVariant(Date value) {
        if (isInitialized()) {
            return new VariantImpl(this.comManager, value);
        } else {
            return new VariantProxy(this.comManager, value);
        }
    }

    /**
     * Creates a new variant from the provided dispatch interface
     *
     * @param dispatch a dispatch interface with which to create the variant
     * @return the created variant
     */
    protected final Variant createDispatchVariant(Dispatch dispatch) {
        if (isInitialized()) {
            return new VariantImpl(this.comManager, dispatch);
        } else {
            return new VariantProxy(this.comManager, dispatch);
        }
    }

    /**
     * Creates a new variant from the provided safe array
     *
     * @param array a safe array with which to create the variant
     * @return the created variant
     */
    protected final Variant createArrayVariant(SafeArray array) {
        if (isInitialized()) {
            return new VariantImpl(this.comManager, array);
        } else {
            return new VariantProxy(this.comManager, array);
        }
    }

    /**
     * Creates a new variant from the provided variant pointer
     *
     * @param variantPointer a pointer to a variant
     * @return the created variant, or null if the pointer was invalid in any way
     */
    protected final Variant variantFromPointer(long variantPointer) {
        // There is no zero check here, unlike dispatchFromPointer. The pointer goes straight to
        // VariantImpl.create, and null is returned only when create returns null.
        VariantImpl impl = VariantImpl.create(this.comManager, variantPointer);
        if (impl == null) {
            return null;
        }
        if (isInitialized()) {
            return impl;
        } else {
            return new VariantProxy(impl);
        }
    }

    /**
     * Creates a new safe array from the provided pointer and source variant
     *
     * @param pointer a pointer to a safe array
     * @param source the variant that originated the safe array
     * @return the created safe array, or null if the pointer was invalid in any way
     */
    protected final SafeArray safeArrayFromPointer(long pointer, VariantImpl source) {
        // As in variantFromPointer there is no zero check; a null result comes only from create.
        SafeArrayImpl impl = SafeArrayImpl.create(this.comManager, pointer, source);
        if (impl == null) {
            return null;
        }
        if (isInitialized()) {
            return impl;
        } else {
            return new SafeArrayProxy(impl);
        }
    }

    /**
     * Creates a safe array with the provided boolean values
     *
     * @param values the boolean values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createBooleanArray(boolean[] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(this.comManager, values);
        } else {
            return new SafeArrayProxy(this.comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided byte values
     *
     * @param values the byte values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createByteArray(byte[] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(this.comManager, values);
        } else {
            return new SafeArrayProxy(this.comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided int values
     *
     * @param values the int values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createIntArray(int[] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided double values
     *
     * @param values the double values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createDoubleArray(double[] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided long values
     *
     * @param values the long values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createLongArray(long[] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided date values
     *
     * @param dates the date values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createDateArray(Date[] dates) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, dates);
        } else {
            return new SafeArrayProxy(comManager, dates);
        }
    }

    /**
     * Creates a safe array with the provided string values
     *
     * @param values the string values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createStringArray(String[] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided boolean values
     *
     * @param values the boolean values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createBooleanMatrix(boolean[][] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided byte values
     *
     * @param values the byte values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createByteMatrix(byte[][] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided int values
     *
     * @param values the int values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createIntMatrix(int[][] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided double values
     *
     * @param values the double values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createDoubleMatrix(double[][] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided long values
     *
     * @param values the long values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createLongMatrix(long[][] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Creates a safe array with the provided string values
     *
     * @param values the string values to include in the array
     * @return a safe array with the provided values
     */
    protected final SafeArray createStringMatrix(String[][] values) {
        if (isInitialized()) {
            return new SafeArrayImpl(comManager, values);
        } else {
            return new SafeArrayProxy(comManager, values);
        }
    }

    /**
     * Any Throwable raised while stopping the thread is swallowed, so shutdown never throws.
     */
    protected final void shutdownInvoker() {
        try {
            // stopInvokerThread synchronizes on this manager, so shutdown waits until any request
            // in progress has returned.
            stopInvokerThread();
        } catch (Throwable e) {
        }
    }

    /**
     * Initializes the COM library on the current thread using the provided threading model
     *
     * @param model the threading model to use
     */
    protected final void initThreading(ThreadingModel model) {
        // Does nothing when this thread is already marked, so a second call neither reinitializes
        // COM nor changes the model. A null or unmatched model also does nothing, and
        // DAEMON_THREAD leaves the flag clear so this thread keeps receiving proxies.
        if (!isInitialized()) {
            // NONE sets the flag without any COM call, so this thread then receives direct
            // implementations.
            if (ThreadingModel.NONE.equals(model)) {
                this.initialized.set(true);
            } else if (ThreadingModel.APARTMENTTHREADED.equals(model)) {
                // The flag is set only if this call returns normally; if it throws, the flag stays
                // clear and this thread keeps receiving proxies.
                ComUtil.initializeApartmentThreaded();
                this.initialized.set(true);
            } else if (ThreadingModel.MULTITHREADED.equals(model)) {
                ComUtil.initializeMultiThreaded();
                this.initialized.set(true);
            } else if (ThreadingModel.DAEMON_THREAD.equals(model)) {
                // Do nothing
            }
        }
    }

    /**
     * Deinitializes the COM library on the current thread using the provided threading model
     *
     * @param model the threading model to use
     */
    protected final void uninitThreading(ThreadingModel model) {
        // Acts only on a thread whose flag is set. DAEMON_THREAD and unmatched models leave the
        // flag set; NONE clears it without a COM call.
        if (isInitialized()) {
            if (ThreadingModel.NONE.equals(model)) {
                this.initialized.set(false);
            } else if (ThreadingModel.APARTMENTTHREADED.equals(model)) {
                // Both COM models are undone by the same call; the model only decides whether COM
                // is called at all.
                ComUtil.uninitializeThread();
                this.initialized.set(false);
            } else if (ThreadingModel.MULTITHREADED.equals(model)) {
                ComUtil.uninitializeThread();
                this.initialized.set(false);
            } else if (ThreadingModel.DAEMON_THREAD.equals(model)) {
                // Do nothing
            }
        }
    }

    /**
     * Indicates whether COM has been initialized on this thread or not
     *
     * @return true if COM has been initialized, false if not yet
     */
    protected final boolean isInitialized() {
        return this.initialized.isTrue();
    }

    /**
     * A thread that has initialized COM is a COM thread.
     */
    public final boolean isComThread() {
        // A thread marked with NONE also counts, even though it made no COM call.
        return isInitialized();
    }

    public final Object invoke(Object object, String methodName) {
        return invokeSimpleMethod(object, methodName);
    }

    /**
     * Forwards to invokeMethodByName, so a method that cannot be found yields null.
     */
    public final Object invoke(Object object, String methodName, Object[] parameters, Class[] parameterTypes) {
        return invokeMethodByName(object, methodName, parameters, parameterTypes);
    }

    /**
     * Static calls made through this overload are required requests and start the invoker thread;
     * invokeStaticMethodByName is the optional variant.
     */
    public final Object invoke(Class clazz, String methodName, Object[] parameters, Class[] parameterTypes) {
        return invokeMethodOfClass(clazz, methodName, parameters, parameterTypes);
    }

    public final Object invoke(Class clazz, Object[] parameters, Class[] parameterTypes) {
        return constructInstance(clazz, parameters, parameterTypes);
    }

    /**
     * The internal invoker thread used by the factory for com operations
     */
    private ComInvokerThread invokerThread = null;

    /**
     * Daemon thread that initializes COM apartment-threaded and runs the invoke requests
     */
    final class ComInvokerThread extends InvokerThread {

        /**
         * failure and ready are shared with calling threads and are only read or written while
         * holding lock.
         */
        private ComponentObjectModelException failure = null;
        private boolean ready = false;
        /**
         * A monitor separate from the thread object. invokeAndWait holds the thread's own monitor,
         * and the invoker thread must still be able to take this lock to set ready or failure.
         */
        private Object lock = new Object();

        /**
         * Creates a new invoker thread as a daemon thread
         */
        public ComInvokerThread() {
            super();
            // A daemon thread does not keep the JVM running after the other threads have ended.
            setDaemon(true);
        }

        /**
         * notifyAll wakes every caller blocked in awaitReady, both when the thread becomes ready
         * and when it stops.
         */
        private void setReady(boolean ready) {
            synchronized (this.lock) {
                // Stores the new state and wakes the waiters under the same lock, so a waiter
                // cannot check the state and then miss the wakeup.
                this.ready = ready;
                this.lock.notifyAll();
            }
        }

        private boolean isReady() {
            synchronized (this.lock) {
                return this.ready;
            }
        }

        /**
         * Blocks until the thread is ready or has recorded a failure. Interrupts do not end the
         * wait; the interrupt flag is restored afterwards so the caller still sees it.
         */
        private void awaitReady() {
            boolean interrupted = false;
            synchronized (this.lock) {
                // isReady takes lock again; monitors are reentrant, so this does not block.
                while (!isReady() && this.failure == null) {
                    try {
                        // wait releases lock, so setReady on the invoker thread can take it and
                        // notify.
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        // The wait continues after an interrupt; only the condition above ends it.
                        interrupted = true;
                    }
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }

        /**
         * Synchronized on the thread object, so only one caller at a time can trigger start() or
         * submit a request.
         */
        public final synchronized Object invokeAndWait(InvokeRequest request) throws InvalidRequestException, Throwable {
            // On first use the thread is started here. A Thread can be started only once, so
            // invokeRequestOptional replaces a thread that is not ready or not alive rather than
            // reusing it.
            if (!isReady()) {
                synchronized (this.lock) {
                    // Clearing an old failure before start makes awaitReady wait for this attempt
                    // instead of returning at once.
                    this.failure = null;
                }

                start();
                // Storing a failure does not notify; the setReady(false) in runProcess's finally
                // block is what wakes this wait in that case.
                awaitReady();
            }

            // If COM initialization failed, the recorded exception is thrown here instead of
            // queuing the request.
            synchronized (this.lock) {
                if (this.failure != null) {
                    // Every caller receives the same stored instance until a new start attempt
                    // clears it.
                    throw this.failure;
                }
            }

            return super.invokeAndWait(request);
        }

        /**
         * Runs on the invoker thread itself. The flag is thread-local, so objects the factory
         * creates while serving requests on this thread are direct implementations, not proxies.
         */
        public final void runProcess() throws InterruptedException {
            synchronized (this.lock) {
                // Cleared on the invoker thread as well, so a failure from an earlier attempt
                // cannot be seen as this attempt's result.
                this.failure = null;
            }

            try {
                // This runs on the invoker thread, so only its thread-local flag is set and the
                // calling threads keep their own.
                initThreading(ThreadingModel.APARTMENTTHREADED);
                // ready is set only after COM initialization succeeded, so waiting callers never
                // submit to an uninitialized thread.
                setReady(true);
                // Serves queued requests until it returns or throws. InterruptedException is not
                // caught below, so it passes through, and ready is still cleared in finally.
                super.runProcess();
            } catch (ComponentObjectModelException failure) {
                // The failure is stored, not rethrown, so the thread ends normally and waiting
                // callers get the exception from invokeAndWait.
                failure.printStackTrace();
                synchronized (this.lock) {
                    this.failure = failure;
                }
            } catch (RuntimeException | Error e) {
                synchronized (this.lock) {
                    // Wrapped so that callers always see a ComponentObjectModelException, whatever
                    // the original type.
                    this.failure = new ComponentObjectModelException(e.toString());
                }
                // Rethrown so the invoker thread itself ends with the original exception.
                throw e;
            } finally {
                // ready is cleared on every exit, so the next required request replaces this
                // thread.
                setReady(false);
            }
        }

        protected final void threadInterrupted() {
            // Undoes the apartment initialization made in runProcess, on this same thread.
            uninitThreading(ThreadingModel.APARTMENTTHREADED);
            setReady(false);
        }

        final boolean isThreadReady() {
            return isReady();
        }
    }

    /**
     * Runs the call on the invoker thread and blocks until it completes, starting the thread if
     * needed.
     */
    protected final synchronized Object invokeMethod(Object object, Method method, Object[] parameters) {
        // Synchronized on the manager, so requests from all threads run one at a time and each
        // caller holds the monitor until its result arrives.
        return invokeRequest(new MethodInvocationRequest(object, method, parameters));
    }

    /**
     * A method that getMethod cannot find (public only, exact parameter types) yields null rather
     * than an exception.
     */
    protected final synchronized Object invokeMethodByName(Object object, String methodName, Object[] parameters, Class[] parameterTypes) {
        try {
            // A null object throws NullPointerException here; only NoSuchMethodException is turned
            // into null.
            return invokeMethod(object, object.getClass().getMethod(methodName, parameterTypes), parameters);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Null parameter types and arguments select the public no-argument method.
     */
    protected final synchronized Object invokeSimpleMethod(Object object, String name) {
        return invokeMethodByName(object, name, null, null);
    }

    /**
     * Optional request: when no ready invoker thread exists, no thread is started, the method is
     * not run and null is returned.
     */
    protected final synchronized Object invokeStaticMethodByName(Class clazz, String methodName, Object[] parameters, Class[] parameterTypes) {
        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            // Passing true as the second argument is what makes this request optional.
            return invokeRequestOptional(new StaticMethodInvocationRequest(method, parameters), true);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    protected final synchronized Object newInstance(Constructor constructor, Object[] parameters) {
        return invokeRequest(new ConstructorInvocationRequest(constructor, parameters));
    }

    /**
     * Only public constructors are found; a missing one yields null.
     */
    protected final synchronized Object constructInstance(Class clazz, Object[] parameters, Class[] parameterTypes) {
        try {
            // Null parameter types select the public no-argument constructor.
            return newInstance(clazz.getConstructor(parameterTypes), parameters);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    protected final synchronized Object invokeStaticMethod(Method method, Object[] parameters) {
        // Unlike invokeStaticMethodByName, this is a required request and starts the invoker
        // thread when none is ready.
        return invokeRequest(new StaticMethodInvocationRequest(method, parameters));
    }

    protected final synchronized Object invokeMethodOfClass(Class clazz, String methodName, Object[] parameters, Class[] parameterTypes) {
        try {
            return invokeStaticMethod(clazz.getMethod(methodName, parameterTypes), parameters);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private synchronized Object invokeRequest(InvokeRequest request) throws ComponentObjectModelException {
        return invokeRequestOptional(request, false);
    }

    private synchronized Object invokeRequestOptional(InvokeRequest request, boolean optional) throws ComponentObjectModelException {
        // A missing, not-ready or dead thread counts as unavailable. For a required request a
        // fresh thread is created here and started by invokeAndWait.
        if (this.invokerThread == null || !this.invokerThread.isThreadReady() || !this.invokerThread.isAlive()) {
            if (optional) { // Optional requests are not run when no ready invoker thread exists
                return null;
            } else {
                // The previous thread object is replaced without being stopped here; invokeAndWait
                // starts the new one.
                this.invokerThread = new ComInvokerThread();
            }
        }

        try {
            return this.invokerThread.invokeAndWait(request);
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the exception is thrown, so callers up the
            // stack can still see it.
            Thread.currentThread().interrupt();
            throw new ComponentObjectModelException("The operation was interrupted");
        } catch (InvalidRequestException e) {
            // An InvalidRequestException, like any other checked Throwable caught below, yields
            // null to the caller.
            return null;
        } catch (ComponentObjectModelException e) {
            // The same stored instance may reach several callers, and fillInStackTrace replaces
            // its trace with the current caller's stack each time.
            throw (ComponentObjectModelException) e.fillInStackTrace(); // COM initialization of the invoker thread failed
        } catch (RuntimeException e) {
            throw e; // RuntimeExceptions are propagated
        } catch (Error e) {
            throw e; // Errors are propagated as well
        } catch (Throwable e) {
            // Any other checked Throwable becomes null, so a null result can mean the call failed
            // as well as a method that returned null.
            return null;
        }
    }

    /**
     * Interrupts the thread and waits at most 2000 ms for it to finish; an interrupt during that
     * wait is ignored.
     */
    private synchronized void stopInvokerThread() {
        if (this.invokerThread != null && this.invokerThread.isAlive()) {
            this.invokerThread.interrupt();
            try {
                // Bounded wait: shutdown takes at most about 2000 ms even when the thread does not
                // react to the interrupt.
                this.invokerThread.join(2000);
            } catch (InterruptedException e) {
            }
            if (this.invokerThread.isAlive()) {
                this.invokerThread.destroy();
            }
        }
        // Cleared in every case, so the next required request starts a new invoker thread.
        this.invokerThread = null;
    }
}
