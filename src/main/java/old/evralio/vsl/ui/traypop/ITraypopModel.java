/*
 * Contract for a popup's data: it exposes its entry and view, refreshes from data, and can be
 * disposed.
 */
package old.evralio.vsl.ui.traypop;

import evralio.vsl.backend.contacts.ContactItem;

public interface ITraypopModel
{
    Object getEntry();

    void updateData();

    void updateData(Object data);

    void updateUI();

    ITraypopView getView();

    void setContact(ContactItem contactItem);

    void dispose();


}
