/*
 * Holds one user's feature permissions as one boolean per LicenseFeature name, with plain getters
 * and setters. Every flag starts false, so a new instance grants nothing until flags are set.
 * LicensingManager sets a flag to true for each matching ACL row, or switches on a fixed set of
 * flags when no ACL rows are found. There is no locking, so an instance should be filled on one
 * thread before it is shared.
 */
package evralio.vsl.backend.licensing;

public class LicenseInfo
{
	/**
	 * Set by the VoiceMail feature; on a license update LicensingManager also copies it into the
	 * user's voicemail flag.
	 */
	private boolean vmEnabled = false;
	private boolean inboundFaxEnabled = false;
	private boolean outboundFaxEnabled = false;
	private boolean oliEnabled = false;
	/**
	 * Set by the VisualFone feature.
	 */
	private boolean vfEnabled = false;
	private boolean attendantEnabled = false;
	private boolean agentEnabled = false;
	private boolean conferenceEnabled = false;
	private boolean collaborationEnabled = false;
	private boolean imEnabled = false;
	private boolean keyProgrammingEnabled = false;
	/**
	 * Set by the CallCenterIntrude feature.
	 */
	private boolean ccIntrudeEnabled = false;

	public boolean isVmEnabled()
	{
		return vmEnabled;
	}

	public void setVmEnabled(boolean vmEnabled)
	{
		this.vmEnabled = vmEnabled;
	}

	public boolean isInboundFaxEnabled()
	{
		return inboundFaxEnabled;
	}

	public void setInboundFaxEnabled(boolean inboundFaxEnabled)
	{
		this.inboundFaxEnabled = inboundFaxEnabled;
	}

	public boolean isOutboundFaxEnabled()
	{
		return outboundFaxEnabled;
	}

	public void setOutboundFaxEnabled(boolean outboundFaxEnabled)
	{
		this.outboundFaxEnabled = outboundFaxEnabled;
	}

	public boolean isOliEnabled()
	{
		return oliEnabled;
	}

	public void setOliEnabled(boolean oliEnabled)
	{
		this.oliEnabled = oliEnabled;
	}

	public boolean isVfEnabled()
	{
		return vfEnabled;
	}

	public void setVfEnabled(boolean vfEnabled)
	{
		this.vfEnabled = vfEnabled;
	}

	public boolean isAttendantEnabled()
	{
		return attendantEnabled;
	}

	public void setAttendantEnabled(boolean attendantEnabled)
	{
		this.attendantEnabled = attendantEnabled;
	}

	public boolean isAgentEnabled()
	{
		return agentEnabled;
	}

	public void setAgentEnabled(boolean agentEnabled)
	{
		this.agentEnabled = agentEnabled;
	}

	public boolean isConferenceEnabled()
	{
		return conferenceEnabled;
	}

	public void setConferenceEnabled(boolean conferenceEnabled)
	{
		this.conferenceEnabled = conferenceEnabled;
	}

	public boolean isCollaborationEnabled()
	{
		return collaborationEnabled;
	}

	public void setCollaborationEnabled(boolean collaborationEnabled)
	{
		this.collaborationEnabled = collaborationEnabled;
	}

	public boolean isImEnabled()
	{
		return imEnabled;
	}

	public void setImEnabled(boolean imEnabled)
	{
		this.imEnabled = imEnabled;
	}

	public boolean isKeyProgrammingEnabled()
	{
		return keyProgrammingEnabled;
	}

	public void setKeyProgrammingEnabled(boolean keyProgrammingEnabled)
	{
		this.keyProgrammingEnabled = keyProgrammingEnabled;
	}

	public boolean isCcIntrudeEnabled()
	{
		return ccIntrudeEnabled;
	}

	public void setCcIntrudeEnabled(boolean ccIntrudeEnabled)
	{
		this.ccIntrudeEnabled = ccIntrudeEnabled;
	}
}
