/*
 * Decodes back-to-back records into a key-to-string table read through getProperty. Each record is
 * a one-byte field key, a two-byte big-endian length, then that many bytes of UTF-16 text.
 */
package evralio.vsl.backend.contacts;

import java.util.Hashtable;

class FieldParser
{
	// Class needed to parse different fields within the extended Data returned in Directory Search
	byte[] _array;
	int _index = 0;
	private Hashtable<Integer, String> _properties = new Hashtable<Integer, String>();

	FieldParser(byte[] array)
	{
		_array = array;
		parse();
	}

	private void parse()
	{
		try
		{
			while (_index < _array.length)
			{

				byte field = _array[_index];
				_index++;
				byte hByte = _array[_index];
				_index++;
				byte lByte = _array[_index];
				_index++;

				int t1 = 0;
				int t2 = 0;
				if (hByte >= 0)
					t1 = hByte;
				else
					t1 = hByte + 256;
				if (lByte >= 0)
					t2 = lByte;
				else
					t2 = lByte + 256;

				// Both length bytes are made unsigned first, e.g. 0x01 and 0x80 give 1*256+128=384
				// bytes; a truncated record throws, and the fields parsed so far are kept.
				int len = (t1 * 256) + t2;

				byte[] data = new byte[len];
				for (int i = _index; i < _index + len; i++)
				{
					data[i - _index] = _array[i];
				}

				_index += len;

				String strData = new String(data, "utf-16");
				Integer key = new Integer(field);
				_properties.put(key, strData);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public String getProperty(int key)
	{
		if (_properties.get(new Integer(key)) != null)
		{

			return _properties.get(new Integer(key)).toString();
		}
		// Absent keys read as an empty string, never null.
		return "";
	}
}
