/*
 * Presents a server-held resource file, picked by file type, user ID and name, as a
 * java.io.InputStream. Before the first read, exists() asks the connection for the file's MD5 and
 * blocks on this object's monitor until the inner callback answers or the timeout passes. If the
 * cache store holds a copy with the same MD5, reads switch to that local file. Otherwise the first
 * read-style call requests the file, and the callback records the stream ID and size, appends each
 * packet to a shared in-memory buffer under bufLock, copies it into the cache file and wakes
 * waiting readers. Readers consume that buffer through a cursor, so received bytes stay in memory
 * and can be reread.
 */
package com.evralio.vsl.hm550.filestream;

import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.IHM550Connection;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.responses.adapters.StreamingAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ServerFileInputStream extends InputStream
{
	/**
	 * Milliseconds for each single wait: for the MD5 reply, for the file reply, or for the next
	 * packet.
	 */
	private static final int WAIT_TIMEOUT = 5000;
	/**
	 * States of the exists field: unknown until an MD5 reply arrives, not found when the reply's
	 * result is non-zero, remote when the server has the file, and local when the cached copy's
	 * MD5 matches, in which case reads go to the cache file.
	 */
	private static final int EXISTS_UNKNOWN = -1;
	private static final int EXISTS_NOT_FOUND = 0;
	private static final int EXISTS_REMOTE = 1;
	private static final int EXISTS_LOCAL = 2;
	private ILoggingSystem logger;
	private IHM550Connection IHM550Connection;
	private long fileType;
	private int userID;
	private String fileName;
	private IFileCacheStore cacheStore = null;
	/**
	 * Written both by exists() and by the callback; every read-style method calls exists() first
	 * while this is still unknown.
	 */
	private int exists = EXISTS_UNKNOWN;
	private String localMD5 = "";
	private String remoteMD5 = "";
	/**
	 * Index of the next unread byte in buffer; readers advance it, while reset and rollback move
	 * it back.
	 */
	private int iCursor = 0;
	private FileCallBack file = new FileCallBack();
	/**
	 * Holds every byte received so far and is never trimmed; each packet replaces it with a larger
	 * copy.
	 */
	private byte[] buffer = new byte[0];
	/**
	 * Guards buffer, iCursor, recvData and finished between reader threads and the callback.
	 */
	private Object bufLock = new Object();
	/**
	 * Set when the last packet arrives or when the file reply reports a size of zero or less.
	 */
	private boolean finished = false;
	/**
	 * Readers clear this before a timed wait and the callback sets it after appending a packet, so
	 * false after the wait means no packet came in time.
	 */
	private boolean recvData = false;
	/**
	 * The request messages are kept so the callback can match replies by request ID and ignore
	 * replies meant for other users of the shared connection.
	 */
	private HM550Message reqMsg;
	private HM550Message md5Msg;
	/**
	 * Stays -1 until the file reply arrives; each read-style call made while it is -1 sends a new
	 * file request and replaces reqMsg.
	 */
	private int streamID = -1;
    /**
     * fis reads the cached copy in local mode; fos writes received packets into the cache.
     */
    private FileInputStream fis;
    private FileOutputStream fos;
	
	public ServerFileInputStream(ILoggingSystem logger, IHM550Connection HM550Connection,
			long fileType, int userID, String fileName) 
	{
		try
		{
			this.logger = logger;
			this.IHM550Connection = HM550Connection;
			this.fileType = fileType;
			this.userID = userID;
			this.fileName = fileName;
			// From here on the callback receives connection events; close() or the last packet
			// removes it. Any failure is only logged, not thrown.
			this.IHM550Connection.addListener(file);
			
		}
		catch(Exception ex)
		{
			logger.LogException(ex);
		}
	}

	public ServerFileInputStream(ILoggingSystem logger,
			IHM550Connection HM550Connection, long fileType, int userID, String fileName,
			IFileCacheStore cacheStore)
	{
		this(logger, HM550Connection, fileType, userID, fileName);
		// With a cache store, exists() can compare a local MD5, received packets are written to
		// the cache, and stale entries get deleted.
		this.cacheStore = cacheStore;
	}

	/**
	 * Synchronized because wait() needs this object's monitor, which the MD5 callback also takes
	 * to notify. Returns true only when the server answered with result 0; the state may still
	 * become local afterwards.
	 */
	public synchronized boolean exists() throws Exception
	{
		boolean result = false;
		
		// Reset so that, after the wait, an unknown state means no reply arrived for this call.
		this.exists = EXISTS_UNKNOWN;
		this.localMD5 = "";
		this.remoteMD5 = "";
		
		if (cacheStore != null)
		{
			try
			{
				// If the lookup throws, localMD5 stays empty and the cache is ignored.
				this.localMD5 = cacheStore.getMD5Sum(fileType, userID, fileName);
			} 
			catch (Exception ex)
			{
				logger.LogStandard(getClass(), "exists", "fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + ", no local file");
			}
		}
		
		// The reply reaches OnResult_Streaming_GetMD5FromResourceFile, which compares its request
		// ID with md5Msg.
		md5Msg = IHM550Connection.Request_Streaming_GetMD5FromResourceFile(fileType, userID, fileName);
		IHM550Connection.SendData(md5Msg);
		// This method holds the monitor, so a reply arriving before the wait blocks in the
		// callback's synchronized block until wait releases it, and the notify is not lost. The
		// wait returns on notify or after 5000 ms.
		wait(WAIT_TIMEOUT);
		
		if (this.exists == EXISTS_REMOTE)
		{
			result = true;
		}
		else if (this.exists == EXISTS_NOT_FOUND)
		{
			result = false;
			
			if (cacheStore != null)
			{
				try
				{
					// The server reports no such file, so any cached copy is dropped; failures
					// here are ignored.
					cacheStore.removeFileStream(fileType, userID, fileName);
				} catch (Exception ex)
				{
					
				}
			}
		}
		else if (this.exists == EXISTS_UNKNOWN)
		{
			logger.LogStandard(getClass(), "exists", "Request_Streaming_GetMD5FromResourceFile got no response");
			result = false;
		}
		
		// Compares MD5s ignoring case, so a local "abc" matches a remote "ABC". When the server
		// had no file or did not reply, remoteMD5 is empty, a non-empty local MD5 never matches,
		// and the cache entry is removed.
		if (this.localMD5.length() > 0)
		{
			if (this.localMD5.equalsIgnoreCase(this.remoteMD5) == true)
			{
				this.exists = EXISTS_LOCAL;
			}
			else
			{
				// This removal is outside any try, so its exception leaves exists() directly.
				cacheStore.removeFileStream(fileType, userID, fileName);
			}
		}
		
		logger.LogStandard(getClass(), "exists", "fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + ",exists:" + result);
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException
	{
		// Resolves existence lazily; a missing or unanswered file becomes an IOException, which
		// the catch rewraps with the same message.
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				// No stream has been granted yet, so the file is requested; packets then arrive
				// through the callback.
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				synchronized(bufLock)
				{
					recvData = true;
					
					// Waits only when every buffered byte has been consumed and more are still
					// expected, and only once for up to 5 s, not in a loop.
					if (((buffer.length == 0) || (iCursor >= buffer.length)) && (finished == false))
					{
						recvData = false;
						bufLock.wait(WAIT_TIMEOUT);
					}
					
					// If no wait happened, recvData is still true from above, so only a timed-out
					// wait with the stream unfinished reaches the throw.
					if ((recvData == false) && (finished == false))
					{
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
					}
					else if (iCursor >= buffer.length)
					{
						return -1;
					}
					
					// Counts buffered but unread bytes: with 1000 buffered and the cursor at 400
					// this is 600.
					return buffer.length - iCursor;
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				if (fis == null)
				{
					// The cache path and name are joined with a backslash.
					String fullFilename = cacheStore.getPath() + "\\" + cacheStore.getFilename(fileType, userID, fileName);
					fis = new FileInputStream(fullFilename);
				}
				return fis.available();
			}
		}
		catch(Exception ex)
		{
			throw new IOException(ex.getMessage());
		}		
		
		// Reached when the state is already not found, for example after an earlier exists() call
		// returned false.
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException
	{
		// Cancels on the server only when a stream was granted and its last packet has not
		// arrived.
		if (this.streamID != -1 && finished == false)
		{
			try
			{
				HM550Message msg = IHM550Connection.Request_Streaming_Cancel(streamID);
				IHM550Connection.SendData(msg);		
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		if (this.fis != null)
		{
			this.fis.close();
		}
		if (this.fos != null)
		{
			this.fos.close();
		}
		
		// Detaches the callback so no further packets reach the buffer.
		IHM550Connection.removeListener(file);
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readlimit)
	{
	}
	
	/**
	 * In remote mode the size comes from the server's file reply; in local mode it is the cached
	 * file's length.
	 */
	public int getFileSize() throws IOException
	{
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				// Synchronizes on the callback object because
				// OnResult_Streaming_GetFileFromResource notifies on that monitor.
				synchronized(file)
				{
					// Waits once for the file reply unless it has already arrived or the stream is
					// already finished; with no reply after 5 s this throws.
					if (finished == false && file.responsed == false)
					{
						recvData = false;
						logger.LogStandard(getClass(), "getFileSize", "before lock callback");
						file.wait(WAIT_TIMEOUT);
						logger.LogStandard(getClass(), "getFileSize", "after lock callback");
						if (file.responsed == false)
						{
							throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
						}
					}
					
					// Returns 0 when the stream is finished but no file reply has been recorded.
					if (file.responsed == false)
						return 0;
					
					// The size as reported by the server, which is zero or negative when the reply
					// marked the stream finished.
					return file.fileSize;
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				String fullFilename = this.cacheStore.getPath() + "\\" + this.cacheStore.getFilename(fileType, userID, fileName);
				
				File file = new File(fullFilename);
				// The cached copy's length in bytes, narrowed to int.
				return (int)file.length();
			}
		}
		catch(Exception ex)
		{
			throw new IOException(ex.getMessage());
		}		
		// Reached when the state is not found.
		return 0;
	}
	
	/**
	 * Returns the whole file as one array, and the caller gets the very array this stream holds.
	 * In remote mode it waits for the last packet; in local mode it reads the cache file into the
	 * buffer.
	 */
	public byte[] getBytes() throws IOException
	{
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				synchronized(bufLock)
				{
					// Each packet restarts the 5 s wait, so a long transfer succeeds as long as
					// packets keep coming, but a 5 s gap with no packet throws.
					while (finished == false)
					{
						recvData = false;
						bufLock.wait(WAIT_TIMEOUT);
						
						if ((recvData == true) || finished == true)
							continue;
						
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
					}
					
					if (finished == true)
					{
						return this.buffer;
					}
					
					return new byte[0];
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				String fullFilename = this.cacheStore.getPath() + "\\" + this.cacheStore.getFilename(fileType, userID, fileName);
				
				// A local stream separate from the fis field, closed once the file is read.
				FileInputStream fis = new FileInputStream(fullFilename);
				
				// Reads in 8 KB chunks, copying everything into a larger array each time: a 20 KB
				// file grows the buffer to 8192, 16384 and then 20480 bytes before read returns
				// -1.
				byte[] tmp = new byte[8 * 1024];
				this.buffer = new byte[0];
				int len = fis.read(tmp);
				
				while (len > 0)
				{
					byte[] ttt = new byte[buffer.length + len];
					
					System.arraycopy(buffer, 0, ttt, 0, buffer.length);
					System.arraycopy(tmp, 0, ttt, buffer.length, len);
					
					this.buffer = ttt;
					
					ttt = null;
					
					len = fis.read(tmp);
				}
				
				fis.close();
				
				return this.buffer;
			}
		}
		catch(Exception ex)
		{
			throw new IOException(ex.getMessage());
		}		
		
		// Reached when the state is not found.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException
	{
		// Logs at the start and again with each byte value.
		logger.LogStandard(getClass(), "read", "read start");
		
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				synchronized(bufLock)
				{
					recvData = true;
					
					// Same single timed wait as in available().
					if (((buffer.length == 0) || (iCursor >= buffer.length)) && (finished == false))
					{
						recvData = false;
						bufLock.wait(WAIT_TIMEOUT);
					}
					
					if ((recvData == false) && (finished == false))
					{
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + ",iCursor:" + iCursor + ",buffer.length:" + buffer.length);
					}
					else if (iCursor >= buffer.length)
					{
						if (finished == true)
							return -1;
						
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
					}
					
					// The byte is taken under bufLock, so the callback cannot swap the buffer
					// between the bounds check and the access.
					byte b = buffer[iCursor];
					
					iCursor = iCursor + 1;
					
					logger.LogStandard(getClass(), "read", "value:" + b);
					
					// unsigned, so that a 0xFF byte is not taken for end of stream
					return b & 0xFF;
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				if (fis == null)
				{
					String fullFilename = cacheStore.getPath() + "\\" + cacheStore.getFilename(fileType, userID, fileName);
					fis = new FileInputStream(fullFilename);
				}
				// In local mode each byte comes straight from the cache file through fis.
				int value = fis.read();
				logger.LogStandard(getClass(), "read", "value:" + value);
				return value;
			}
		}
		catch(Exception ex)
		{
			throw new IOException(ex.getMessage());
		}		
		
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[])
	 */
	public int read(byte[] b) throws IOException
	{
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				synchronized(bufLock)
				{
					recvData = true;
					
					if (((buffer.length == 0) || (iCursor >= buffer.length)) && (finished == false))
					{
						recvData = false;
						bufLock.wait(WAIT_TIMEOUT);
					}
					
					if ((recvData == false) && (finished == false))
					{
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
					}
					else if ((iCursor + b.length) >= buffer.length)
					{
						if (iCursor >= buffer.length)
						{
							if (finished == true)
							{
								return -1;
							}
						}
						
						int dif = buffer.length - iCursor;
						byte[] newBuf = new byte[b.length];
						
						// Copies a zeroed array over all of b first, so positions after the copied
						// bytes read as zero.
						System.arraycopy(newBuf, 0, b, 0, b.length);
						System.arraycopy(buffer, iCursor, b, 0, dif);
						
						iCursor = iCursor + dif;
						
						return dif;
					}
					
					if (b != null)
					{
						// More than b.length bytes remain, so b is filled completely: with the
						// cursor at 0, 1000 buffered and a 256-byte array, 256 bytes are copied.
						System.arraycopy(buffer, iCursor, b, 0, b.length);
					}
					
					iCursor = iCursor + b.length;
					
					return b.length;
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				if (fis == null)
				{
					String fullFilename = cacheStore.getPath() + "\\" + cacheStore.getFilename(fileType, userID, fileName);
					fis = new FileInputStream(fullFilename);
				}
				// Local mode hands the array straight to the cache file stream.
				return fis.read(b);
			}
		}
		catch(Exception ex)
		{
			// Logs the exception, then rethrows it as an IOException with the same message.
			logger.LogException(ex);
			throw new IOException(ex.getMessage());
		}		
		
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				synchronized(bufLock)
				{
					recvData = true;
					
					// Room in b after off, capped at len: with a 100-byte array, off 90 and len 20
					// this gives 10.
					int maxLen = (((b.length - off) > len) ? len : (b.length - off));
					
					if (((buffer.length == 0) || (iCursor >= buffer.length)) && (finished == false))
					{
						recvData = false;
						bufLock.wait(WAIT_TIMEOUT);
					}
					
					if ((recvData == false) && (finished == false))
					{
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
					}
					else if ((iCursor + maxLen) >= buffer.length)
					{
						if (iCursor >= buffer.length)
						{
							if (finished == true)
							{
								return -1;
							}
						}
						
						int dif = (buffer.length - iCursor);
						
						System.arraycopy(buffer, iCursor, b, off, dif);
						
						iCursor = iCursor + dif;
						
						return dif;
					}
					
					// Otherwise the count is the smaller of len and b.length: len 64 with a
					// 100-byte array copies 64 bytes.
					int dif = (len < b.length) ? len : b.length;
					
					if (b != null)
					{
						System.arraycopy(buffer, iCursor, b, off, dif);
					}
					
					iCursor = iCursor + dif;
					
					return dif;
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				if (fis == null)
				{
					String fullFilename = cacheStore.getPath() + "\\" + cacheStore.getFilename(fileType, userID, fileName);
					fis = new FileInputStream(fullFilename);
				}
				// Local mode delegates the whole request to the cache file stream.
				return fis.read(b, off, len);
			}
		}
		catch(Exception ex)
		{
			logger.LogException(ex);
			throw new IOException(ex.getMessage());
		}		
		
		return -1;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#reset()
	 */
	public synchronized void reset() throws IOException
	{
		// Rewinds to the start of the in-memory buffer, which keeps every received byte. Only
		// remote reading uses iCursor, so the local fis is not rewound.
		this.iCursor = 0;
	}

	/**
	 * Moves the cursor back by len and stops at 0: cursor 10 with len 4 gives 6, while len 10
	 * gives 0.
	 */
	public void rollback(int len) throws IOException
	{
		synchronized(bufLock)
		{
			if (iCursor > len)
			{
				iCursor = iCursor - len;
			}
			else
			{
				iCursor = 0;
			}
		}
	}
	
	/**
	 * Moves the cursor forward without waiting for data and stops at the buffered length: 100
	 * buffered, cursor 90 and len 20 give 100.
	 */
	public void forward(int len) throws IOException
	{
		synchronized(bufLock)
		{
			if ((iCursor + len) < buffer.length)
			{
				iCursor = iCursor + len;
			}
			else
			{
				iCursor = buffer.length;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n) throws IOException
	{
		if (this.exists == EXISTS_UNKNOWN)
		{
			boolean result = false;
			
			try
			{
				result = exists();
				if (result == false)
				{
					throw new IOException("fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + " not found!");
				}
			} catch (Exception ex)
			{
				throw new IOException(ex.getMessage());
			}
		}
		
		try
		{
			if (this.exists == EXISTS_REMOTE)
			{
				if (streamID == -1)
				{
					reqMsg = IHM550Connection.Request_Streaming_GetFileFromResource(fileType, userID, fileName);
					IHM550Connection.SendData(reqMsg);
				}
				
				synchronized(bufLock)
				{
					recvData = true;
					
					if (((buffer.length == 0) || (iCursor >= buffer.length)) && (finished == false))
					{
						recvData = false;
						bufLock.wait(WAIT_TIMEOUT);
					}
					
					if ((recvData == false) && (finished == false))
					{
						throw new IOException("READ TIMED OUT:fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName);
					}
					else if ((iCursor + n) >= buffer.length)
					{
						if (iCursor >= buffer.length)
						{
							if (finished == true)
							{
								return -1;
							}
						}
						
						long skipped = buffer.length - iCursor;
						iCursor = buffer.length;
						return skipped; 
					}
					else
					{
						// A negative n leaves the cursor in place and returns n itself.
						if (n > 0)
						{
							iCursor += n;
						}
						
						return (int)n;
					}
				}
			}
			else if (this.exists == EXISTS_LOCAL)
			{
				//load from local
				if (fis == null)
				{
					String fullFilename = cacheStore.getPath() + "\\" + cacheStore.getFilename(fileType, userID, fileName);
					fis = new FileInputStream(fullFilename);
				}
				// In local mode skipping is done by the cache file stream.
				return fis.skip(n);
			}
		}
		catch(Exception ex)
		{
			throw new IOException(ex.getMessage());
		}		
		
		// Reached when the state is not found.
		return -1;
	}
	
	/**
	 * Receives the connection's replies and stream events. Each handler acts only when the request
	 * or stream ID matches this stream's, since other requests share the connection.
	 */
	private class FileCallBack extends StreamingAdapter
	{
		/**
		 * Set by the file reply and read by getFileSize(), isReadyForReading() and getFileSize2();
		 * fileSize stays -1 until then.
		 */
		boolean responsed = false;
		int fileSize = -1;
		
		public void OnResult_Streaming_GetMD5FromResourceFile(long request_id, int result, String stream_file, String md5)
		{
			if ((md5Msg != null) && (md5Msg.getRequestID() == request_id))
			{
				logger.LogStandard(getClass(), "OnResult_Streaming_GetMD5FromResourceFile", "request_id:" + request_id + ",result:" + result + ",stream_file:" + stream_file + ",md5:" + md5);
				
				// Result 0 means the server has the file and supplied its MD5.
				if (result == 0)
				{
					remoteMD5 = md5;
					exists = EXISTS_REMOTE;
				}
				else
				{
					exists = EXISTS_NOT_FOUND;
				}
				
				// Notifies on the outer object's monitor, the one exists() waits on.
				synchronized(ServerFileInputStream.this)
				{
					ServerFileInputStream.this.notifyAll();
				}
			}
		}
		
		public void OnResult_Streaming_GetFileFromResource(long request_id, int result, String stream_file, int _streamID, int file_size)
		{
			if ((reqMsg != null) && (reqMsg.getRequestID() == request_id))
			{
				logger.LogStandard(getClass(), "OnResult_Streaming_GetFileFromResource", "OnResult_Streaming_GetFileFromResource:" + result + ",stream_file:" + stream_file + ",stream_id:" + _streamID + ",file_size:" + file_size);
				
				// The stream ID is stored before readers are woken, so packets carrying it are
				// accepted from now on.
				streamID = _streamID;
				this.responsed = true;
				this.fileSize = file_size;
				// A size of zero or less means nothing will stream, so readers see the end at
				// once.
				if (file_size <= 0)
				{
					ServerFileInputStream.this.finished = true;
				}
				synchronized(this)
				{
					this.notifyAll();
				}
			}
		}
		
		public void OnEvent_Streaming_StreamReceived(long request_id, int _streamID, int stream_size, boolean last_packet, byte[] stream_data)
		{
			// Only packets for this stream's ID are taken; until the file reply arrives the ID is
			// -1.
			if (streamID == _streamID)
			{
				// cache the file content
				if ((cacheStore != null) && fos == null)
				{
					String strFullPath = "";
					
					try
					{
						String strName = cacheStore.getFilename(fileType, userID, fileName);
						
						strFullPath = cacheStore.getPath() + "\\" + strName;
						fos = new FileOutputStream(strFullPath, false);
					}
					catch(Exception ex)
					{
						logger.LogError(getClass(), "Failed to open file:" + strFullPath);
					}
				}
				if (fos != null)
				{
					try
					{
						fos.write(stream_data);
					}
					catch(Exception ex)
					{
						logger.LogException(ex);
					}
				}
				
				synchronized(bufLock)
				{
					// Appends stream_size bytes of the packet: 4096 buffered plus a 1024-byte
					// packet gives a new 5120-byte array.
					byte[] newBuf = new byte[buffer.length + stream_size];
					
					System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
					System.arraycopy(stream_data, 0, newBuf, buffer.length, stream_size);
					
					buffer = null;
					
					buffer = newBuf;
					
					newBuf = null;
					
					// On the last packet the stream is marked finished, the cache file is closed
					// and the listener is detached.
					if (last_packet == true)
					{
						finished = true;
						// close the opened cache file.
						if (fos != null)
						{
							logger.LogStandard(getClass(), "OnEvent_Streaming_StreamReceived", "fileType:" + fileType + ",userID:" + userID + ",fileName:" + fileName + "cached");
							try
							{
								fos.close();
							}
							catch(Exception ex)
							{
							}
						}
						
						IHM550Connection.removeListener(file);
					}
					
					// Setting recvData before notifyAll tells each woken reader that data arrived
					// and the wait did not time out.
					recvData = true;
					bufLock.notifyAll();
				}
			}
		}
	}

	/**
	 * True once the file reply has been recorded; the flag is read under this object's monitor,
	 * while the callback sets it without taking that monitor.
	 */
	public synchronized boolean isReadyForReading() {
		return this.file.responsed;
	}
	/**
	 * The size from the file reply, or -1 before any reply.
	 */
	public synchronized int getFileSize2() {
		return this.file.fileSize;
	}
}
