package old.evralio.vsl.ui.myportal.voicemail;

import com.evralio.vsl.hm550.filestream.ServerFileInputStream;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.voicemail.VoiceMailEntry;

import java.text.DecimalFormat;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

/**
 * Audio Player
 * 
 */
public class AudioPlayer extends Thread implements LineListener {

	private int status = STATUS_STOP;
	// 0: stop; 1: play; 2: pause; 3: finished;

	/** Stop */
	public static final int STATUS_STOP = 0;
	/** Playing */
	public static final int STATUS_PLAYING = 1;
	/** Paused */
	public static final int STATUS_PAUSE = 2;
	/** Finished */
	public static final int STATUS_FINISHED = 3;

	private ServerFileInputStream _audio = null;
	private SourceDataLine _audioDataLine = null;
	private DecimalFormat _nf = null;
	private long userID;
	private Thread player = null;

	private VoiceMailEntry entry;

	/**
	 * Create a new AudioPlayer.
	 * @param entry Voicemail entry to play
	 * @param userID ID of current user
	 */
	public AudioPlayer(VoiceMailEntry entry, long userID) {
		this.entry = entry;
		this.userID = userID;
		_nf = (DecimalFormat) DecimalFormat.getInstance();
		_nf.applyPattern("00000000");
		_nf.setDecimalSeparatorAlwaysShown(false);
	}

	/**
	 * start to play selected entry
	 */
	public void play() {
		// Only starts from STATUS_STOP, so a second call while playing or paused does nothing.
		if (status != STATUS_STOP)
			return;

		// A new Thread wraps this object, so run executes on that thread; start() on the player
		// itself would begin a second stream.
		player = new Thread(this);
		player.setName("Audio Player");
		player.start();
	}

	/**
	 * Stop playing entry
	 */
	public void stopPlay() {
		destroyResource();
	}

	/**
	 * Pause plays selected entry
	 */
	public void pause() {
		status = STATUS_PAUSE;
		firePlayerStatusChanged();
	}

	/**
	 * continue to play selected entry
	 */
	public void continuePlay() {
		status = STATUS_PLAYING;
		firePlayerStatusChanged();
	}

	/**
	 * rewind 16384 bytes
	 */
	public void rewind() {
		// 16384 bytes is 8192 samples, about one second at 8 kHz, 16-bit mono. Calls before run
		// has opened the stream throw, and only the log records it.
		try {
			_audio.rollback(16384);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * forward 16384 bytes
	 */
	public void forward() {
		try {
			_audio.forward(16384);
		}
		catch (Exception ex) {
			Controller.getInstance().getLogger().LogException(ex);
		}
	}

	/**
	 * Streams the voicemail from the server into the audio line.
	 */
	public void run() {
		byte tempBuffer[] = new byte[1024];
		int rb = -1;
		try {
			// get and open the source data line for playback.
			AudioFormat audioFormat = getAudioFormat();
			DataLine.Info dataLineInfo = new DataLine.Info(
					SourceDataLine.class, audioFormat);
			_audioDataLine = (SourceDataLine) AudioSystem.getLine(dataLineInfo);
			_audioDataLine.addLineListener(this);
			// open the line with the playback format
			_audioDataLine.open(audioFormat);

			// start playback!
			_audioDataLine.start();

			// The file name is the VMID padded to eight digits, e.g. VMID 42 gives "00000042.wav".
			_audio = new ServerFileInputStream(Controller.getInstance().getLogger(),
					Controller.getInstance().getConnection(), 1L, (int) userID, _nf
							.format(entry.getVMID())
							+ ".wav");

			// read from audio stream into byte array and write into source data
			// line.
			while (_audioDataLine.isOpen() && (rb = _audio.read(tempBuffer)) != -1) {
				// decide pause or not
				try {
					// Pausing keeps the stream open and just stops writing, sleeping in 100 ms
					// steps until the status changes.
					while ((status == STATUS_PAUSE) && _audio != null)
						sleep(100);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				// write the buffer into dataline
				// lock the audio
				synchronized (_audioDataLine) {
					if (rb > 0 && _audioDataLine != null) {
						if (!_audioDataLine.isOpen())
							break;
						_audioDataLine.write(tempBuffer, 0, rb);
					}
					_audioDataLine.notifyAll();
				}
			}

			// let the buffered audio play out, then destroy the resource
			_audioDataLine.drain();
			destroyResource();
		}
		catch (Exception e) {
			e.printStackTrace();
			destroyResource();
		}
	}

	/**
	 * destroy the resource
	 */
	private void destroyResource() {
		if (_audioDataLine != null) {
			synchronized (_audioDataLine) {
				_audioDataLine.flush();
				_audioDataLine.stop();
				_audioDataLine.close();
				// Listeners get FINISHED first, then status drops to STOP so play() can start
				// again.
				status = STATUS_FINISHED;
				firePlayerStatusChanged();
				_audioDataLine.removeLineListener(this);
			}
		}
		if (_audio != null) {
			try {
				_audio.close();
			}
			catch (Exception e) {}
		}
		status = STATUS_STOP;
	}

	/**
	 * Get the format of the audio read from wav file.
	 */
	private AudioFormat getAudioFormat() {
		// The stream bytes go straight into the line with no header parsing, so they must match 8
		// kHz, 16-bit signed mono little-endian.
		float sampleRate = 8000.0F;
		// 8000,11025,16000,22050,44100

		int sampleSizeInBits = 16;
		// 8,16
		int channels = 1;
		// 1,2 (Mono,Stereo)
		boolean signed = true;
		// true,false
		boolean bigEndian = false;
		// true,false
		return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed,
				bigEndian);
	}

	/**
	 * Return current status of this player.
	 */
	public int getStatus() {
		return status;
	}

	// ----------- Implement the Java Sound LineListener Interface -----------//
	/**
	 * Implement the Java Sound LineListener Interface
	 */
	public void update(LineEvent event) {
		// Open, close and stop events all count as stopped; only START counts as playing.
		if (event.getType() == LineEvent.Type.OPEN
				|| event.getType() == LineEvent.Type.CLOSE
				|| event.getType() == LineEvent.Type.STOP) {
			status = STATUS_STOP;
		}
		else if (event.getType() == LineEvent.Type.START) {
			status = STATUS_PLAYING;
		}
		firePlayerStatusChanged();
	}

	Vector<IPlayerEventListener> listeners = new Vector<IPlayerEventListener>();

	public void addIPlayerEventListener(IPlayerEventListener li) {
		// Duplicate listeners are ignored, so each one is told once per change.
		if (!listeners.contains(li))
			listeners.add(li);
	}

	public void removeIPlayerEventListener(IPlayerEventListener li) {
		listeners.remove(li);
	}

	public void firePlayerStatusChanged() {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				IPlayerEventListener li = (IPlayerEventListener) listeners.get(i);
				li.playerStatusChanged(status);
			}
		}
	}
}
