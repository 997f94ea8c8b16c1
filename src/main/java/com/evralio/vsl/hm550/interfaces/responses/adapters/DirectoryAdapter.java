/*
 * Provides empty implementations of every directory result and event callback, so a subclass
 * overrides only what it needs and all other calls are silently ignored.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.interfaces.responses.IDirectoryResponses;

public class DirectoryAdapter implements IDirectoryResponses
{

    @Override
    public void OnResult_Directory_ReloadConfig(long request_id, int result)
    {
    }

    @Override
    public void OnResult_Directory_StartSearch(long request_id, int result, long search_handle)
    {

    }

    @Override
    public void OnResult_Directory_TerminateSearch(long request_id, int result)
    {

    }

    @Override
    public void OnResult_Directory_TestConfigSearch(long request_id, int result, long search_handle)
    {

    }

    /**
     * Search events are keyed by a long search_handle, the same type that StartSearch and
     * TestConfigSearch report, not by a request_id, and the extended bytes are dropped here.
     */
    @Override
    public void OnEvent_Directory_SearchResult(long search_handle, String dn, String givenname, String surname, String company, byte[] extended)
    {

    }

    @Override
    public void OnEvent_Directory_SearchComplete(long search_handle, int reason)
    {
    }

    @Override
    public void OnResult_DirectoryUpdated(long request_id, int result)
    {
    }

    @Override
    public void OnResult_DirectoryQueryProviderConfig(long request_id, int result, byte[] xml)
    {
    }

    @Override
    public void OnEvent_DirectoryUpdated(long source, String id)
    {
    }

}
