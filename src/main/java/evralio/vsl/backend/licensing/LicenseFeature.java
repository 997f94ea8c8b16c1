/*
 * Feature names as stored in the uacl_feature column. LicensingManager compares each row against
 * these with exact, case-sensitive equals to pick which LicenseInfo flag to set, and ignores any
 * other value.
 */
package evralio.vsl.backend.licensing;

public class LicenseFeature
{
	public final static String VOICE_MAIL = "VoiceMail";
	public final static String FAX_IN = "FaxIn";
	public final static String FAX_OUT = "FaxOut";
	public final static String OLI = "OLI";
	public final static String VISUAL_FONE = "VisualFone";
	public final static String ATTENDANT = "Attendant";
	public final static String AGENT = "Agent";
	public final static String CONFERENCE = "Conference";
	public final static String COLLABORATION = "Collaboration";
	public final static String INSTABT_MESSAGING = "IM";
	public final static String KEY_PROGRAMMING = "KeyProgramming";
	public final static String CALL_CENTER_INTRUDE = "CallCenterIntrude";
}
