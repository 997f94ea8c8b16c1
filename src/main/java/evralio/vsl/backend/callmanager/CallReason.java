/*
 * Event-cause codes for redirected, recalled and intercepted calls. CallEntry.setEventReason
 * stores a cause only when it equals one of these constants, so any other code leaves the stored
 * reason unchanged. The values are sparse, for example 9 followed by 27.
 */
package evralio.vsl.backend.callmanager;

public class CallReason {

  public static final int EvtCause_REDIRECTED_IMMEDIATELY=6;
  public static final int EvtCause_REDIRECTED_BUSY=7;
  public static final int EvtCause_REDIRECTED_NO_ANSWER=8;
  public static final int EvtCause_REDIRECTED_CALL=9;

  public static final int EvtCause_RECALL=27;


  public static final int EvtCause_RECALLBUSY=111;
  public static final int EvtCause_RECALLFORWARDED=112;
  public static final int EvtCause_RECALLNOANSWER=113;
  public static final int EvtCause_RECALLRESOURCESNOTAVAILABLE=114;
  public static final int EvtCause_CALLINTERCEPTION=116;
  public static final int EvtCause_CALLINTERCEPTIONBUSY=117;
  public static final int EvtCause_CALLINTERCEPTIONFORWARDED=118;
  public static final int EvtCause_CALLINTERCEPTIONNOANSWER=119;
  public static final int EvtCause_CALLINTERCEPTIONRESOURCESNOTAVAILABLE=120;



}
