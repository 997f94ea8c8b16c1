package evralio.vsl.backend.tools;

/**
 * A decoded variable-length number (7 bits per byte, high bit set on all but the last byte) and
 * the number of bytes it took.
 */
public class VariableLength {
	private int value = 0;
	private int numBytes = 0;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getNumBytes() {
		return numBytes;
	}

	public void setNumBytes(int numBytes) {
		this.numBytes = numBytes;
	}
}
