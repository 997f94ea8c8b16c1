package com.evralio.vsl.hm550.filestream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * A filesystem to store the files.
 *
 * Files are stored by making use of a naming convention as defined by
 * the method "getFilename". The files must exist in the store in order
 * to be streamed.
 * 
 *
 */
public interface IFileCacheStore {

    /**
     * Returns the base file path of the Store.
     * 
     * 
     */
	String getPath() throws IOException;
	
    /**
     * Returns the filename based on given parameters.
     * 
     * The rule of the filename is: [fileType][userID][fileName]
     * 
     */
    String getFilename(long fileType, int userID, String fileName);

    /**
     * Checks whether the store contains the file.
     *
     * The rule of the filename is: [fileType][userID][fileName]
     * 
     */
    boolean contains(long fileType, int userID, String fileName);

	/**
	 * Checks a name already built by getFilename; returns false instead of throwing when the name
	 * cannot be resolved inside the store.
	 */
	boolean containsRawFilename(String filename);
	
    /**
     * Returns the MD5 checksum of the requested file
     * 
     */
    String getMD5Sum(long fileType, int userID, String fileName) 
    throws IOException, NoSuchAlgorithmException;

    /**
     * Retrieves the file stream, using the filename rule, specified by fileType,userID
     * and fileName parameters.
     *
     * A FileNotFoundException is thrown when the file does not exist
     * 
     */
    InputStream getFileStream(long fileType, int userID, String fileName) 
    throws FileNotFoundException;

    /**
     * Writes the stream to the filestore using the filename rule, specified by the fileType,
     * userID and fileName parameters.
     *
     * Multiple stream's may be stored, but the filestore only 
     * keeps the most recently added stream.
     * 
     */
    void putFileStream(long fileType, int userID, String fileName, InputStream inputStream) throws IOException;

     /**
     * Deletes the stream with using the filename rule, specified by the fileType,
     * userID and fileName parameters.
     * 
     */
    void removeFileStream(long fileType, int userID, String fileName) throws IOException;
    
}
