/*
 * Wraps a MapiPropertyValueImpl so that each typed read and write is forwarded by reflection
 * through the thread manager reached via impl's MapiManager and ComManager. Each call gives a
 * method name and, when arguments are passed, an explicit parameter-type array. The static
 * factories build the impl the same way, by invoking its class's create method by name, and then
 * wrap it. They return null when create yields null. The Class fields are lazy caches shared by
 * every instance and filled by loadClass on first use. getPointer and dispose are called on impl
 * directly rather than through the thread manager.
 */
package com.garrelio.connector.com;

import java.util.Date;

final class MapiPropertyValueProxy implements MapiPropertyValue {
    /**
     * Shared Class cache. Each field is assigned without locking the first time a ternary finds it
     * null, so concurrent first uses may each call loadClass.
     */
    static Class mapiPropertyValueImplClass;
    static Class mapiManagerClass;
    static Class stringClass;
    static Class dateClass;
    static Class longClass;
    /**
     * The wrapped implementation, which every method below dereferences.
     */
    private MapiPropertyValueImpl impl;
    /**
     * Invokes MapiPropertyValueImpl.create(MapiManager, String) through the thread manager.
     * Because the Class[] names String explicitly instead of deriving it from value, a null value
     * still selects this overload.
     */
    protected static final MapiPropertyValue createFromString(final MapiManager mapiManager, final String value) {
        final MapiPropertyValueImpl impl = ( MapiPropertyValueImpl )mapiManager.getComManager().getThreadManager().invokeMethodOfClass( ( mapiPropertyValueImplClass == null ? MapiPropertyValueProxy.mapiPropertyValueImplClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiPropertyValueImpl" ) : MapiPropertyValueProxy.mapiPropertyValueImplClass ),"create", new Object[] { mapiManager, value }, new Class[] { mapiManagerClass == null ? MapiPropertyValueProxy.mapiManagerClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiManager" ) : MapiPropertyValueProxy.mapiManagerClass, stringClass == null ? MapiPropertyValueProxy.stringClass = MapiPropertyValueProxy.loadClass( "java.lang.String" ) : MapiPropertyValueProxy.stringClass });
        // A null result from create yields null rather than a proxy around null, so callers must
        // check the return.
        if ( impl == null ) {
            return null;
        }
        return new MapiPropertyValueProxy( impl );
    }

    /**
     * The int travels boxed as an Integer in the Object[] but is declared as int.class. For value
     * 5, the lookup matches Integer 5 against create(MapiManager, int) rather than an Integer
     * overload.
     */
    protected static final MapiPropertyValue createFromInt( final MapiManager mapiManager, final int value ) {
        final MapiPropertyValueImpl impl = ( MapiPropertyValueImpl )mapiManager.getComManager().getThreadManager().invokeMethodOfClass( ( mapiPropertyValueImplClass == null ? MapiPropertyValueProxy.mapiPropertyValueImplClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiPropertyValueImpl" ) : MapiPropertyValueProxy.mapiPropertyValueImplClass ), "create", new Object[] { mapiManager, new Integer( value ) }, new Class[] { mapiManagerClass == null ? MapiPropertyValueProxy.mapiManagerClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiManager" ) : MapiPropertyValueProxy.mapiManagerClass, int.class });
        if ( impl == null ) {
            return null;
        }
        return new MapiPropertyValueProxy( impl );
    }

    /**
     * Date's Class is passed explicitly, so a null Date still resolves the create(MapiManager,
     * Date) overload.
     */
    protected static final MapiPropertyValue createFromDate( final MapiManager mapiManager, final Date value ) {
        final MapiPropertyValueImpl impl = ( MapiPropertyValueImpl )mapiManager.getComManager().getThreadManager().invokeMethodOfClass( ( mapiPropertyValueImplClass == null ? MapiPropertyValueProxy.mapiPropertyValueImplClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiPropertyValueImpl" ) : MapiPropertyValueProxy.mapiPropertyValueImplClass ), "create", new Object[] { mapiManager, value }, new Class[] { mapiManagerClass == null ? MapiPropertyValueProxy.mapiManagerClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiManager" ) : MapiPropertyValueProxy.mapiManagerClass, dateClass == null ? MapiPropertyValueProxy.dateClass = MapiPropertyValueProxy.loadClass( "java.util.Date" ) : MapiPropertyValueProxy.dateClass });
        if ( impl == null ) {
            return null;
        }
        return new MapiPropertyValueProxy( impl );
    }

    /**
     * The same boxing rule applies: a Double is placed in the arguments and double.class in the
     * types.
     */
    protected static final MapiPropertyValue createFromDouble( final MapiManager mapiManager, final double value ) {
        final MapiPropertyValueImpl impl = ( MapiPropertyValueImpl )mapiManager.getComManager().getThreadManager().invokeMethodOfClass( ( mapiPropertyValueImplClass == null ? MapiPropertyValueProxy.mapiPropertyValueImplClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiPropertyValueImpl" ) : MapiPropertyValueProxy.mapiPropertyValueImplClass ), "create", new Object[] { mapiManager, new Double( value ) }, new Class[] { mapiManagerClass == null ? MapiPropertyValueProxy.mapiManagerClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiManager" ) : MapiPropertyValueProxy.mapiManagerClass, double.class });
        if ( impl == null ) {
            return null;
        }
        return new MapiPropertyValueProxy( impl );
    }

    /**
     * A Boolean is passed in the arguments and boolean.class in the types, selecting the primitive
     * overload.
     */
    protected static final MapiPropertyValue createFromBoolean( final MapiManager mapiManager, final boolean value ) {
        final MapiPropertyValueImpl impl = ( MapiPropertyValueImpl )mapiManager.getComManager().getThreadManager().invokeMethodOfClass( ( mapiPropertyValueImplClass == null ? MapiPropertyValueProxy.mapiPropertyValueImplClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiPropertyValueImpl" ) : MapiPropertyValueProxy.mapiPropertyValueImplClass ), "create", new Object[] { mapiManager, new Boolean( value ) }, new Class[] { mapiManagerClass == null ? MapiPropertyValueProxy.mapiManagerClass = MapiPropertyValueProxy.loadClass( "com.garrelio.connector.com.MapiManager" ) : MapiPropertyValueProxy.mapiManagerClass, boolean.class });
        if ( impl == null ) {
            return null;
        }
        return new MapiPropertyValueProxy( impl );
    }

    /**
     * The factories above call this only after ruling out a null impl.
     */
    protected MapiPropertyValueProxy( final MapiPropertyValueImpl impl ) {
        super();
        this.impl = impl;
    }

    /**
     * invokeSimpleMethod takes only the target and a method name and is used for the no-argument
     * getters. Its Object result is cast to the getter's type.
     */
    public final String getString() {
        return ( String )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getString" );
    }

    public final void setString( final String value ) {
        // String.class is given explicitly, so passing null still matches setString(String).
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setString", new Object[] { value }, new Class[] { stringClass == null ? MapiPropertyValueProxy.stringClass = MapiPropertyValueProxy.loadClass( "java.lang.String" ) : MapiPropertyValueProxy.stringClass });
    }

    public final int getInt() {
        // The cast unboxes the returned Object, so an Integer must come back; a null result would
        // throw NullPointerException here.
        return ( int )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getInt" );
    }

    public final void setInt( final int value ) {
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setInt", new Object[] { new Integer( value ) }, new Class[] { int.class });
    }

    public final void setBoolean( final boolean value ) {
        // The shared Boolean constants are used instead of allocating a new box, while
        // boolean.class keeps the primitive signature.
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setBoolean", new Object[] { value ? Boolean.TRUE : Boolean.FALSE }, new Class[] { boolean.class });
    }

    public final boolean getBoolean() {
        // The cast unboxes a returned Boolean, with the same null rule as getInt.
        return ( boolean )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getBoolean" );
    }

    public final void setByte( final byte value ) {
        // The byte is boxed as Byte against byte.class. The short, double and float setters below
        // follow the same pattern with their own wrapper and primitive class.
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setByte", new Object[] { new Byte( value ) }, new Class[] { byte.class });
    }

    public final byte getByte() {
        return ( byte )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getByte" );
    }

    public final void setShort( final short value ) {
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setShort", new Object[] { new Short( value ) }, new Class[] { short.class });
    }

    public final short getShort() {
        return ( short )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getShort" );
    }

    public final void setDouble( final double value ) {
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setDouble", new Object[] { new Double( value ) }, new Class[] { double.class });
    }

    public final double getDouble() {
        return ( double )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getDouble" );
    }

    public final void setFloat( final float value ) {
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setFloat", new Object[] { new Float( value ) }, new Class[] { float.class });
    }

    public final float getFloat() {
        return ( float )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getFloat" );
    }

    public final void setDate( final Date date ) {
        // Passing Date's Class lets a null date still resolve setDate(Date).
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setDate", new Object[] { date }, new Class[] { dateClass == null ? MapiPropertyValueProxy.dateClass = MapiPropertyValueProxy.loadClass( "java.util.Date" ) : MapiPropertyValueProxy.dateClass });
    }

    public final void setDateValue( final long date ) {
        // The long form of the date is boxed as Long and matched against long.class, separately
        // from the Date-taking setter.
        this.impl.getMapiManager().getComManager().getThreadManager().invokeMethodByName( this.impl, "setDateValue", new Object[] { new Long( date ) }, new Class[] { long.class });
    }

    public final Date getDate() {
        return ( Date )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getDate" );
    }

    public final long getDateValue() {
        // getDateValue returns the long form read back through the same forwarding path, unboxed
        // from a Long.
        return ( long )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getDateValue" );
    }

    public final String[] getStringArray() {
        // The cast expects the reflective call to return a String array, or null, which casts
        // without error.
        return ( String[] )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getStringArray" );
    }

    public final int getType() {
        return ( int )this.impl.getMapiManager().getComManager().getThreadManager().invokeSimpleMethod( this.impl, "getType" );
    }

    public final long getPointer() {
        // The pointer is read straight from impl without going through the thread manager.
        return this.impl.getPointer();
    }

    public final void dispose() {
        // Disposal is also delegated directly to impl rather than routed through
        // invokeMethodByName.
        this.impl.dispose();
    }

    /**
     * Resolves a class by its fully qualified name with Class.forName, which also initializes it.
     * A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so the factory and
     * setter expressions need no try block.
     */
    static final Class loadClass( final String cname ) {
        try {
            return Class.forName( cname );
        }
        catch ( ClassNotFoundException cnfe ) {
            // Only the checked exception's message is carried over; the original exception is not
            // attached as the cause.
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
    }
}
