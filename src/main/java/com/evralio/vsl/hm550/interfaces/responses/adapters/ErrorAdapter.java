/*
 * Gives empty error callbacks so a subclass can override just the ones it handles; note the
 * lowercase first letter of onDuplicatedLogin when overriding.
 */
package com.evralio.vsl.hm550.interfaces.responses.adapters;

import com.evralio.vsl.hm550.HM550Response;
import com.evralio.vsl.hm550.interfaces.responses.IErrorResponses;

public class ErrorAdapter implements IErrorResponses
{
    @Override
    public void OnDecode_Request_Error(HM550Response resp, int reason)
    {

    }

    @Override
    public void onDuplicatedLogin()
    {

    }

    @Override
    public void OnSocketError(String msg)
    {

    }
}
