/*
 * Base type for keyboard shortcut actions: each subclass runs its effect in keyPressed and uses
 * getFunctionCode to report one of the integer KEY_ constants below, which identifies the function
 * it is bound to.
 */
package evralio.vsl.ui.keyshortcuts.keyactions;

public abstract class HotKeyAction
{
	public final static int KEY_HELP = 0;
	public final static int KEY_CALLER_NOTICE = 1;
	public final static int KEY_INTERNAL_DIRECTORY = 2;
	public final static int KEY_EXTERNAL_DIRECTORY = 3;
	public final static int KEY_SEARCH_DIRECTORY = 4;
	public final static int KEY_ANSWER_RELEASE = 5;
	public final static int KEY_HOLD_UNHOLD = 6;
	public final static int KEY_BTRANSFER = 7;
	public final static int KEY_PARK = 8;
	public final static int KEY_MSG_CENTER = 9;
	public final static int KEY_DIAL = 10;
	public final static int KEY_RECORD = 11;
	public final static int KEY_SETUP = 1;

	public abstract void keyPressed();

	public abstract int getFunctionCode();

}
