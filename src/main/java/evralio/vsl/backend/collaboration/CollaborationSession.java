/*
 * Mutable holder for one collaboration session: id, owner, collaboration and reference types, an
 * attached object, a CollaborationManager.FastViewerInfo, a status code, and flags for a running
 * client and a requested stop. It has only getters and setters, so callers must keep refType and
 * the attached object consistent with each other.
 */
package evralio.vsl.backend.collaboration;

import evralio.vsl.backend.users.UserItem;

public class CollaborationSession 
{
    private String id; //non-group session - call id, group session - chat id
    private UserItem owner;
    
    private int collaborationType; //see CollaborationManager.COLLABORATION_TYPE constants
    private int refType;           // see ConferenceManager.CONF_REF_TYPE constants
    /**
     * Typed as Object, so readers must cast it according to refType; the setter accepts any value,
     * including null.
     */
    private Object attachedObject; // conference or call
    
    private CollaborationManager.FastViewerInfo fvInfo; //null if not initiated or not active
    private int status;         // int  -  see CONF_EVENT_TYPE and CALL_EVENT_TYPE constants.
    
    /**
     * Defaults to false until setClientRunning is called.
     */
    private boolean isClientRunning; //client  status 
    
    /**
     * Starts false and changes only through setRequestedStop; nothing here resets it.
     */
    private boolean requestedStop = false;
    
    public String getId()
    {
        return id;
    }
    public void setId(String id)
    {
        this.id = id;
    }

    public UserItem getOwner()
    {
        return owner;
    }
    public void setOwner(UserItem owner)
    {
        this.owner = owner;
    }
    public int getRefType()
    {
        return refType;
    }
    public void setRefType(int refType)
    {
        this.refType = refType;
    }
    public Object getObject()
    {
        return attachedObject;
    }
    public void setObject(Object conf)
    {
        this.attachedObject = conf;
    }
    public CollaborationManager.FastViewerInfo getFvInfo()
    {
        return fvInfo;
    }
    
    public void setFvInfo(CollaborationManager.FastViewerInfo fvInfo)
    {
        this.fvInfo = fvInfo;
    }
    public int getCollaborationType()
    {
        return collaborationType;
    }
    public void setCollaborationType(int collaborationType)
    {
        this.collaborationType = collaborationType;
    }
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }
    public boolean isClientRunning()
    {
        return isClientRunning;
    }
    public void setClientRunning(boolean isClientRunning)
    {
        this.isClientRunning = isClientRunning;
    }
	public boolean isRequestedStop() {
		return requestedStop;
	}
	public void setRequestedStop(boolean requestedStop) {
		this.requestedStop = requestedStop;
	}
}
