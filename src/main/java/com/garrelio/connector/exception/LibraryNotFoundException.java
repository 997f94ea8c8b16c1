package com.garrelio.connector.exception;

/**
 * Indicates that an error occurred while loading the JCOM library.
 * (Invalid library path specified, library corrupted or already loaded/other
 * library binding conflict.)
 *
 */
public class LibraryNotFoundException extends Exception {

	/**
	 * Stays null unless one of the two constructors taking a library name is used, so callers of
	 * getLibraryName must handle null.
	 */
	private String libraryName = null;
	
	public LibraryNotFoundException() {
		super();
	}

	public LibraryNotFoundException(String description) {
		super(description);
	}
	
	public LibraryNotFoundException(String description, String libraryName) {
		super(description);
		this.libraryName = libraryName;
	}
	
	/**
	 * Keeps the link error as the cause, so the native loader's own message and stack trace stay
	 * reachable through getCause.
	 */
	public LibraryNotFoundException(String description, String libraryName, UnsatisfiedLinkError nativeError) {
		super(description, nativeError);
		this.libraryName = libraryName;
	}

	/**
	 * Return the name of library (dll, so) that triggered this exception.
	 * @return The name of library (dll, so) that triggered this exception.
	 */
	public String getLibraryName() {
		return libraryName; 
	}
	
}
