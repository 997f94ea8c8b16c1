/*
 * Shows and edits the local user's profile picture as a settings item: a panel with a preview
 * label and buttons to select or clear a picture. load() runs on a background thread. It fills the
 * preview from the user's cached image or from the file named in tblusers, and records an MD5 of
 * that stored file. actionPerformed updates the preview, the pending file path, the MD5 and the
 * inherited changed flag. save() then reads that shared state: it writes the new file name or null
 * into tblusers, and either uploads the picture as JPEG or asks the server to delete profile.bmp,
 * profile.jpg and profile.png.
 */
package evralio.vsl.ui.settings.model;

import com.evralio.application.Application;
import com.evralio.theme.ThemeController;
import com.evralio.theme.components.ThemeButton;
import com.evralio.theme.components.ThemeDialog;
import com.evralio.theme.tools.ThemeIcons;
import com.evralio.theme.tools.ThemeTools;
import com.evralio.vsl.hm550.HM550Message;
import com.evralio.vsl.hm550.db.IResultSet;
import com.evralio.vsl.hm550.filestream.ServerFileInputStream;
import com.evralio.vsl.hm550.filestream.ServerFileOutputStream;
import com.evralio.vsl.hm550.tools.TypeCasting;

import evralio.vsl.backend.Controller;
import evralio.vsl.ui.settings.view.LayoutInfo;
import evralio.vsl.backend.tools.J2SEImageConveter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import old.evralio.vsl.ui.components.SFGLabel;
import evralio.vsl.ui.tools.GraphicsTools;

/**
 * Listens to its own two buttons; the fields below are shared by the loader thread, the event
 * handler and save().
 */
public class ImageConfigItem extends ConfigItem implements ActionListener{
	//Store the whole image	
	private ImageIcon userImage = null;
	/**
	 * The image that save() encodes and uploads; it is set by load() and by each successful
	 * selection in actionPerformed.
	 */
	private ImageIcon tmpImage = null;
	//the MD5 of the image
	private String imageMD5="";	
	/**
	 * Full local path of the picture chosen in the file dialog. An empty value means there is no
	 * new file to upload, and save() takes only its extension to build the stored name.
	 */
	private String newImageFilename ="";
	private JPanel panPicture;
	private SFGLabel lblPicture;
	private ThemeButton cmdSelect;
	private ThemeButton cmdClear;
	private JPanel pnl;
	/**
	 * Target size in pixels, passed to the scaling helpers for the upload copy.
	 */
	private final int SIZE_UPLOAD=200;
	
	/**
	 * Uses absolute positions under null layouts: a 220x220 bordered frame at (20,40) holds a
	 * centred 200x200 label, and two 100x40 buttons are stacked at x 250 to its right.
	 */
	public ImageConfigItem(String name) {
		super(name,"image",ConfigItem.ConfigSource.TBLUSERS,"user_profile_image", ConfigItem.UIType.OTHER);
		pnl = new JPanel();
		pnl.setOpaque(false);

		panPicture = new JPanel();
		panPicture.setLayout(null);
		panPicture.setOpaque(false);
		// Falls back to a one-pixel gray line when the theme has no ToolTipBorder entry, so the
		// frame always has a border.
		Border border = ThemeTools.createBorder(ThemeController.getThemeConfiguration().getComponentBorder("ToolTipBorder"));
		if(border==null){
			border = BorderFactory.createLineBorder(Color.gray,1);
		}
		panPicture.setBorder(border);
		panPicture.setBounds(new Rectangle(20,40,220,220));

		lblPicture = new SFGLabel();
		lblPicture.setHorizontalAlignment(SwingConstants.CENTER);
		lblPicture.setVerticalAlignment(SwingConstants.CENTER);
		lblPicture.setIcon(ThemeIcons.getInstance().getThemeIcon("DefaultContact", 120));
		lblPicture.setBounds(10, 10,200, 200);
		panPicture.add(lblPicture);

		cmdSelect = new ThemeButton();
		cmdSelect.setBounds(new Rectangle(250, 175, 100, 40));
		cmdSelect.setText(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_SelectPicture"));
		cmdSelect.addActionListener(this);

		cmdClear = new ThemeButton();
		cmdClear.setBounds(new Rectangle(250, 220, 100, 40));
		cmdClear.setText(Controller.getInstance().getDictionary().getPhrase("setup_personalDetails_ClearPicture"));
		cmdClear.addActionListener(this);
		
	
		pnl.setLayout(null);
		pnl.add(panPicture);
		pnl.add(cmdSelect);
		pnl.add(cmdClear);
	}

	/**
	 * Returns the same panel on every call. Locking only disables the buttons; a later unlocked
	 * call does not enable them again.
	 */
	public JComponent getComponent(LayoutInfo layout, boolean locked) {
		if(locked){
			cmdSelect.setEnabled(false);
			cmdClear.setEnabled(false);
		}
		return pnl;
	}
	
	
	/**
	 * The query and any download run on a new thread so the caller returns at once; the preview
	 * label is set from that thread when loading ends.
	 */
	public void load(){				
		new Thread(){
			public void run(){
				try{
					String sql = "SELECT user_profile_image FROM tblusers WHERE user_id="+Controller.getInstance().getUserManager().getLocalUser().getUserID();
					IResultSet rs=Controller.getInstance().getDatabase().getRS(sql);
					// When the user has no row, nothing changes and the preview keeps the default
					// icon set in the constructor.
					if(rs.next()){
						System.out.println("SETUP START LOADING USERIMAGE");
//						start with the default picture
						userImage = ThemeIcons.getInstance().getThemeIcon("DefaultContact", 120);

						// A picture already held by the local user object takes precedence over
						// the stored file name. In that case imageMD5 keeps its current value and
						// changed is reset, so a plain load is not saved back.
						if(Controller.getInstance().getUserManager().getLocalUser().getUserImage(new J2SEImageConveter())!=null){
							userImage = (ImageIcon)Controller.getInstance().getUserManager().getLocalUser().getUserImage(new J2SEImageConveter());
							tmpImage =  GraphicsTools.ScaleImage(userImage, 200);
							userImage =  GraphicsTools.ScaleImage(userImage, 200);
							changed=false;
						}else{
//						userImage will not be null as it is initiated to default above.
							imageMD5="";					
							String strFileName = rs.getString("user_profile_image");
							
							// The column may be SQL NULL, empty, or the literal text "null"; all
							// three mean there is no custom picture.
							if (strFileName != null && strFileName.length() != 0
									&& !strFileName.equalsIgnoreCase("null")){
//							user has custom image, download it							
								Controller.getInstance().getLogger().LogDebug(ImageConfigItem.class, "load()", "User profile image [" + strFileName + "]");
								ServerFileInputStream fs = new ServerFileInputStream(Controller.getInstance().getLogger(),
										Controller.getInstance().getConnection(), 4,
										(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), strFileName);

								BufferedImage image = ImageIO.read(fs);
								if (image != null) {
									tmpImage =  GraphicsTools.ScaleImage(userImage, 200);
									userImage =  GraphicsTools.ScaleImage(new ImageIcon(image), 200);
								}
								// The stream was consumed by ImageIO, so it is reset before its
								// bytes are hashed by getMD5.
								fs.reset();
								imageMD5=getMD5(fs);
							}
						}
						lblPicture.setIcon(userImage);
						System.out.println("SETUP FINISHED LOADING USERIMAGE, MD5:"+imageMD5);
					}
				}catch(Exception ex){
					Controller.getInstance().getLogger().LogException(ex);
				}
			}
		}.start();
	}
	
//	 get the MD5 of the given image/inputstream. If fails, return "" as md5;
	private String getMD5(InputStream is){
		// Reads the stream in 4096-byte blocks into the digest, closes it, then appends
		// TypeCasting.toHex of each of the 16 digest bytes. Any exception is logged, and the
		// method returns whatever was built so far, normally the empty string.
		String md5Return = "";
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			if (md5 != null) {
				byte[] buff = new byte[4096];
				int b;
				while ((b = is.read(buff)) != -1) {
					md5.update(buff, 0, b);
				}
				is.close();
				byte[] md5b = md5.digest();
				for (int x = 0; x < md5b.length; x++)
					md5Return += TypeCasting.toHex(md5b[x]);
			}
			Controller.getInstance().getLogger().LogDebug(ImageConfigItem.class, "getMD5()", "MD5 of file " + is + " is " + md5Return);
		} catch (Exception e) {
			Controller.getInstance().getLogger().LogError(ImageConfigItem.class, "getMD5", "Failed to read MD5 from input stream!");
			e.printStackTrace();
		}
		return md5Return;
	}
	
	/**
	 * Returns at once unless changed was set. The SQL step and the file step are chosen
	 * separately. Example: C:\pics\Me.PNG gives the extension .PNG and the name profile.PNG, which
	 * is lowercased to profile.png and then renamed profile.jpg. Me.JPG keeps profile.JPG, because
	 * only the bmp and png branches lowercase the name.
	 */
	public void save() {
		if(!changed){
			return;
		}
		try{
			String fileName = "";
			String sql = "";
			
            int index = newImageFilename.lastIndexOf('.');
            if (index >= 0) {
                String ext = newImageFilename.substring(index);
                fileName = "profile" + ext;
                if (fileName.toLowerCase().endsWith(".bmp")){
                    fileName = fileName.toLowerCase().replace(".bmp", ".jpg");
                }
                if (fileName.toLowerCase().endsWith(".png")){
                    fileName = fileName.toLowerCase().replace(".png", ".jpg");
                }
                sql = "UPDATE tblusers SET user_profile_image = E'" + fileName + "' WHERE user_id="
						+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
            }else if(imageMD5.length()==0){
            	fileName ="";
            	sql = "UPDATE tblusers SET user_profile_image = null WHERE user_id="
            			+ Controller.getInstance().getUserManager().getLocalUser().getUserID();
            }
			// sql stays empty when a dotless path or no path comes with a non-empty MD5, and then
			// no statement runs.
			if(sql.length()>0){
				Controller.getInstance().getLogger().LogStandard(getClass(), "save", "user image changed:" + sql);
				Controller.getInstance().getDatabase().execute(sql);
			}
			if(newImageFilename.length()>0){				
                if (fileName.toLowerCase().endsWith(".bmp")){
                    fileName = fileName.toLowerCase().replace(".bmp", ".jpg");
                }
                if (fileName.toLowerCase().endsWith(".png")){
                    fileName = fileName.toLowerCase().replace(".png", ".jpg");
                }
                System.out.println("UPLOADING A NEW USERIMAGE");
                ServerFileOutputStream fos = new ServerFileOutputStream(Controller.getInstance().getLogger(),
						Controller.getInstance().getConnection(), 4,
						(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(), fileName);
				// Polls readiness up to 30 times at 100 ms, about 3 seconds at most, then writes
				// whether or not the stream became ready. The log reports i*100, so 7 polls log
				// 700ms.
				int i = 0;
				while (fos.isReadyForWriting() == false && i < 30) {
					try {
						i++;
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Controller.getInstance().getLogger().LogDebug(getClass(), "save", "waited before image upload:" + (i * 100) + "ms");
				
				// The upload is built from tmpImage rather than the file on disk, so it holds the
				// scaled copy made when the picture was chosen.
				BufferedImage bi = ScaleBufferedImage(tmpImage, SIZE_UPLOAD);
	            
	            // Always writes JPEG at compression quality 1.0, the highest setting, whatever the
	            // source format was; this matches the .jpg name chosen for bmp and png.
	            ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
	            ImageWriteParam param = writer.getDefaultWriteParam();
	            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	            param.setCompressionQuality(1.0f);
	            
	            ImageOutputStream ios = ImageIO.createImageOutputStream(fos);
	            writer.setOutput(ios);
	            writer.write(bi);
	            // The image stream is closed before the writer is disposed and before fos is
	            // closed, so its buffered bytes reach fos first.
	            ios.close();
	            writer.dispose();
	            fos.close();
	            
			}else if(imageMD5.length()==0){
				System.out.println("DELETEING USERIMAGE");
				HM550Message msg = Controller.getInstance().getConnection().Request_Streaming_DeleteFileFromResource(4,
						(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
						"profile.bmp");
				Controller.getInstance().getConnection().SendData(msg);
				msg = Controller.getInstance().getConnection().Request_Streaming_DeleteFileFromResource(4,
						(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
						"profile.jpg");
				Controller.getInstance().getConnection().SendData(msg);
				msg = Controller.getInstance().getConnection().Request_Streaming_DeleteFileFromResource(4,
						(int) Controller.getInstance().getUserManager().getLocalUser().getUserID(),
						"profile.png");
				Controller.getInstance().getConnection().SendData(msg);
				//Clear the old image
                Controller.getInstance().getUserManager().getLocalUser().setUserImage(null);
			}
		}catch(Exception ex){
			// Any failure, whether from SQL, the upload or a delete request, is rethrown unchecked
			// to the caller of save().
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Walks the component tree depth-first and sets each JLabel's foreground to black; recursion
	 * reaches labels inside the chooser's nested panels.
	 */
	private static void setColors(Container con, Color bg){
		Component[] jc = con.getComponents();
		for(int i=0; i < jc.length; i++){
			Component c = jc[i];
			if(c instanceof JLabel){
				((JLabel)c).setForeground(Color.black);
			}
			else if(c instanceof Container){
				setColors((Container)c, bg);
			}	
		}
	}
	
	/**
	 * A selection passes three checks in order: the path is present and the file exists, the
	 * extension is in the supported list, and ImageIO can decode the file. Any failure shows the
	 * same error dialog and returns without changing state.
	 */
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()== cmdSelect){
			JFileChooser fc = new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setForeground(Color.black);
			setColors(fc, ThemeController.getThemeConfiguration().getComponentColor("WindowBackground"));

			// One list feeds both the default filter and the extension check below, so a format
			// added here is accepted by both.
			String [] supportedImages = new String[]{"bmp","jfif","jpeg","jpg","png"};
			fc.setFileFilter(new ImageFileFilter(Application.getPhrase("picture_files","Picture Files"),supportedImages));
			
			fc.addChoosableFileFilter(new ImageFileFilter(Application.getPhrase("jpeg_files","JPEG Files"),new String[]{"jfif","jpg","jpeg"}));
			fc.addChoosableFileFilter(new ImageFileFilter(Application.getPhrase("bmp_files","BMP Files"),"bmp"));
			fc.addChoosableFileFilter(new ImageFileFilter(Application.getPhrase("png_files","PNG Files"),"png"));
			
			int returnVal = fc.showOpenDialog(pnl);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String MyPicture = fc.getSelectedFile().getPath();
				if(MyPicture == null || MyPicture.length()==0 || !fc.getSelectedFile().exists()){
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed",  "Invalid image file: " + MyPicture);
					ThemeDialog.showErrorPane(Application.getInstance().getMainWindow().getSetupWindow(),
							Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
							Controller.getInstance().getDictionary().getPhrase("invalid_image_file"));
					
					return;
				}
				//Check if the selected file is of the accepted file types.
				boolean found = false;
				for (String ext : supportedImages){
					// Matches the lowercased path with a leading dot. For example, photo.JPEG
					// passes as .jpeg, while a file named just jpg, with no dot, fails.
					if (MyPicture.toLowerCase().endsWith("."+ext)){
						found = true;
						break;
					}
				}
				if (!found){
					ThemeDialog.showErrorPane(Application.getInstance().getMainWindow().getSetupWindow(),
							Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
							Controller.getInstance().getDictionary().getPhrase("invalid_image_file"));
					
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed",  "Invalid file extension: " + MyPicture);
					return;
				}
				//Check if the selected image is able to read.
				BufferedImage bi = null;
				try{
					bi = ImageIO.read(fc.getSelectedFile());
				}catch(Exception ex){
					Controller.getInstance().getLogger().LogException(ex);
				}
				if(bi == null){
					ThemeDialog.showErrorPane(Application.getInstance().getMainWindow().getSetupWindow(),
							Controller.getInstance().getDictionary().getPhrase("audioupload_warning"),
							Controller.getInstance().getDictionary().getPhrase("invalid_image_file"));
					Controller.getInstance().getLogger().LogStandard(getClass(), "actionPerformed",  "Invalid image: " + MyPicture);
					return;
				}
				// Load the image
				ImageIcon displayedImage = GraphicsTools.loadImage(pnl, MyPicture);
				if(displayedImage != null){
					
					tmpImage = GraphicsTools.ScaleImage(displayedImage, SIZE_UPLOAD);
					lblPicture.setIcon(GraphicsTools.ScaleImage(displayedImage, 200));
					try {
						FileInputStream fs = new FileInputStream(MyPicture);
						String newMD5 = getMD5(fs);
						// changed is raised only when the file content differs from the recorded
						// MD5, so picking the file whose hash load() recorded saves nothing.
						if(!newMD5.equals(imageMD5)){
							changed=true;
						}
						this.imageMD5=newMD5;
						newImageFilename = MyPicture;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}												
				else{
//					Image could not be loaded, fall back to the default picture
					changed=true;
					lblPicture.setIcon(ThemeIcons.getInstance().getThemeIcon("DefaultContact", 120));
					MyPicture = null;
					newImageFilename="";
					imageMD5="";
				}
			}
		}else if(e.getSource()== cmdClear){
			// Only the preview and pending state are reset here; the server is touched later by
			// save(), where an empty path and an empty MD5 select the delete path.
			changed= true;
			lblPicture.setIcon(ThemeIcons.getInstance().getThemeIcon("DefaultContact", 120));
			newImageFilename="";
			imageMD5="";
		}
	}
	
    private BufferedImage ScaleBufferedImage(ImageIcon image, int size) {
	    float scale = 0;
	    if (image.getIconWidth() > image.getIconHeight()) {
	      scale = (float) size / image.getIconWidth();
	    }
	    else {
	      scale = (float) size / image.getIconHeight();
	    }
	    // scale is set to 1 here, so the width and height passed below equal the icon's own,
	    // whichever branch ran above.
	    scale =1;
	    return GraphicsTools.ScaleBufferedImage(image, (int) (scale * image.getIconWidth()), (int) (scale * image.getIconHeight()));
	  }	

}
