/*
 * Integer codes for the directory a button's contact comes from, as stored in
 * tblattendantbuttons.button_directory_source.
 */
package evralio.vsl.backend.myattendant;

public class AttSource
{
	public static final int unknown = 0;
	public static final int Internal = 1;
	public static final int External = 2;
	public static final int Personal = 3;
	public static final int OUTLOOK = 4;
	public static final int OFFLINE = 5;
}
