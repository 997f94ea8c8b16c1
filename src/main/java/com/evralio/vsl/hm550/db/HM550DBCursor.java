/*
 * Runs one SQL statement over an HM550 connection as a streamed result and reads it row by row.
 * The constructor sends the request and registers the cursor as a listener. The connection then
 * calls OnResult_Streaming_ExecuteSQLQuery with the outcome and stream id, and
 * OnEvent_Streaming_SQLQueryData with chunks that are appended to a shared byte buffer. next()
 * polls under the object's monitor until those callbacks arrive. It then parses bytes off the
 * front of the buffer, either a column header followed by plain rows or tagged record elements,
 * depending on the protocol flag, and the typed getters read the row it last appended.
 */
package com.evralio.vsl.hm550.db;

import com.evralio.vsl.hm550.HM550Connection;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;
import com.evralio.vsl.hm550.tools.ByteArray;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class HM550DBCursor extends StreamingAdapter implements IResultSet {
	
	/**
	 * One hour in milliseconds (1000*60*60 = 3,600,000); each wait in next() and getAffectedCount
	 * gives up after this long.
	 */
	private static final int timeout=1000*60*60;
	
	/**
	 * Element tags of the streamed encoding: getRecordOld accepts only Record (0), decodeRecord
	 * only Tuple (1) around a String name, and Number or String become the DBColumn data type that
	 * the getters switch on.
	 */
	public class VSLProtocol_StreamingSQLDatatype{
		final public static int SQLDatatype_Record = 0;
		final public static int SQLDatatype_Tuple = 1;
		final public static int SQLDatatype_Number = 2;
		final public static int SQLDatatype_String = 3;
	}
	
	/**
	 * Set once the server's answer to the request has arrived, or at once if sending failed;
	 * next() and getAffectedCount wait on it.
	 */
	private boolean              responsed = false;
	private boolean              success = false;
	/**
	 * Row count from the response, -1 until then; next() stops fetching once currentIndex reaches
	 * numRecords - 1, and getAffectedCount returns it.
	 */
	private long                 numRecords = -1;
	/**
	 * Id of the stream whose data events belong to this cursor; the value -999 marks a
	 * cancellation.
	 */
	private long                 tuple_stream_id = -1;
	private String               errorMsg = "";
	private Date startTime;
	
	private HM550Connection     conn;
	private HM550Message        msg;
	private ILoggingSystem  logger;
	/**
	 * Index into recorders of the current row; -1 means next() has not yet returned true, and the
	 * getters throw then.
	 */
	private int                 currentIndex = -1;
	/**
	 * Bytes received but not yet parsed; the parsers remove each complete header or row from the
	 * front and leave partial data for a later chunk.
	 */
	private byte[]              buffer = new byte[0];
	
	@SuppressWarnings("unchecked")
	private Vector<String>      headers = new Vector<String>();
	@SuppressWarnings("unchecked")
	private Vector<DBRecord>    recorders = new Vector<DBRecord>();
	/**
	 * Only the new protocol sends a header; it is parsed once, before the first row.
	 */
	private boolean             headerLoaded = false;
	private String sql = "";
	/**
	 * Chooses between the header-plus-rows layout (true) and the tagged-record layout (false) in
	 * next().
	 */
	private boolean newProtocol;
	/**
	 * Set by a -999 request id or stream id; next() then returns false instead of waiting further
	 * or failing.
	 */
	private boolean canceled = false;
	
	protected HM550DBCursor(HM550Connection conn,String sql,ILoggingSystem logger,boolean newProtocol)
	{
		this.sql = sql;
		this.conn = conn;
		this.logger = logger;
		this.newProtocol = newProtocol;
		// The one-hour wait for the response counts from here, not from the first next() call.
		this.startTime = new Date();
		
		try {
			
			msg = conn.Request_Streaming_ExecuteSQLQuery(sql,this.newProtocol);
			if(!sql.contains("SELECT 1 FROM"))
				logger.LogStandard(this.getClass(), "HM550DBCursor", "SEND QUERY ID("+msg.getRequestID()+"):"+sql);
			// The listener is registered before the send, so it is already in place when the reply
			// comes back.
			conn.getDBQueue().addListener(this);
			conn.SendData(msg);
			
		}catch (Exception ex) {
			logger.LogException(ex);
			// On a send failure no response will come, so the cursor is marked as answered with
			// the error and next() throws it.
			errorMsg = ex.toString();
			responsed = true;
			conn.getDBQueue().removeListener(this);			
		}
	}

	/**
	 * Takes the first column whose name matches ignoring case. A number column is narrowed from
	 * long to int, an empty string gives 0, and other strings go through Integer.parseInt, so "42"
	 * gives 42 while "4x" throws NumberFormatException, an IllegalArgumentException.
	 */
	public synchronized Integer getInt(String name) throws IllegalArgumentException,SQLException
	{
		if(currentIndex<0)
		{
			throw new SQLException("Cursor not initialized");
		}
		
		DBRecord rec = recorders.get(currentIndex);
		for(int i=0;i<rec.getColumns().size();i++)
		{
			if(rec.getColumns().get(i).getColumnName().equalsIgnoreCase(name))
			{
				DBColumn column = rec.getColumns().get(i);
				if(column.getDataType()==VSLProtocol_StreamingSQLDatatype.SQLDatatype_Number)
					return (int)column.getNumberValue();
				else
				{
					if(column.getStringValue().equals(""))
						return 0;
					else
						return Integer.parseInt(column.getStringValue());
				}
			}
		}
		throw new SQLException("column:"+name+" not exists");
	}
	
	/**
	 * Number columns are rendered with Long.toString, so a stored 7 comes back as "7"; string
	 * columns are returned as stored.
	 */
	public synchronized String getString(String name) throws IllegalArgumentException,SQLException
	{
		if(currentIndex<0)
		{
			throw new SQLException("Cursor not initialized");
		}
		
		DBRecord rec = recorders.get(currentIndex);
		for(int i=0;i<rec.getColumns().size();i++)
		{
			if(rec.getColumns().get(i).getColumnName().equalsIgnoreCase(name))
			{
				DBColumn column = rec.getColumns().get(i);
				if(column.getDataType()==VSLProtocol_StreamingSQLDatatype.SQLDatatype_Number)
					return Long.toString(column.getNumberValue());
				else
					return column.getStringValue();
			}
		}
		throw new SQLException("column:"+name+" not exists");
	}
	
	/**
	 * Picks the column by zero-based position rather than by name and returns its string value
	 * without the number conversion that getString(String) does; an index past the last column
	 * throws from Vector.get.
	 */
	public String getString(int index) throws Exception
	{
		if(currentIndex<0)
		{
			throw new SQLException("Cursor not initialized");
		}
		
		DBRecord rec = recorders.get(currentIndex);
		return rec.getColumns().get(index).getStringValue();
	}
	
	/**
	 * Same lookup as getInt but without narrowing; an empty string gives Long.MIN_VALUE rather
	 * than 0, which keeps it distinct from a stored zero.
	 */
	public synchronized Long getLong(String name) throws IllegalArgumentException,SQLException
	{
		if(currentIndex<0)
		{
			throw new SQLException("Cursor not initialized");
		}
		
		DBRecord rec = recorders.get(currentIndex);
		for(int i=0;i<rec.getColumns().size();i++)
		{
			if(rec.getColumns().get(i).getColumnName().equalsIgnoreCase(name))
			{
				DBColumn column = rec.getColumns().get(i);
				if(column.getDataType()==VSLProtocol_StreamingSQLDatatype.SQLDatatype_Number)
					return column.getNumberValue();
				else
				{
					if(column.getStringValue().equals(""))
						return Long.MIN_VALUE;
					else
						return Long.parseLong(column.getStringValue());					
				}
			}
		}
		throw new SQLException("column:"+name+" not exists");
	}
	/**
	 * Parses string columns with the pattern yyyy-MM-dd HH:mm:ss and rejects number columns; text
	 * that does not match throws ParseException. A new formatter per call means no
	 * SimpleDateFormat instance, which is not thread-safe, is shared.
	 */
	public Date getTimestamp(String name) throws IllegalArgumentException,SQLException,ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		if(currentIndex<0)
		{
			throw new SQLException("Cursor not initialized");
		}
		
		DBRecord rec = recorders.get(currentIndex);
		for(int i=0;i<rec.getColumns().size();i++)
		{
			if(rec.getColumns().get(i).getColumnName().equalsIgnoreCase(name))
			{
				DBColumn column = rec.getColumns().get(i);
				if(column.getDataType()!=VSLProtocol_StreamingSQLDatatype.SQLDatatype_Number)
					return sdf.parse(column.getStringValue());
				else
					throw new SQLException("column:"+name+" wrong type");
			}
		}
		throw new SQLException("column:"+name+" not exists");
	}

	/**
	 * Waits for the response, then fetches one row. It returns false on cancellation, on timeout
	 * or lost connection (after removing the listener and reporting a socket error), and once all
	 * rows are read; a failed query throws with the server message. With numRecords 3, rows are
	 * fetched while currentIndex is -1, 0 or 1, and the fourth call returns false.
	 */
	public synchronized boolean next() throws SQLException
	{

		if(newProtocol)
		{
			/*new interface*/
			Date now,dtStart;
			
			now = new Date();
			// wait(50) releases the monitor so the synchronized callbacks can store the response;
			// notifyAll or the 50 ms limit wakes it to recheck. The loop also ends when the
			// connection drops.
			while(!responsed&&now.getTime()-startTime.getTime()<timeout&&conn.isConnected())
			{
				try{
					wait( 50 );
				}catch(Exception e){};
				now = new Date();
			}
			if(canceled)
				return false;
			if(!responsed)
			{
				conn.getDBQueue().removeListener(this);
				conn.getHM550Queue().OnSocketError("SQL NOT RESPONSED, id:"+msg.getRequestID()+",sql:"+sql);
				return false;
			}
			else if(!success)
			{
				conn.getDBQueue().removeListener(this);
				throw new SQLException(errorMsg);
			}
			else if(currentIndex < numRecords - 1)
			{
				// dtStart is set once, so the header wait and the row wait share a single one-hour
				// budget.
				dtStart = new Date();
				now = new Date();
				DBRecord record = null;
				if(!headerLoaded)
				{
					// Tried once before waiting, because the header bytes may already be buffered.
					headerLoaded = getHeader();
					while(!headerLoaded&&now.getTime()-dtStart.getTime()<timeout)
					{
						try{
							wait( 50 );
						}catch(Exception e){};
						
						now = new Date();
						headerLoaded = getHeader();
					}
					if(canceled)
						return false;
					if(now.getTime()-dtStart.getTime()> timeout)
					{
						//TIMEOUT on get header
						conn.getDBQueue().removeListener(this);
						conn.getHM550Queue().OnSocketError("HM550Cursor timed out:"+tuple_stream_id+",sql:"+sql);
						
						return false;
					}
				}
				now = new Date();
				// A header with zero columns yields no rows.
				if(headers.size()==0)
					return false;
				record = getRecord();
				while(record == null&&now.getTime()-dtStart.getTime()< timeout)
				{
					if(canceled)
						return false;
					try{
						wait( 50 );
					}catch(Exception e){};
					now = new Date();
					record = getRecord();					
				}
				if(record==null)
				{
					//TIMEOUT on get record
					conn.getDBQueue().removeListener(this);
					conn.getHM550Queue().OnSocketError("HM550Cursor timed out:"+tuple_stream_id+",sql:"+sql);
					return false;
				}
				recorders.add(record);
				currentIndex++;
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			
			Date now,dtStart;
			
			now = new Date();
			while(!responsed&&now.getTime()-startTime.getTime()<timeout&&conn.isConnected())
			{
				try{
					wait( 50 );
				}catch(Exception e){};
				now = new Date();
			}
			if(canceled)
				return false;
			if(!responsed)
			{
				conn.getDBQueue().removeListener(this);
				conn.getHM550Queue().OnSocketError("SQL NOT RESPONSED, id:"+msg.getRequestID()+",sql:"+sql);
				return false;
			}
			else if(!success)
			{
				conn.getDBQueue().removeListener(this);
				throw new SQLException(errorMsg);
			}
			else if(currentIndex < numRecords - 1)
			{
				dtStart = new Date();
				now = new Date();

				// When a record fails to decode, getRecordOld logs it, drops its bytes and returns
				// null, so this loop goes on to the next record.
				DBRecord record = getRecordOld();
				while(record == null&&now.getTime()-dtStart.getTime()< timeout)
				{

					if(canceled)
						return false;
					try{
						wait( 50 );
					}catch(Exception e){};
					now = new Date();
					record = getRecordOld();
				}
				if(now.getTime()-dtStart.getTime()> timeout)
				{
					//TIMEOUT on get record
					conn.getDBQueue().removeListener(this);
					conn.getHM550Queue().OnSocketError("HM550Cursor timed out:"+tuple_stream_id+",sql:"+sql);

					return false;
				}
				recorders.add(record);
				currentIndex++;
				return true;
			}
			else
			{
				return false;
			}
		}

	}


	
	
	
	/**
	 * Accepts the answer to this cursor's request, or the -999 id used for cancellation, which
	 * matches every listening cursor. The fields are stored and responsed is set under the
	 * monitor, and notifyAll then wakes a waiting next() or getAffectedCount.
	 */
	public synchronized void OnResult_Streaming_ExecuteSQLQuery(long request_id,boolean success,long tuple_stream_id,long num_records,String db_message)
	{
		if(request_id == -999||request_id==msg.getRequestID())
		{
			logger.LogDebug(this.getClass(), "OnResult_Streaming_ExecuteSQLQuery", "request_id:"+request_id+",tuple_stream_id:"+tuple_stream_id+",num_records:"+num_records+",db_message:"+db_message);
			if(request_id == -999)
				canceled=true;
			this.success = success;
			this.tuple_stream_id = tuple_stream_id;
			numRecords = num_records;
			errorMsg = db_message;
			currentIndex = -1;
			responsed = true;
			notifyAll();
		}
	}
	public synchronized void OnEvent_Streaming_SQLQueryData(long tuple_stream_id,byte[] stream_data,boolean is_last)
	{
		// A stored stream id of -999 marks cancellation: the cursor is flagged and woken, and
		// is_last is forced so that a matching event also drops the listener.
		if(this.tuple_stream_id == -999)
		{
			currentIndex = 0;
			numRecords = 0;
			canceled=true;
			is_last = true;
			notifyAll();
		}
		// Appends the chunk by copying into a new array; for example, a 5-byte buffer and a 3-byte
		// chunk give an 8-byte buffer. Events for other stream ids are ignored.
		if(this.tuple_stream_id==tuple_stream_id)
		{			
			byte[] oldData = buffer;
			buffer = new byte[oldData.length+stream_data.length];
			System.arraycopy(oldData,0,buffer,0,oldData.length);
			System.arraycopy(stream_data,0,buffer,oldData.length,stream_data.length);
			notifyAll();
			/*update buffer*/
			if(is_last)
			{
				// After the last chunk no more data is expected for this stream, so the cursor
				// stops listening.
				conn.getDBQueue().removeListener(this);
			}
		}
	}

	/**
	 * Parses one tagged element from the front of the buffer: a tag number, a length number and
	 * that many body bytes. Only tag 0 (Record) is handled; its body goes to decodeRecord and the
	 * whole element is removed. Example: a one-byte tag and length with a 10-byte body need 12
	 * buffered bytes, and a 15-byte buffer keeps 3.
	 */
	private synchronized DBRecord getRecordOld()
	{
		DBRecord result = null;
		if(buffer.length>2)
		{
			
			// A null result means nothing is consumed; index 1 holds the value, and the encoded
			// width is index 0, plus one for values above 127.
			int[] dataLen = ByteArray.getVLenNumber(buffer,0);
			if(dataLen==null)
			{
				return null;
			}
				
			int headerLength = 0;
			if(dataLen[1]<=127)
				headerLength=dataLen[0];
			else
				headerLength=dataLen[0]+1;
			
			int[] lenLen = ByteArray.getVLenNumber(buffer,headerLength);
			if(lenLen==null)
				return null;
			int lenLength = 0;
			if(lenLen[1]<=127)
				lenLength=lenLen[0];
			else
				lenLength=lenLen[0]+1;
			
			int tag = dataLen[1];
			int length = lenLen[1];/*RECORD的长度，即下面数据的长度*/
			if(tag==0)
			{
				//record type
				if(headerLength+lenLength+length>buffer.length)
				{
					return null;
				}
				byte[] recBuffer = new byte[length];
				System.arraycopy(buffer,headerLength+lenLength,recBuffer,0,length);
				
				result = decodeRecord(recBuffer);
				if(result==null)
				{
					logger.LogDebug(this.getClass(), "getRecord", "failed to decode record:"+new ByteArray(recBuffer).toString());
				}
				byte[] oldData = buffer;
				buffer = new byte[oldData.length-headerLength-lenLength-length];
				System.arraycopy(oldData,headerLength+lenLength+length,buffer,0,buffer.length);
				notifyAll();
			}
			
			
		}
		return result;
	}
	
	/**
	 * Parses the new-protocol header: a column count, then per column one skipped tag byte, a
	 * length number and that many UTF-8 name bytes. It returns false and consumes nothing until
	 * the whole header is buffered. Example: columns "id" and "name" with one-byte count and
	 * lengths take 1 + (1+1+2) + (1+1+4) = 11 bytes.
	 */
	private synchronized boolean getHeader()
	{
		if(buffer.length>2)
		{
			int[] numColumnsArr = ByteArray.getVLenNumber(buffer,0);
			if(numColumnsArr == null)
				return false;
			int numColumns = numColumnsArr[1];
			
			int numColumnsLength = 0;
			if(numColumnsArr[1]<=127)
				numColumnsLength=numColumnsArr[0];
			else
				numColumnsLength=numColumnsArr[0]+1;
			
			int cLen = 0,cLenLen=0;
			int pIdx = 0;
			byte[] bufColumn;
			String strColumn;
			
			headers.clear();
			for(int i=0;i<numColumns;i++)
			{
				// The tag byte and at least one length byte must be present before the length is
				// read.
				if(numColumnsLength+pIdx+2>buffer.length)
					return false;
				int[] numColArr = ByteArray.getVLenNumber(buffer,numColumnsLength+pIdx+1);/*length after the column tag byte*/
				if(numColArr == null)
					return false;
				cLen = numColArr[1];
				if(numColArr[1]<=127)
					cLenLen=numColArr[0];
				else
					cLenLen=numColArr[0]+1;
				
				if(numColumnsLength+pIdx+1+cLenLen+cLen>buffer.length)
					return false;
				bufColumn = new byte[cLen];
				System.arraycopy(buffer,numColumnsLength+pIdx+1+cLenLen,bufColumn,0,cLen);
			    strColumn = "";
				try {
					strColumn = new String(bufColumn,"UTF-8");
				}catch (Exception ex) {
					logger.LogException(ex);
				}
				// A column is added only after its bytes are confirmed present; headers is cleared
				// at the start of each attempt.
				headers.add(strColumn);
				pIdx = pIdx + 1 + cLenLen + cLen;
			}			
			byte[] oldData = buffer;
			// pIdx now spans all column entries, so the count and every name are removed in one
			// block.
			buffer = new byte[oldData.length-numColumnsLength-pIdx];
			System.arraycopy(oldData,numColumnsLength+pIdx,buffer,0,buffer.length);
			return true;
		}
		else
			return false;
	}
	/**
	 * Parses one new-protocol row: for each header column, a length number followed by that many
	 * UTF-8 bytes, stored as a String column named after its header. If any column is incomplete
	 * it returns null and leaves the buffer as it was. Example: the values "7" and empty take 1+1
	 * and 1 bytes, so 3 bytes are removed.
	 */
	private synchronized DBRecord getRecord()
	{
		DBRecord result = new DBRecord();
		int pIdx = 0;
		byte[] bufColumn;
		String strColumn;
		int cLenLen,cLen;
		for(int i=0;i<headers.size();i++)
		{
			// At least one byte is needed to start reading the length.
			if(pIdx+1>buffer.length)
			{
				return null;
			}
			int[] sizeArr = ByteArray.getVLenNumber(buffer,pIdx);
			if(sizeArr==null)
				return null;
			cLen = sizeArr[1];
			if(sizeArr[1]<=127)
				cLenLen = sizeArr[0];
			else
				cLenLen = sizeArr[0]+1;
			// A zero length means an empty string, and no value bytes follow.
			if(cLen == 0)
			{
				DBColumn column = new DBColumn();
				column.setColumnName(headers.get(i));
				column.setDataType(VSLProtocol_StreamingSQLDatatype.SQLDatatype_String);
				column.setStringValue("");
				result.getColumns().add(column);
				pIdx = pIdx + cLenLen + cLen;
			}
			else
			{
				if(pIdx+cLenLen+cLen>buffer.length)
				{
					return null;
				}
				bufColumn = new byte[cLen];
				System.arraycopy(buffer,pIdx+cLenLen,bufColumn,0,cLen);
				strColumn = "";
				try {
					strColumn = new String(bufColumn,"UTF-8");
				}catch (Exception ex) {
					logger.LogException(ex);
				}
				DBColumn column = new DBColumn();
				column.setColumnName(headers.get(i));
				column.setDataType(VSLProtocol_StreamingSQLDatatype.SQLDatatype_String);
				column.setStringValue(strColumn);
				result.getColumns().add(column);
				pIdx = pIdx + cLenLen + cLen;
			
				
			}
		}
		byte[] oldData = buffer;
		
		buffer = new byte[oldData.length-pIdx];
		System.arraycopy(oldData,pIdx,buffer,0,buffer.length);
		return result;
	}
	/**
	 * Decodes an old-protocol record body as a run of Tuple elements, each holding a String-tagged
	 * column name followed by a Number or String value element. It returns null if a tuple tag is
	 * not 1 or a name is not a String. The tuple's own length is read, but the position advances
	 * by the sizes of the name and the value.
	 */
	private DBRecord decodeRecord(byte[] recBuf)
	{
		/* record type*/
		ByteArray ba = new ByteArray(recBuf);
		DBRecord result = new DBRecord();
		for(int i=0;i<recBuf.length;)
		{
			/* tuple header */
			int[] dataLen = ByteArray.getVLenNumber(recBuf,i);
			int headerLength = 0;
			// Values above 127 take one extra byte, as in the other decoders.
			if(dataLen[1]<=127)
				headerLength=dataLen[0];
			else
				headerLength=dataLen[0]+1;
			
			int[] lenLen = ByteArray.getVLenNumber(recBuf,i+headerLength);
			int lenLength = 0;
			if(lenLen[1]<=127)
				lenLength=lenLen[0];
			else
				lenLength=lenLen[0]+1;
			
			int tag = dataLen[1];
			int length = lenLen[1];/*tuple的长度，即下面数据的长度*/
			if(tag!=1)
			{
				return null;
			}
			DBColumn column = new DBColumn();
			i+=headerLength+lenLength;

			/* column name */
			dataLen = ByteArray.getVLenNumber(recBuf,i);
			headerLength = 0;
			if(dataLen[1]<=127)
				headerLength=dataLen[0];
			else
				headerLength=dataLen[0]+1;
			lenLen = ByteArray.getVLenNumber(recBuf,i+headerLength);
			lenLength = 0;
			if(lenLen[1]<=127)
				lenLength=lenLen[0];
			else
				lenLength=lenLen[0]+1;
			
			tag = dataLen[1];
			length = lenLen[1];/*下面数据的长度*/
			
			if(tag==VSLProtocol_StreamingSQLDatatype.SQLDatatype_String)
			{
				String columnName = ba.getString(i+headerLength+lenLength,i+headerLength+lenLength+length);
				column.setColumnName(columnName);
				i+=headerLength+lenLength+length;
				/* column value */
				dataLen = ByteArray.getVLenNumber(recBuf,i);
				headerLength = 0;
				if(dataLen[1]<=127)
					headerLength=dataLen[0];
				else
					headerLength=dataLen[0]+1;
				lenLen = ByteArray.getVLenNumber(recBuf,i+headerLength);
				lenLength = 0;
				if(lenLen[1]<=127)
					lenLength=lenLen[0];
				else
					lenLength=lenLen[0]+1;
				
				tag = dataLen[1];
				length = lenLen[1];/*下面数据的长度*/
				// The value's tag becomes the column type, and the getters use it to choose
				// between the number value and the string value.
				column.setDataType(tag);
				if(tag==VSLProtocol_StreamingSQLDatatype.SQLDatatype_Number)
				{
					/*number*/
					long value = ba.getLong(i+headerLength+lenLength,i+headerLength+lenLength+length);
					column.setNumberValue(value);
					i+=headerLength+lenLength+length;
				}
				else if(tag==VSLProtocol_StreamingSQLDatatype.SQLDatatype_String)
				{
					// A string value that claims more bytes than remain is cut at the end of the
					// record.
					if(i+headerLength+lenLength+length>recBuf.length)
						length = recBuf.length -(i+headerLength+lenLength);
					/*string*/
					String value = ba.getString(i+headerLength+lenLength,i+length+headerLength+lenLength);
					column.setStringValue(value);
					i+=headerLength+lenLength+length;
				}
				result.getColumns().add(column);
			}
			else
			{
				return null;
			}
		}
		
		return result;
	}
	/**
	 * Waits up to an hour from construction for the response, without the connection check made in
	 * next(), and returns the server's count narrowed to int. On timeout, success is still false,
	 * so after the socket error is reported it also throws.
	 */
	protected synchronized int getAffectedCount() throws SQLException
	{
		
		Date now;
		now = new Date();
		while(!responsed&&now.getTime()-startTime.getTime()<timeout)
		{
			try{
				wait( 50 );
			}catch(Exception e){};
			now = new Date();
		}
		//TIMEOUT on waiting for the response
		if(!responsed)
		{
			conn.getDBQueue().removeListener(this);
			conn.getHM550Queue().OnSocketError("HM550Cursor timed out:"+tuple_stream_id+",sql:"+sql);
		}
		if(!success)
		{
			conn.getDBQueue().removeListener(this);
			throw new SQLException(errorMsg);
		}
		return (int)numRecords;
	}

	@Override
	public void close() {
		//not needed
	}

	@Override
	public boolean isInUse() {
		return false;
	}

	@Override
	public ResultSetMetaData getMetaData() {
		return null;
	}
	
}
