/*
 * Callback through which a received HM550Response packet is handed to a listener.
 */
package com.evralio.vsl.hm550.interfaces;

import com.evralio.vsl.hm550.HM550Response;

public interface ISocketPacketListener {

    public void HM550ResponseReceived(HM550Response response);

}
