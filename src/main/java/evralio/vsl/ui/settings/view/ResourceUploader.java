/*
 * Streams a local file to the server in chunks through a ServerFileOutputStream built in the
 * constructor from the resource type, user ID and resource ID. delete removes the server file
 * identified by the same three values.
 */
package evralio.vsl.ui.settings.view;

import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;

import evralio.vsl.backend.Controller;

import java.io.File;
import java.io.FileInputStream;

public class ResourceUploader {

	private File _file;
	private long fileType;

	private int userID;
	private String resourceID;

	private com.evralio.vsl.hm550.filestream.ServerFileOutputStream sfos;

	public ResourceUploader(int resourceType, String resourceID, int userID, File file){
		_file = file;
		fileType = resourceType;
		this.resourceID = resourceID;
		this.userID = userID;
		sfos = new com.evralio.vsl.hm550.filestream.ServerFileOutputStream(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), resourceType, userID, resourceID);
	}

	/**
	 * Each read is copied into an array of exactly len bytes, so the last partial chunk is not
	 * padded; a 1300-byte file is written as 512, 512 and 276 bytes.
	 */
	public void upload() throws Exception{

		byte[] buffer = new byte[512];

		FileInputStream fis = new FileInputStream(_file);
		try {
			while (true){

				int len = fis.read(buffer);

				if (len == -1)
					break;
				byte[] realData = new byte[len];
				System.arraycopy(buffer, 0, realData, 0, len);
				if (sfos != null	)
					sfos.write(realData);
			}
		} finally {
			fis.close();
		}
		sfos.close();
	}

	public void delete() throws Exception{
		ServerFileOutputStream.deleteFile(Controller.getInstance().getLogger(), Controller.getInstance().getConnection(), fileType, userID, resourceID);
	}

}
