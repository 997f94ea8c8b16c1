/*
 * Keeps an in-memory map from contact identity to an image file name and persists it as a text
 * file in an attendant_images folder under the home directory. load() fills the map from that
 * file, creating the folder and an empty file when they are missing. setIcon() changes only the
 * map, and save() rewrites the whole file from it. getIcon() looks up a contact's file name and
 * converts that file's bytes with the supplied converter. Every method builds the same key text
 * from source ID and entry ID, so load() should run before lookups and save() after changes.
 */
package evralio.vsl.backend.externalimage;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.ContactItem;
import evralio.vsl.backend.tools.ImageConveter;
import evralio.vsl.backend.tools.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class ExternalImageManager {
    /**
     * Keys look like SourceID=3,ObjectID='abc' and values are bare file names relative to the
     * image folder.
     */
    private Hashtable<String, String> iconNames = new Hashtable<String, String>();
    private static final String sperator = ":::::::";

    public ExternalImageManager() {
    }

    public void load() {
        String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        File iniFile = new File(path + "/att_images.ini");

        BufferedReader rd = null;
        try {
            if (!iniFile.exists()) {
                iniFile.createNewFile();
            }

            rd = new BufferedReader(new InputStreamReader(new FileInputStream(iniFile)));
            String line = rd.readLine();
            while (line != null) {
                // A line such as 3:::::::abc:::::::pic.png gives three parts. Lines with any other
                // count are skipped, including lines whose file name is empty, because split drops
                // trailing empty parts.
                String[] arr = line.split(sperator);
                if (arr != null) {
                    if (arr.length == 3) {
                        // A non-numeric source ID throws here, outside the inner try, so the outer
                        // catch ends reading and later lines stay unloaded.
                        int sourceID = Integer.parseInt(arr[0]);
                        String id = arr[1];
                        String fileName = arr[2];
                        try {
                            String key = "";
                            key = key + "SourceID=" + sourceID + ",ObjectID='" + id + "'";
                            iconNames.put(key, fileName);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                line = rd.readLine();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (rd != null) {
                    rd.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public Object getIcon(ContactItem ci, ImageConveter conveter) {
        String key = "";
        key = "SourceID=" + ci.getContactSource() + ",ObjectID='" + ci.getEntryID() + "'";
        // Returns null when the contact has no mapping, when the file is gone, or when conversion
        // throws before a value is produced.
        if (iconNames.get(key) != null) {
            String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images";
            String filename = path + "/" + iconNames.get(key);
            File file = new File(filename);
            if (file.exists()) {
                Object icon = null;
                try {
                    FileInputStream fis = new FileInputStream(file);
                    icon = conveter.convert(fis);
                    fis.close();

                } catch (Exception ex) {
                    Controller.getInstance().getLogger().LogException(ex);
                }
                return icon;
            } else {
                return null;
            }
        }

        return null;
    }

    public void setIcon(ContactItem ci, InputStream icon, String filename) {
        String key = "";
        key = "SourceID=" + ci.getContactSource() + ",ObjectID='" + ci.getEntryID() + "'";
        iconNames.put(key, filename);
    }

    public void save() {
        String path = Tools.getHomeDirectory() + "/CC-logs/attendant_images";
        File iniFile = new File(path + "/att_images.ini");
        PrintWriter pr = null;
        try {
            if (!iniFile.exists()) {
                iniFile.createNewFile();
            }
            // FileOutputStream truncates the file, so the file ends up holding exactly the map's
            // entries. Line order follows the Hashtable's enumeration and is not fixed.
            pr = new PrintWriter(new OutputStreamWriter(new FileOutputStream(iniFile)));
            Enumeration<String> keys = iconNames.keys();
            while (keys.hasMoreElements()) {
                String htbKey = keys.nextElement();
                String key = htbKey;
                // Reverses the key format: SourceID=3,ObjectID='abc' loses its prefix to give
                // 3,ObjectID='abc', then its closing quote to give 3,ObjectID='abc, then the
                // middle marker becomes the separator, giving 3:::::::abc.
                key = key.substring("SourceID=".length());
                key = key.substring(0, key.length() - 1);
                key = key.replace(",ObjectID='", sperator);
                String data = key + sperator + iconNames.get(htbKey);
                pr.println(data);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (pr != null)
                pr.close();
        }
    }
}
