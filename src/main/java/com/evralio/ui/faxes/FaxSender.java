/*
 * Forwards a spool document or a received fax to a list of recipients by running a three-step
 * spool job over the server connection: create the job, address it once per recipient, then spool
 * it. Each step in send() resets its success flag, sends a request and waits up to 3 seconds on
 * this object's monitor; the matching OnResult callback, which runs under the same monitor, sets
 * the flag and wakes it. The create result supplies the pending spool ID that the address and
 * spool steps use, so the steps must run in this order.
 */
package com.evralio.ui.faxes;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.responses.adapters.SpoolerAdapter;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.fax.FaxEntry;
import evralio.vsl.backend.fax.SpoolDocument;

import java.util.Vector;

public class FaxSender extends SpoolerAdapter
{

	/**
	 * Parallel to numbers: index i in each describes the same recipient.
	 */
	private Vector<ContactItem>	contacts;

	private Vector<PhoneNumber>	numbers;

	private SpoolDocument		doc;
	
	private FaxEntry	entry;

	private HM550Message		msgCreate;

	private boolean				createSuccessed	= false;

	private HM550Message		msgAdd;

	private boolean				addSuccessed	= false;

	private HM550Message		msgSend;

	private boolean				sendSuccessed	= false;

	/**
	 * Job ID returned by a successful create step and used by every later request.
	 */
	private int pending_spool_id;

	public FaxSender(SpoolDocument doc, Vector<ContactItem> contacts, Vector<PhoneNumber> numbers)
	{
		this.doc = doc;
		this.contacts = contacts;
		this.numbers = numbers;
		// Registers for spool results at construction, before send() can issue any request.
		Controller.getInstance().getConnection().addListener(this);
	}
	
	public FaxSender(FaxEntry entry, Vector<ContactItem> contacts, Vector<PhoneNumber> numbers)
	{
		this.entry = entry;
		this.contacts = contacts;
		this.numbers = numbers;
		Controller.getInstance().getConnection().addListener(this);
	}


	/**
	 * Throws on the first step that is refused or gets no answer within its wait; wait releases
	 * the monitor so the synchronized callbacks can enter.
	 */
	public synchronized void send() throws Exception
	{
		//create a job object (original type 0 = document, 1 = fax)
		createSuccessed = false;
		if (doc != null)
		{
			msgCreate = Controller.getInstance().getConnection().Request_Spooler_CreateMultistepSpoolJob(0, TypeCasting.VSLObjectIDToPatternedID(doc.get_spoolID()));
		}
		else
		{
			msgCreate = Controller.getInstance().getConnection().Request_Spooler_CreateMultistepSpoolJob(1, TypeCasting.VSLObjectIDToPatternedID(entry.getFaxID()));
		}
		Controller.getInstance().getConnection().SendData(msgCreate);
		try
		{
			wait(3000);
		}
		catch (Exception ex)
		{

		}
		if (!createSuccessed)
		{
			throw new Exception("Create job failed");
		}

		for (int i = 0; i < contacts.size(); i++)
		{
			//add each recipient to the job
			addSuccessed = false;
			// A contact source of -1 sends the canonical number with a "U" prefix; any other
			// source sends it unchanged.
			if (contacts.get(i).getContactSource() == -1)
			{
				msgAdd = Controller.getInstance().getConnection().Request_Spooler_AddressMultistepSpoolJob(pending_spool_id, "U" + numbers.get(i).getCanonicalNumber(), contacts.get(i).getContactSource(), contacts.get(i).getEntryID());
			}
			else
			{
				msgAdd = Controller.getInstance().getConnection().Request_Spooler_AddressMultistepSpoolJob(pending_spool_id, String.valueOf(numbers.get(i).getCanonicalNumber()), contacts.get(i).getContactSource(), contacts.get(i).getEntryID());				
			}
			Controller.getInstance().getConnection().SendData(msgAdd);
			try
			{
				wait(3000);
			}
			catch (Exception ex)
			{

			}
			if (!addSuccessed)
			{
				throw new Exception("Add contact:" + contacts.get(i) + ",NUMBER:" + numbers.get(i).getCanonicalNumber() + " FAILED");
			}
		}

		sendSuccessed = false;
		msgSend = Controller.getInstance().getConnection().Request_Spooler_SpoolMultistepSpoolJob(pending_spool_id);
		Controller.getInstance().getConnection().SendData(msgSend);
		try
		{
			wait(3000);
		}
		catch (Exception ex)
		{

		}
		if (!sendSuccessed)
		{
			throw new Exception("SEND JOB:" + pending_spool_id + " FAILED");
		}
	}

	@Override
	public synchronized  void OnResult_Spooler_CreateMultistepSpoolJob(long request_id, int result, int pending_spool_id)
	{
		// Results whose request ID differs from the last create request are ignored, so unrelated
		// spool traffic cannot wake send().
		if (msgCreate != null && msgCreate.getRequestID() == request_id)
		{
			if (result == 0)
			{
				createSuccessed = true;
				this.pending_spool_id = pending_spool_id;
			}
			else
			{
				createSuccessed = false;
			}
			notifyAll();
		}
	}

	@Override
	public synchronized void OnResult_Spooler_AddressMultistepSpoolJob(long request_id, int result)
	{
		if (msgAdd != null && msgAdd.getRequestID() == request_id)
		{
			if (result == 0)
			{
				addSuccessed = true;
			}
			else
			{
				addSuccessed = false;
			}
			notifyAll();
		}
	}

	@Override
	public synchronized  void OnResult_Spooler_SpoolMultistepSpoolJob(long request_id, int result)
	{
		if (msgSend != null && msgSend.getRequestID() == request_id)
		{
			if (result == 0)
			{
				sendSuccessed = true;
			}
			else
			{
				sendSuccessed = false;
			}
			notifyAll();
		}
	}
}
