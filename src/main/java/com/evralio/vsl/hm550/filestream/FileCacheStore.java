/*
 * Stores and reads byte streams as files inside one folder, naming each file by bracketing a type,
 * a user ID and a name. Each operation builds that name with getFilename and passes it through
 * resolveFile. resolveFile canonicalizes the path and rejects any result outside the folder, so
 * names containing ".." or separators cannot reach elsewhere. Reads and the checksum first check
 * existence through contains, and writes replace a file's whole content. The constructor must have
 * succeeded before any call, since it is where folder is set and validated.
 */
package com.evralio.vsl.hm550.filestream;

import com.evralio.vsl.hm550.interfaces.ILoggingSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCacheStore implements IFileCacheStore{
    // folder where to store the files cached
    protected File folder;
    protected ILoggingSystem logger;
    protected static final int BUF_SIZE = 8192;
    
    /**
     * A missing path, a plain file, or a folder lacking read or write permission is rejected with
     * IllegalArgumentException; the logger is stored before these checks.
     */
    public FileCacheStore(String strFolder, ILoggingSystem logger){
        this.logger = logger;
        
        folder = new File(strFolder);
        if(folder.exists() && folder.isDirectory()){
            if(folder.canRead() && folder.canWrite())
                return ;
            throw new IllegalArgumentException("folder not readable/writeable");
        }

        else throw new IllegalArgumentException("folder doesn't exist");        

    }
        

    public String getPath() throws IOException{
        return folder.getCanonicalPath();
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links, so the prefix check compares real
     * locations rather than spellings.
     */
    private File resolveFile(String rawFilename) throws FileNotFoundException {
        try {
            File base = folder.getCanonicalFile();
            File file = new File(base, rawFilename).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling folder from matching: base "/data/cache"
            // becomes "/data/cache/", so "/data/cache2/x" fails the test, and an empty name
            // resolving to the base itself is also refused.
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            if (file.getPath().startsWith(basePath))
                return file;
        } catch (IOException ex) {
            throw new FileNotFoundException(rawFilename + " cannot be resolved: " + ex.getMessage());
        }
        throw new FileNotFoundException(rawFilename + " is outside of " + folder.getPath());
    }
 
    /**
     * Example: type 3, user 42, name "a.png" gives "[3][42][a.png]"; brackets inside fileName are
     * not escaped.
     */
    public String getFilename(long fileType, int userID, String fileName){                
        return "["+fileType+"]"+"["+userID+"]"+"["+fileName+"]";
    }

    public boolean contains(long fileType, int userID, String fileName) {
        String rawName = getFilename(fileType, userID, fileName);
        
        boolean exists = containsRawFilename(rawName);
        
        return exists;
    }

    /**
     * Any exception, including a name resolving outside the folder, is logged and reported as
     * absent rather than thrown.
     */
    public boolean containsRawFilename(String filename){
    	try {
            File f = resolveFile(filename);
            if (!f.exists())
                return false;
    	
            return true;
    	} catch (Exception ex) {
    		logger.LogException(ex);
    		return false;
    	}
    }
    
    public InputStream getFileStream(long fileType, int userID, String fileName) throws FileNotFoundException {

        if (!contains(fileType, userID, fileName))
            throw new FileNotFoundException("fileType:"+fileType+",userID:"+userID+",fileName:"+fileName+" not found");

        String rawFilename = getFilename(fileType, userID, fileName);

        FileInputStream fis = new FileInputStream(resolveFile(rawFilename));

        return fis;    
    }

    public void putFileStream(long fileType, int userID, String fileName, InputStream inputStream) throws IOException {

        String rawFilename = getFilename(fileType, userID, fileName);

        // Opening with append false truncates an existing file, and it happens before input is
        // read, so a rejected name fails before any byte is consumed.
        FileOutputStream fos = new FileOutputStream(resolveFile(rawFilename), false);

        try {
            byte[] buf = new byte[BUF_SIZE];
            // The caller's inputStream is not closed here; only the output stream is flushed and
            // closed.
            for (int len = inputStream.read(buf) ; len > 0 ; len = inputStream.read(buf) ) {
                fos.write(buf, 0, len);
            }
        }
        finally {
            if (fos != null) {
                fos.flush();
                fos.close();
            }
        }
    }

    public void removeFileStream(long fileType, int userID, String fileName) throws IOException {

        String rawFilename = getFilename(fileType, userID, fileName);

        File file = resolveFile(rawFilename);
        // The boolean from delete is discarded, so removing a file that does not exist raises no
        // error.
        file.delete();
    }

    public String getMD5Sum(long fileType, int userID, String fileName) 
    throws NoSuchAlgorithmException, IOException {
        if (!contains(fileType, userID, fileName)) 
            throw new FileNotFoundException("fileType:"+fileType+",userID:"+userID+",fileName:"+fileName+" not found"); 

        String rawFilename = getFilename(fileType, userID, fileName); 
        MessageDigest md = MessageDigest.getInstance("MD5");
        FileInputStream fis = new FileInputStream(resolveFile(rawFilename));
        try {                       
            byte[] dataBytes = new byte[8192]; 
            int nread=0; 
            while ((nread = fis.read(dataBytes)) != -1) { 
              md.update(dataBytes, 0, nread); 
            }; 
            byte[] mdbytes = md.digest();         
            
            StringBuffer sb = new StringBuffer();
            
            
            for (int i = 0; i < mdbytes.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading "1", so
                // each byte yields exactly two: 0x0a gives "10a", then "0a", and the 16-byte
                // digest gives 32 characters.
                sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            
            return sb.toString();            
        } finally {
            if (fis != null)
                fis.close();
        }
        
             
    }
    
}
