/*
 * Implements the IContactListener callbacks with empty bodies, so a subclass overrides only the
 * events it handles.
 */
package evralio.vsl.backend.contacts;

public class ContactAdapter implements IContactListener{
	@Override
	public void contactImageLoaded(ContactItem ci) {
		
	}
	@Override
	public void contactAdded(ContactItem ci) {
		
	}
	@Override
	public void contactUpdated(ContactItem ci) {
		
	}
	@Override
	public void contactRemoved(int source, String id) {
		
	}
}
