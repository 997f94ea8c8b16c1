/*
 * Runs a reader thread on one attached socket and decodes its byte stream into HM550Response
 * frames. run appends each chunk of up to 8192 bytes to the shared buffer data, whose valid length
 * is currentBufIndex. It then calls getResponse until no complete frame remains, passing each
 * frame to the packet listeners. getResponse finds a "VS" marker, checks the frame's byte-sum
 * checksum, splits the body with SplitDataIntoUnits and removes the consumed bytes from data.
 * Disconnects and I/O errors go to the error listeners and end the loop, as does cancelThread
 * through threadTerminated.
 */
package com.evralio.vsl.hm550.tcp;

import com.evralio.vsl.hm550.HM550Response;
import com.evralio.vsl.hm550.TVSProtocolMessageUnit;
import com.evralio.vsl.hm550.interfaces.ILoggingSystem;
import com.evralio.vsl.hm550.interfaces.ISocketPacketListener;
import com.evralio.vsl.hm550.interfaces.responses.IErrorResponses;
import com.evralio.vsl.hm550.tools.ByteArray;
import com.evralio.vsl.hm550.tools.CancelableThread;
import com.evralio.vsl.hm550.tools.ThreadPool;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

import javax.net.ssl.SSLException;

public class SocketReader extends CancelableThread {

	/**
	 * A chunk is dropped once buffered plus new bytes would reach this size (24 read frames of
	 * 8192).
	 */
	private static final int MAX_BUF_SIZE = 196608;
	private static final int FRAME_SIZE = 8192;
	/**
	 * Holds unparsed bytes. After the first append its length always equals currentBufIndex,
	 * because every rewrite allocates exactly the valid size.
	 */
	private byte[] data = new byte[FRAME_SIZE];
	private int currentBufIndex = 0;
	Socket sckAttached = null;

	boolean threadTerminated = false;

	private Vector<ISocketPacketListener> listeners = new Vector<ISocketPacketListener>();
	private Vector<IErrorResponses> errListeners = new Vector<IErrorResponses>();
	private ILoggingSystem logger;

	public SocketReader(ThreadPool pool, Socket attachedSocket,
			ILoggingSystem logger) throws java.io.IOException {

		super(pool);

		sckAttached = attachedSocket;
		this.logger = logger;
		threadTerminated = false;

	}

	public synchronized void run() {
		setName("SocketReader");
		// Returns without reading, and without calling removeThread, when the pool's
		// checkMaxThreads reports 1.
		if (pool.checkMaxThreads() == 1) {
			return;
		}
		byte[] dataReceived = new byte[FRAME_SIZE];
		int intReceived = 0;
		if (!(sckAttached == null)) {
			while (!threadTerminated) {
				try {
					sckAttached.setSoTimeout(1000);
					intReceived = sckAttached.getInputStream().read(dataReceived);
					if (intReceived >= 0) {
						// Example: with 190000 bytes buffered, a full 8192-byte read gives 198192,
						// which is not below 196608. The chunk is discarded and "buffer overflow"
						// is reported, but the buffer and the loop carry on.
						if (currentBufIndex + intReceived < MAX_BUF_SIZE) {
							byte tmpData[] = data;
							// The buffer grows to exactly the new size: the old valid prefix is
							// copied first, then the new chunk.
							data = new byte[currentBufIndex + intReceived];
							System.arraycopy(tmpData, 0, data, 0, currentBufIndex);
							System.arraycopy(dataReceived, 0, data, currentBufIndex, intReceived);
							tmpData = null;
							currentBufIndex += intReceived;
							HM550Response resp = getResponse();
							// One read can complete several frames, so frames are drained until
							// getResponse returns null.
							while (resp != null) {
								fireSocketPacketReceivedEvent(resp);
								resp = getResponse();
							}
						} else {
							fireSocketErrorEvent("buffer overflow");
						}
						// A zero-byte read also lands here and just loops.
						continue;
					} else if (intReceived == -1
							|| sckAttached.isInputShutdown()) {
						fireSocketErrorEvent("disconnected");
						threadTerminated = true;
					}
				} catch (SocketTimeoutException ste) {
					// we won't do anything here. The reason we need the timeout
					// in the first place is to
					// give an opportunity for the thread to terminate
					continue;
				} catch (SocketException socketEx) {
					logger.LogStandard(this.getClass(), "run","SocketRead Exception socket closed");
					
					// Errors that come after cancelThread has set the flag are logged only and not
					// reported to listeners.
					if (!threadTerminated) {
						fireSocketErrorEvent("SocketRead Exception");
					}
					// socketNotReady is set here and for SSLException, but not for a plain
					// IOException.
					socketNotReady = true;
					threadTerminated = true;
				} catch (SSLException e) {
					logger.LogStandard(this.getClass(), "run","SSLException Exception socket closed");
					if (!threadTerminated) {
						fireSocketErrorEvent("SSLException Exception");
					}
					socketNotReady = true;
					threadTerminated = true;
				} catch (IOException ex) {
					logger.LogStandard(this.getClass(), "run","io error socket closed");
					if (!threadTerminated) {
						fireSocketErrorEvent("io error");
					}
					threadTerminated = true;
				}
			}
			// thread finishing
			pool.removeThread(this);
			logger.LogStandard(this.getClass(), "run","run finished");
		}
	}

	/**
	 * Only sets the flag. A blocked read notices it when data arrives or the 1000 ms timeout
	 * expires, and the loop then exits.
	 */
	public void cancelThread() {
		logger.LogStandard(this.getClass(), "cancelThread","before cancelThread");
		threadTerminated = true;

		logger.LogStandard(this.getClass(), "cancelThread","after close socket");
		pool.stopAndRemoveThread(this);
		logger.LogStandard(this.getClass(), "cancelThread","after cancelThread");
	}

	/**
	 * Adds the bytes in [pStart, pEnd) with byte wraparound. Example: 0x7F plus 0x02 gives 0x81,
	 * which is -127 as a signed byte.
	 */
	private byte CalculateLRC(byte[] vData, int pStart, int pEnd) {
		byte tmp = 0;
		int i = 0;
		// sum of bytes
		for (i = pStart; i < pEnd; i++) {
			tmp += vData[i];
		}

		return tmp;
	}

	/**
	 * Each unit has a 2-byte header: the top 3 bits give the type and the next 13 bits the body
	 * length. Example: 0x61 0x04 gives type 3 and length (1<<8)|4 = 260. Returns the index where
	 * parsing stopped; getResponse ignores it.
	 */
	private int SplitDataIntoUnits(ByteArray vData, int pStart, int pEnd,
			Vector<TVSProtocolMessageUnit> vUnits) {
		int iIndex = pStart;
		byte cDataType = 0;
		byte[] cDataLength = new byte[2];
		TVSProtocolMessageUnit tUnit;
		// each unit is an Data Type Field + Data Length Field + Data Field
		while (iIndex < pEnd) {
			tUnit = new TVSProtocolMessageUnit();
			tUnit.dataType = 0;
			tUnit.dataLength = 0;
			tUnit.unsignedLongValue = 0;
			tUnit.longValue = 0;
			tUnit.booleanValue = false;
			// A trailing single byte cannot hold a header and is left unparsed.
			if (iIndex + 2 > pEnd) {
				break;
			}
			cDataType = (byte) ((vData.getByte(iIndex) & 0xE0) >> 5);
			cDataLength[0] = (byte) (vData.getByte(iIndex) & 0x1F);
			cDataLength[1] = vData.getByte(iIndex + 1);

			tUnit.dataType = cDataType;
			tUnit.dataLength &= 0xFF;
			tUnit.dataLength = cDataLength[0] << 8;
			tUnit.dataLength |= (cDataLength[1] & 0xFF);

			iIndex += 2;
			int intLength = 0;
			// When the declared body runs past pEnd, this unit and all later ones are dropped.
			if (pEnd < iIndex + tUnit.dataLength) {
				break;
			}

			switch (tUnit.dataType) {
			case 0:
				tUnit.byteArrayValue = vData.getBytes(iIndex,
						(int) tUnit.dataLength);
				break;
			case 1:

				tUnit.longValue = vData.getLong(iIndex, iIndex
						+ (int) tUnit.dataLength);

				break;

			case 2:
				tUnit.unsignedLongValue = vData.getLong(iIndex, iIndex
						+ (int) tUnit.dataLength);

				break;
			case 3:

				tUnit.stringValue = vData.getString(iIndex, iIndex
						+ (int) tUnit.dataLength);

				break;
			case 5:

				tUnit.booleanValue = vData.getByte(iIndex) != 0;

				break;
			// The body holds a big-endian length prefix of dataLength bytes, followed by that many
			// data bytes. Example: prefix 0x01 0x2C gives 256 then 76800 in the loop, and >>8
			// leaves 300.
			case 6:
				
				intLength = 0;
				int i = 0;
				int t = 0;
				for (i = 0; i < tUnit.dataLength; i++) {
					t = vData.getByte(iIndex);
					// Turns a signed byte into 0..255.
					if (t < 0) t = 256 + t;
					intLength += t;
					intLength = intLength << 8;
					iIndex = iIndex + 1;
				}
				intLength = intLength >> 8;	
				// A negative length (overflow from a long prefix) or one past pEnd stops parsing
				// without adding this unit.
				if (intLength < 0 || pEnd - iIndex < intLength) {
					return iIndex;
				}
				tUnit.dataLength = intLength;
				tUnit.byteArrayValue = vData.getBytes(iIndex, intLength);
				break;

			default:
				tUnit.byteArrayValue = vData.getBytes(iIndex,
						(int) tUnit.dataLength);
				break;
			}

			vUnits.add(tUnit);

			// For type 6, iIndex has already passed the prefix, so this skips only the data bytes.
			iIndex += (int) tUnit.dataLength;

		}

		return iIndex;
	}

	/**
	 * The frame layout is 'V','S', a 2-byte total length, a 2-byte request id, a type byte and a
	 * subclass byte at offsets 6 and 7. Units run from offset 9 to the last byte, which is the
	 * checksum of all preceding frame bytes. Returns null if no complete, valid frame is buffered.
	 */
	private synchronized HM550Response getResponse() {
		HM550Response result = null;
		ByteArray array = new ByteArray(data);
		int messageLength = 0;
		// Stops one byte short, so that data[i + 1] stays within the valid bytes.
		for (int i = 0; i < currentBufIndex - 1; i++) {
			array = new ByteArray(data);
			if (data[i] != 'V' || data[i + 1] != 'S') {
				continue;
			}
			// When the length field is not yet fully received, the method waits for more input and
			// leaves the buffer unchanged.
			if(i + 3 >= data.length){
			    return result;
			}
			messageLength = array.getInt(i + 2, i + 3);
			// Lengths under 9 cannot hold a header plus checksum; such a marker is skipped as a
			// false match.
			if (messageLength < 9) {
				continue;
			} else if (messageLength > currentBufIndex - i) {
				byte[] tmp = data;
				data = new byte[currentBufIndex - i];
				System.arraycopy(tmp, i, data, 0, currentBufIndex - i);
				currentBufIndex -= i;
				tmp = null;
				break;
			}
			int crc = array.getByte(i + messageLength - 1);
			int calc = CalculateLRC(data, i,i + messageLength - 1);
			// On a checksum mismatch the frame stays buffered and scanning resumes at the next
			// byte.
			if (crc != calc) {
				continue;
			}
			int request_id = array.getInt(i + 4, i + 5);
			int messageType = array.getInt(i + 6, i + 6);
			int messageSubclass = array.getInt(i + 7, i + 7);
			Vector<TVSProtocolMessageUnit> vSplitUnits = new Vector<TVSProtocolMessageUnit>();
			SplitDataIntoUnits(array, i + 9
					, i + messageLength - 1,
					vSplitUnits);
			result = new HM550Response();
			byte[] byteArr = array.getBytes(i, messageLength);
			result.setRawData(byteArr);
			
			if (request_id > 65535) {// when wrong,print the raw data
                logger.LogError(this.getClass(), "getResponse", "request id is wrong:" + request_id +",data is :" + array.toString());
            }
			result.setRequestID(request_id);
			result.setMsgType(messageType);
			result.setSubClass(messageSubclass);
			result.setParams(vSplitUnits);
			// copy the remaining bytes into a new byte array
			byte[] tmp = data;
			// Bytes before the marker and the frame itself are removed. Example: with
			// currentBufIndex 100, i = 5 and length 30, 65 bytes remain.
			data = new byte[currentBufIndex - i
					- messageLength];
			System.arraycopy(tmp, i+ messageLength, data,
					0, currentBufIndex - i
							- messageLength);
			// update the data index
			tmp = null;
			currentBufIndex = currentBufIndex - i
					- messageLength;
			i = -1;
			break;// it gets out of the loop
		}
		return result;
	}

	/**
	 * setter for the socket attached
	 * 
	 * @param socket
	 */
	public void attachSocket(java.net.Socket socket) {
		sckAttached = socket;
	}

	/**
	 * add a socket packet listener
	 * 
	 * @param li
	 */
	public void addSocketPacketListener(ISocketPacketListener li) {
		synchronized (listeners) {
			// A listener added twice is called only once.
			if (!listeners.contains(li))
				listeners.add(li);
		}
	}

	/**
	 * removes the listener
	 * 
	 * @param li
	 */
	public void removeSocketPacketListener(ISocketPacketListener li) {
		synchronized (listeners) {
			listeners.remove(li);
		}
	}

	/**
	 * calls method HM550ResponseReceived(resp) in all listeners
	 * 
	 * @param resp
	 */
	public void fireSocketPacketReceivedEvent(HM550Response resp) {
		synchronized (listeners) {
			// Listeners run on the reader thread while the lock is held, so add or remove calls
			// from other threads wait until dispatch ends.
			for (ISocketPacketListener li : listeners)
				li.HM550ResponseReceived(resp);
		}
	}

	public void addErrorListener(IErrorResponses listener) {
		synchronized (errListeners) {
			if (!errListeners.contains(listener)) {
				errListeners.add(listener);
			}
		}
	}

	public void removeErrorListener(IErrorResponses listener) {
		synchronized (errListeners) {
			errListeners.remove(listener);
		}
	}

	public void fireSocketErrorEvent(String msg) {
		synchronized (errListeners) {
			for (IErrorResponses li : errListeners) {
			   logger.LogStandard(this.getClass(), "fireSocketErrorEvent","go though:" + li.getClass());
               li.OnSocketError(msg);
			}
		}
	}

	public void setLogger(ILoggingSystem logger) {
		this.logger = logger;
	}
	
	/**
	 * Set true only by run's SocketException and SSLException handlers.
	 */
	public boolean socketNotReady = false;
}
