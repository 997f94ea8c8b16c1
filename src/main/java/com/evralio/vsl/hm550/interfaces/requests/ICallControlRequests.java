/*
 * Declares builders for controlling calls on a device, each returning an HM550Message. They cover
 * making, answering, holding, transferring, conferencing, parking, recording and forwarding calls.
 * Calls use int IDs, devices mostly int IDs, and destinations are strings.
 */
package com.evralio.vsl.hm550.interfaces.requests;

import com.evralio.vsl.hm550.HM550Message;

public interface ICallControlRequests {


    /**
     * Takes the device as well as the call, as do ConferenceCall, UnparkCall and
     * TransferToVoiceMail, all with the device ID first.
     */
    public HM550Message Request_CallControl_AlternateCall(int iDeviceID,int iCallID);

    public HM550Message Request_CallControl_AnswerCall(int iCallID);

    public HM550Message Request_CallControl_ButtonPress(int iButtonID);

    public HM550Message Request_CallControl_ConferenceCall(int iDeviceID,int iCallID);

    public HM550Message Request_CallControl_ConsultationCall(int iCallID,String szDestination);

    public HM550Message Request_CallControl_DivertCall(int iCallID,String szDestination);

    public HM550Message Request_CallControl_HoldCall(int iCallID);

    public HM550Message Request_CallControl_IntrudeCall(String szExtension,boolean bBargeIn);

    public HM550Message Request_CallControl_MakeCall(String szDestination);

    public HM550Message Request_CallControl_ParkCall(int iDeviceID);

    public HM550Message Request_CallControl_PickupCall(String szDestination);

    public HM550Message Request_CallControl_ReleaseCall(int iCallID,String szDestination);

    public HM550Message Request_CallControl_RetrieveCall(int iCallID);

    public HM550Message Request_CallControl_SingleStepTransferCall(int iCallID,String szDestination);

    /**
     * Unlike the other two-ID methods, the call ID comes first and the device ID second, so the
     * arguments must not be swapped.
     */
    public HM550Message Request_CallControl_TransferCall(int iCallID,int iDeviceID);

    public HM550Message Request_CallControl_UnparkCall(int iDeviceID,int iCallID);

    public HM550Message Request_CallControl_StartRecordCall(int iCallID);

    public HM550Message Request_CallControl_StopRecordCall(int iCallID);

    public HM550Message Request_CallControl_TransferToVoiceMail(int iDeviceID,int iCallID);

    public HM550Message Request_CallControl_SetForwarding(boolean bOn,String szForwarding);

    public HM550Message Request_CallControl_ReconnectCall(int iCallID,int iCallID2);

    public HM550Message Request_CallControl_MakeMobileCall(String szDestination);

    public HM550Message Request_CallControl_ReleaseMobileCall(int iDeviceID,String szExtension);

    /**
     * Shares its signature with DeleteJournal in ICallCenterRequests; the parameter is named
     * iIndex here and iDeviceID there, but both are one int.
     */
    public HM550Message Request_CallControl_DeleteJournal(int iIndex);

    /**
     * The device ID is a String here, unlike the int device IDs elsewhere in this interface.
     */
    public HM550Message Request_CallControl_SetActiveDevice(String szDeviceID,boolean bOnOff);


    public HM550Message Request_CallControl_MoveCall(String szDestination);

}
