/*
 * Callbacks for observers of attendant groups: one group added, removed or updated, all groups
 * cleared, and all groups loaded.
 */
package evralio.vsl.backend.myattendant;

public interface MyAttendGroupListener
{
	public void groupAdded(MyAttendantGroupModel group);
	
	public void groupRemoved(MyAttendantGroupModel group);
	
	public void groupUpdated(MyAttendantGroupModel group);
	
	public void groupAllRemoved();
	
	public void allGroupLoaded();
}
