/*
 * Holds one change to a single occurrence of a recurring conference, keyed by the day of oldDate.
 * RecurrenceCalculator drops that occurrence when isDelete is set and otherwise puts startDate in
 * its place.
 */
package evralio.vsl.backend.conference;

import java.util.Date;

public class RecurrenceException 
{
	private int exceptionID; 

	private int recurrenceID; 

	private boolean isDelete; 

	/**
	 * Only its day part is compared with generated occurrences; its time of day is ignored.
	 */
	private Date oldDate; 

	private Date startDate; 

	private boolean shouldRemovedFromDB = false; 


	@Override
	public RecurrenceException clone() 
	{ 
		// Copies every field; the Date fields are shared references, so changing a Date object
		// through one copy shows in the other.
		RecurrenceException model = new RecurrenceException(); 
		model.exceptionID = this.exceptionID;
		model.recurrenceID = this.recurrenceID;
		model.isDelete = this.isDelete;
		model.oldDate = this.oldDate;
		model.startDate = this.startDate;
		model.shouldRemovedFromDB = this.shouldRemovedFromDB;
		return model; 
		} 

	public int getExceptionID() 
	{ 
		return exceptionID;
	}

	public void setExceptionID(int exceptionID) 
	{ 
		this.exceptionID = exceptionID;
	}

	public int getRecurrenceID() 
	{ 
		return recurrenceID;
	}

	public void setRecurrenceID(int recurrenceID) 
	{ 
		this.recurrenceID = recurrenceID;
	}

	public boolean isDelete() 
	{ 
		return isDelete;
	}

	public void setDelete(boolean isDelete) 
	{ 
		this.isDelete = isDelete;
	}

	public Date getOldDate() 
	{ 
		return oldDate;
	}

	public void setOldDate(Date oldDate) 
	{ 
		this.oldDate = oldDate;
	}

	public Date getStartDate() 
	{ 
		return startDate;
	}

	public void setStartDate(Date startDate) 
	{ 
		this.startDate = startDate;
	}

	public boolean isShouldRemovedFromDB() 
	{ 
		return shouldRemovedFromDB;
	}

	public void setShouldRemovedFromDB(boolean shouldRemovedFromDB) 
	{ 
		this.shouldRemovedFromDB = shouldRemovedFromDB;
	}

	
}
