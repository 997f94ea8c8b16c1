package evralio.vsl.backend;

import java.util.Date;

public interface ITimmerListener {
  public void timmerFired();
  /**
   * Delivers the earlier and later date of a shift.
   */
  public void dateShifted(Date earlyDate, Date lateDate);

  /**
   * Must returns Timmer interval
   * @return int
   */
  public int getTimmerInterval();

}
