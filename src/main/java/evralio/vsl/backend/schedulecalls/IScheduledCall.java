/*
 * Callback interface through which listeners learn that a scheduled call was added, removed,
 * updated or came due, or that today's list was rebuilt. Each per-call event also has an overload
 * taking ScheduleCallItemNew, but ScheduleCallManager fires only the ScheduleCallItem ones.
 */
package evralio.vsl.backend.schedulecalls;

public interface IScheduledCall {
	public void callAdded(ScheduleCallItem scheduleCallItem);
	public void callRemoved(ScheduleCallItem scheduleCallItem);
	public void callUpdated(ScheduleCallItem scheduleCallItem);
	public void callOnTime(ScheduleCallItem scheduleCallItem);
	public void todayCallsUpdated();
    
    //NEW API
    public void callAdded(ScheduleCallItemNew scheduleCallItem);
    public void callRemoved(ScheduleCallItemNew scheduleCallItem);
    public void callUpdated(ScheduleCallItemNew scheduleCallItem);
    public void callOnTime(ScheduleCallItemNew scheduleCallItem);
}
