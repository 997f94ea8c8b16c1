/*
 * Declares builders for attaching to, detaching from and querying collaboration sessions;
 * detaching names a channel rather than repeating the attach parameters.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface ICollaborationRequests {


    public HM550Message Request_AttachCollaboration(int iType, int iSessionNumber, int dwHostID);


    public HM550Message Request_DetachCollaboration(String szChannelName);


    public HM550Message Request_CollaborationQueryCollaboration();


}
