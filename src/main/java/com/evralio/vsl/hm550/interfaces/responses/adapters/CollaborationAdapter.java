/*
 * Empty implementation of ICollaborationResponses. The attach, detach and query results, the
 * attach, detach and state events, and the general error are all ignored unless a subclass
 * overrides them.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.ICollaborationResponses;

public class CollaborationAdapter implements ICollaborationResponses
{

    @Override
    public void OnResult_CollaborationAttach(long requestID, String colID, int command_result)
    {
    }

    @Override
    public void OnResult_CollaborationDetach(long requestID, int command_result)
    {
    }

    @Override
    public void OnResult_CollaborationQuery(long requestID, int command_result)
    {
    }

    /**
     * requestID is an int here, not a long as elsewhere in this class, and an override must use
     * int to match; partnerdata arrives as a raw byte array.
     */
    @Override
    public void OnEvent_CollaborationAttached(int requestID,
            String sessionID,
            int owner_id,
            int colType,
            int partnerrole,
            byte [] partnerdata )
    {
    }

    @Override
    public void OnEvent_CollaborationDetached(long requestID, String sessionID) 
    {    
    }

    @Override
    public void OnEvent_CollaborationStateChanged(long requestID, String sessionID, int state)
    {
    }

    @Override
    public void OnError_Collaboration_General(long requestID, int error_code)
    {
    }
}
