/*
 * Gets and runs an outside collaboration client for one session, and what it does depends on the
 * session's collaboration type. For type 3, startDownload opens an HTTP connection on a helper
 * thread. DownloadThread then copies the response body into a file and, unless stopped, calls
 * startClient, which runs the file (or, on macOS, unzips and opens it), waits for it to exit,
 * cleans up and may stop the collaboration. For type 2, startDownload launches a browser with the
 * session URL, and startClient on Windows runs a bundled executable with placeholder-filled
 * arguments. The fields strurl, filename, the streams and process are shared across these threads.
 */
package evralio.vsl.backend.collaboration;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.conference.ConferenceModel;
import evralio.vsl.backend.tools.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class FileDownloader
{
	/**
	 * The session's owner, type, URLs and running flag decide every branch below.
	 */
	private CollaborationSession session=null;
	/**
	 * The constructor sets this to the master URL when the local user owns the session, otherwise
	 * to the client URL; a type-2 startDownload later replaces the nickname placeholder inside it.
	 */
	private String strurl="";
	/**
	 * Opened by startDownload's helper thread; DownloadThread reads from it and then disconnects
	 * it.
	 */
	private HttpURLConnection httpUrl=null;
	private BufferedInputStream bis=null;
	private FileOutputStream fos;
	/**
	 * Only a file name, later joined to the temp or home directory; startDownload writes to that
	 * path and startClient runs or unzips it.
	 */
	private String filename="";
	/**
	 * The last external command started by startClient, which stopClient destroys.
	 */
	private Process process=null;
	
	/**
	 * Stays null until a type-3 connection succeeds, so until then stopDownload does nothing.
	 */
	private DownloadThread downloadThread;
	
	
	/**
	 * Copies the already opened bis into fos in 8192-byte chunks, then launches the client if the
	 * copy reached the end of the stream.
	 */
	private class DownloadThread extends Thread
	{
		private String fileName="";
		/**
		 * Set from another thread through stopThread and checked once per loop pass, so a read
		 * that is blocking finishes (or times out) before the stop is seen.
		 */
		private boolean stopped=false;
		DownloadThread(String fileName)
		{
			this.fileName=fileName;
		}
		
		public void stopThread()
		{
			this.stopped=true;
		}
		public void run()
		{			
			try
			{
				Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","fileName: "+fileName);
				
				Controller.getInstance().getCollaborationManager().fireCollabroationClientDownloadStarted(session);
				
				int size=0;
				// Counts the bytes written so far; a progress event reports it before the current
				// chunk is added.
				int totalSize=0;
				
				Date dtStarted=new Date();
				
				byte[] buf = new byte[8192];
				while(!stopped)
				{
					Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","before read");
					size = bis.read(buf);
					Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","after read: "+size+" bytes");
					// read returns -1 at end of stream, which is the normal way out of the loop.
					if (size == -1) break;
					
					Date dtNow=new Date();
					// Progress fires at most about once per 100 ms. For example, reads at 50, 120
					// and 180 ms after start fire only at 120 ms, because dtStarted is reset then
					// and 180 is only 60 ms later.
					if(dtNow.getTime()-dtStarted.getTime()>100)
					{
						dtStarted=new Date();
						Controller.getInstance().getCollaborationManager().fireCollabroationClientDownloadProgress(session,totalSize);
					}					
					
					fos.write(buf, 0, size);
					Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload", "write: "+size+" bytes");
					totalSize+=size;
				}					

				Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","loop done");
				
				// The streams are closed and a stop event with 0 is sent whether the loop ended at
				// end of stream or because of stopThread.
				fos.close();
				
				bis.close();
				
				
				Controller.getInstance().getCollaborationManager().fireCollabroationClientDownloadStoped(session,0);
				httpUrl.disconnect();					
				
				// Only a download that was not stopped marks the file executable and launches it;
				// startClient blocks this thread until the client exits.
				if(!stopped)
				{
					File file=new File(fileName);
			    	file.setExecutable(true);
			    	
			    	Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload", "download finished");
					
					startClient();
				}
				
			}
			catch(Exception ex)
			{
				// Any failure while reading, writing or in startClient is logged and reported as a
				// stop with -1.
				Controller.getInstance().getLogger().LogException(ex);
				Controller.getInstance().getCollaborationManager().fireCollabroationClientDownloadStoped(session,-1);
			}
			finally
			{
				// Runs after startClient returns or fails, so the running flag stays true for as
				// long as the launched client runs.
				session.setClientRunning(false);					
			}			
		}
	}
	
	public FileDownloader(CollaborationSession session)
	{
		this.session=session;
		
		// Compares references, so it holds only when the owner is the same user object the user
		// manager returns.
		if(session.getOwner()== Controller.getInstance().getUserManager().getLocalUser())
			strurl=session.getFvInfo().MasterURL;
		else
			strurl=session.getFvInfo().ClientURL;
		
		if(strurl.toLowerCase().contains("?inv="))
		{
			// "?inv=" is five characters long, so idx+5 starts right after the '='.
			int idx=strurl.indexOf("?inv=");
			String parStr=strurl.substring(idx+5);
			
			filename="/" + new File("FastClient_i_" + parStr +".exe").getName();
		}
		else
		{
			filename=new File(strurl.substring(strurl.lastIndexOf("/") + 1)).getName();	
		}
	}
	
	
	/**
	 * For type 3 this returns at once, and the connection is made on a new thread. For type 2 it
	 * launches the browser before returning. For any other type it does nothing.
	 */
	public void startDownload() throws Exception
	{
		if(session.getCollaborationType() == 3)
		{
			new Thread()
			{
				public void run()
				{
					try                    	
					{
					
						Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","strurl:"+strurl);
						
						session.setClientRunning(true);
						
						String strDownloadURl="";					
						
						// With an invitation parameter, the query is dropped and its value becomes
						// part of a page name under the base URL, with a different page name on
						// macOS.
						if(strurl.toLowerCase().contains("?inv="))
						{
							int idx=strurl.indexOf("?inv=");
							String mainUrl=strurl.substring(0, idx);
							String parStr=strurl.substring(idx+5);
							
							if(System.getProperty("os.name").toLowerCase().contains("mac"))
								strDownloadURl=mainUrl+"/FastClient_app_i_" + parStr +".aspx";
							else
								strDownloadURl=mainUrl+"/FastClient_i_" + parStr +".aspx";
						}
						else
						{
							strDownloadURl=strurl;
						}
						
						
						Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","real url:"+strDownloadURl);
				    	
				    	URL url = new URL(strDownloadURl);
						if(Controller.getInstance().getProxy()!=null)
							httpUrl = (HttpURLConnection)url.openConnection(Controller.getInstance().getProxy());
						else
							httpUrl = (HttpURLConnection)url.openConnection();
						
						// 5*60*1000 = 300000 ms, so a connect or a single read may wait up to five
						// minutes.
						httpUrl.setConnectTimeout(5*60*1000);
						httpUrl.setReadTimeout(5*60*1000);
						
						if(System.getProperty("os.name").toLowerCase().contains("mac"))
						{
							//identify as a mac client
							httpUrl.setRequestProperty("User-Agent", "(Macintosh)");
						}
						
						httpUrl.connect();
						
						// The code is only logged; for an error status, getInputStream throws, and
						// the catch below reports it.
						int code=httpUrl.getResponseCode();
						
						Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload", "HTTP CODE: "+code+", using proxy: "+(httpUrl.usingProxy()?"YES":"NO"));
						
						// Must pick the same directory as startClient, which repeats this logic to
						// find the file.
						String tmpDir=System.getProperty("java.io.tmpdir");
						if(tmpDir==null)
							tmpDir=Tools.getRunningPath();
						
						if(System.getProperty("os.name").toLowerCase().contains("mac"))
							tmpDir=Tools.getHomeDirectory();//on mac, use the home folder
						
						// Both streams are opened before the thread starts, because DownloadThread
						// reads these fields right away.
						bis = new BufferedInputStream(httpUrl.getInputStream());
						fos = new FileOutputStream(tmpDir+"/" + filename);
						
						Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload","download thread started");
						downloadThread=new DownloadThread(tmpDir+"/" + filename);
						downloadThread.start();
						
					}
					catch (Exception ex)
					{
						Controller.getInstance().getLogger().LogException(ex);
						Controller.getInstance().getCollaborationManager().fireCollabroationClientDownloadStoped(session,-1);
						// The running flag is cleared here, because DownloadThread's finally never
						// runs when setup fails.
						session.setClientRunning(false);
					}
				}
			}.start();
		}
		else if(session.getCollaborationType() == 2)
		{
			String strCmd="";
			String strPath1="";
			String strPath2="";
			File file=null;
			
			// On macOS the browser is the saved chrome_path, or else the default application path,
			// which is saved to the settings when it exists.
			if(System.getProperty("os.name").toLowerCase().contains("mac"))
			{
				if((Controller.getInstance().getClientSettings().getString("chrome_path")==null) || Controller.getInstance().getClientSettings().getString("chrome_path").trim().length()==0)
				{
					strPath1 ="/Applications/Google Chrome.app";
					
					file=new File(strPath1);
					
					if(file.exists())
					{
						Controller.getInstance().getClientSettings().setString("chrome_path",strPath1);
						
						strCmd=strPath1;
					}
				}
				else
				{
					strPath1=Controller.getInstance().getClientSettings().getString("chrome_path").trim();
					
					strCmd=strPath1;
				}
				
				// Puts in the local user's full name with spaces as %20, so "Ann Lee" becomes
				// "Ann%20Lee"; later calls find no placeholder left in strurl.
				strurl=strurl.replace("nickname={displayname}", "nickname="+Controller.getInstance().getUserManager().getLocalUser().getUserFullname().replace(" ", "%20"));
				
				if(strCmd.length()>0)
				{
					strCmd=strCmd.replace(" ", "\\ ")+" "+ strurl;
					
					Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload P1:",strPath1+", P2:" + strurl);
					
					session.setClientRunning(true);
					
					// open starts the application bundle with the URL as its argument; because the
					// command is passed as an array, spaces in the path need no escaping.
					Runtime.getRuntime().exec(new String[]{"open",strPath1,strurl});
				}
			}
			else
			{
				// Elsewhere the saved path wins; if none is saved, the 32-bit program folder is
				// checked and then the 64-bit one, and the first that exists is saved. If neither
				// exists, nothing is launched.
				if((Controller.getInstance().getClientSettings().getString("chrome_path")!=null) && Controller.getInstance().getClientSettings().getString("chrome_path").trim().length()!=0)
				{
					strCmd=Controller.getInstance().getClientSettings().getString("chrome_path").trim();
				}
				else
				{
					
					strPath1= System.getenv("ProgramFiles(x86)") + "\\Google\\Chrome\\Application\\chrome.exe";//32-bit program folder
					strPath2= System.getenv("ProgramW6432") + "\\Google\\Chrome\\Application\\chrome.exe";//64-bit program folder
					
					file=new File(strPath1);
					
					if(file.exists())
					{
						Controller.getInstance().getClientSettings().setString("chrome_path",strPath1);
						
						strCmd=strPath1;
					}
					else
					{
						file=new File(strPath2);
						
						if(file.exists())
						{
							Controller.getInstance().getClientSettings().setString("chrome_path",strPath2);
							
							strCmd=strPath2;
						}
					}
				}
				
				strurl=strurl.replace("nickname={displayname}", "nickname="+Controller.getInstance().getUserManager().getLocalUser().getUserFullname().replace(" ", "%20"));
				
				
				if(strCmd.length()>0)
				{
					Controller.getInstance().getLogger().LogStandard(getClass(),"startDownload",strCmd+ strurl);
					
					session.setClientRunning(true);
					
					Runtime.getRuntime().exec(new String[]{strCmd, strurl});
				}
			}
		}			
	}
	
	
	
	/**
	 * Signals the download thread to stop, then, when the local user owns a session that is not
	 * deleted, stops the collaboration, except for a conference model with auto-collaboration.
	 */
	public void stopDownload()
	{
		if(downloadThread!=null)
		{
			downloadThread.stopThread();
			try
			{
				
				if(session.getOwner() == Controller.getInstance().getUserManager().getLocalUser() && session.getStatus()!=CollaborationManager.CollaborationStates.Deleted)
				{
					if(session.getObject() instanceof ConferenceModel)
					{
						ConferenceModel model=(ConferenceModel)session.getObject();
						
						if(!model.isAutoCollaboration())
							Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());					
					}
					else
					{
						Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());	
					}
				}
			}
			catch(Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
		}		
	}
	
	/**
	 * Blocks until the launched client exits; for type 3 it runs on the download thread.
	 */
	public void startClient() throws Exception
	{
		if(session.getCollaborationType() == 3)
		{
			Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","before create process");
			
			String tmpDir=System.getProperty("java.io.tmpdir");
			
			
			if(tmpDir==null)
				tmpDir=Tools.getRunningPath();
			
			if(System.getProperty("os.name").toLowerCase().contains("mac"))
				tmpDir=Tools.getHomeDirectory();//on mac, use the home folder
			
			if(System.getProperty("os.name").toLowerCase().contains("mac"))
			{
				Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","unzip -o -d "+ tmpDir+"/ "+tmpDir + "/" + filename);
				
				// -o overwrites without asking and -d extracts into tmpDir; the output is read to
				// the end before waitFor so that a full pipe cannot stall unzip.
				process=Runtime.getRuntime().exec(new String[]{"unzip", "-o", "-d", tmpDir +"/", tmpDir + "/" + filename});
				
				BufferedReader br=new BufferedReader(new InputStreamReader(process.getInputStream()));
				
				String str=br.readLine();
				while(str!=null)
				{
					Controller.getInstance().getLogger().LogStandard(getClass(),"startClient unziping:",str);
					
					str=br.readLine();
				}
				
				process.waitFor();

				// The archive is deleted once it has been extracted.
				process=Runtime.getRuntime().exec(new String[]{"rm", tmpDir+"/" + filename});				
				process.waitFor();
				
				String macFVApp="FastClient.app";
				
				// The bundle name is built from the invitation value in the same way as filename.
				if(strurl.toLowerCase().contains("?inv="))
				{
					int idx=strurl.indexOf("?inv=");
					String parStr=strurl.substring(idx+5);
					
					macFVApp=new File("FastClient_i_" + parStr +".app").getName();
				}
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","chmod -R 755 " + tmpDir + "/" + macFVApp);				
				process=Runtime.getRuntime().exec(new String[]{"chmod", "-R", "755", tmpDir + "/" + macFVApp});				
				process.waitFor();
				
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","open " + tmpDir + "/" + macFVApp);				
				// With -W, open waits until the app quits, so waitFor returns only when the user
				// closes the client.
				process=Runtime.getRuntime().exec(new String[]{"open", "-W", tmpDir + "/" + macFVApp});								
				process.waitFor();
				
			}
			else
			{
				// The downloaded file is run directly, and this call blocks until it exits.
				process=Runtime.getRuntime().exec(new String[]{tmpDir+"/" + filename});								
				process.waitFor();
			}
			
			
			Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","after process closed");
			
			if(System.getProperty("os.name").toLowerCase().contains("mac"))
			{
				Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","rm -R "+tmpDir +"/FastClient.app");
				
				process=Runtime.getRuntime().exec(new String[]{"rm", "-R", tmpDir +"/FastClient.app"});								
				process.waitFor();
				
				// On macOS the collaboration is not stopped again if a stop was already requested
				// for the session.
				if(!session.isRequestedStop() && session.getOwner() == Controller.getInstance().getUserManager().getLocalUser() && session.getStatus()!=CollaborationManager.CollaborationStates.Deleted)
				{
					Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());	
				}
			}
			else
			{
				File file=new File(tmpDir+"/" + filename);
				file.delete();	
				
				if(session.getOwner() == Controller.getInstance().getUserManager().getLocalUser() && session.getStatus()!=CollaborationManager.CollaborationStates.Deleted)
				{
					Controller.getInstance().getCollaborationManager().stopCollaboration(session.getId());	
				}
			}
			
			Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","finished");
			
		}
		else if(session.getCollaborationType() == 2 && System.getProperty("os.name").toLowerCase().contains("windows"))
		{
			Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","start explorer \""+ strurl+"\"");

			try
			{
				String path=Tools.getRunningPath()+"/../Collaboration/cme.exe";
				
				String trimmedUrl=strurl.trim();
				// The URL is split on whitespace into arguments, and an empty URL gives none. For
				// example, "a user:{username}" gives two arguments, the second becoming "user:"
				// plus the login with spaces as %20.
				String[] args=trimmedUrl.length()==0 ? new String[0] : trimmedUrl.split("\\s+");
				String[] cmdArray=new String[args.length+1];
				cmdArray[0]=path;
				
				String cmd=path;
				for(int i=0;i<args.length;i++)
				{
					String param=args[i].replace("user:{username}", "user:"+Controller.getInstance().getUserManager().getLocalUser().getUserLogin().replace(" ", "%20"));
					param=param.replace("display:{displayname}", "display:" + Controller.getInstance().getUserManager().getLocalUser().getUserFullname().replace(" ", "%20"));
					// The server placeholder becomes the connected server's IP address text.
					param=param.replace("proxy:{server}", "proxy:" + Controller.getInstance().getConnection().getServerAddress().getHostAddress());
					cmdArray[i+1]=param;
					cmd+=" " + param;
				}
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"startClient","CMD:"+cmd);
				
				// Each argument is passed as its own array element; cmd is built only for the log.
				process=Runtime.getRuntime().exec(cmdArray);
				
				process.waitFor();
				
				Controller.getInstance().getLogger().LogStandard(getClass(),"startClient"," startClient finished!!!");
				
			}
			catch(Exception ex)
			{
				Controller.getInstance().getLogger().LogException(ex);
			}
			
		}
		
	}
	
	/**
	 * Ends only the most recently started command, such as the waiting open -W on macOS.
	 */
	public void stopClient()
	{
		if(process!=null)
		{
			process.destroy();
		}
	}
	
	
	/**
	 * Repeats startDownload with the current strurl and prints any exception instead of throwing
	 * it.
	 */
	public void startclientAgain() 
	{
		try
		{
			startDownload();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
}
