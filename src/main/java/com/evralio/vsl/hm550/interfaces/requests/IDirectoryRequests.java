/*
 * Declares builders for directory searches and provider configuration; searches carry a context
 * value and a property set as raw bytes.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface IDirectoryRequests {


    public HM550Message Request_Directory_StartSearch(String szSearch,int nProviderID,int dwContext,int iMaxResults,byte []pPropertySet);

    public HM550Message Request_Directory_ReloadConfig();

    /**
     * dwContext is long here but int in StartSearch.
     */
    public HM550Message Request_Directory_TerminateSearch(long dwContext);


    public HM550Message Request_Directory_TestConfigSearch(String szSearch,String szDirectoryName,int iMaxResults, int iOffset, int iFlags, byte []pPropertySet);

    public HM550Message Request_Directory_DirectoryUpdated(int iProviderID,String szDirectoryContexts);

    public HM550Message Request_Directory_QueryProviderConfig(byte []pPropertySet);
}
