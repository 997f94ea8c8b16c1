package com.evralio.vsl.hm550.interfaces.responses;

/**
 * Every <...>Response interface is signaled by the server when something has happended in the phone system or as an asynch notification.
 */
public interface IHM550ResponseListener {

}
