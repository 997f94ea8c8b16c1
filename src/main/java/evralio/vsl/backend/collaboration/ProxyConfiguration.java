/*
 * Picks a proxy for a URL from the JVM default ProxySelector with system proxy lookup turned on,
 * and logs what it finds. The shorter overloads use the default URL constant when no URL is given,
 * and they turn system proxies off again afterwards.
 */
package evralio.vsl.backend.collaboration;

import evralio.vsl.backend.Controller;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.Iterator;
import java.util.List;

public class ProxyConfiguration
{
	private static final String FASTVIEWER_URL	= "http://join.fastviewer.com/";
	
	public static Proxy getProxy()
	{
		return getProxy(false, null);
	}
	
	public static Proxy getProxy(String url)
	{
		return getProxy(false, url);
	}
	
	public static Proxy getProxy(boolean useSystemProxy, String url)
	{
		// Set before select so that the default selector may use the operating system's proxy
		// settings.
		System.setProperty("java.net.useSystemProxies", "true");
		Proxy proxy = null;
		List<Proxy> l = null;
		try
		{
			ProxySelector def = ProxySelector.getDefault();
			
			// A null or empty url falls back to the constant; an invalid URI is logged, l stays
			// null, and the method returns null.
			l = def.select(new URI((url!=null && url.length()>0) ? url : FASTVIEWER_URL));

			ProxySelector.setDefault(def);			
		}
		catch (Exception e)
		{
			Controller.getInstance().getLogger().LogWarning(ProxyConfiguration.class, "getProxy", "ERROR: "+e.getMessage());
		}

		if (l != null)
		{
			int i=0;
			for (Iterator<Proxy> iter = l.iterator(); iter.hasNext();)
			{
				Proxy temp = iter.next();
				
				// Keeps the first entry from the list; the loop goes on only to log.
				if(proxy==null)
					proxy = temp;
				
			    Controller.getInstance().getLogger().LogDebug(ProxyConfiguration.class, "getProxy", "["+(++i)+"]" + proxy.toString());
			    
			}
		}
		if (proxy != null)
		{
			Controller.getInstance().getLogger().LogDebug(ProxyConfiguration.class, "getProxy", "Selected: " + proxy.toString());
			
			try{
				InetSocketAddress addr = (InetSocketAddress) proxy.address();
				// A direct connection comes back as Proxy.NO_PROXY, whose address is null.
				if(addr == null) {
					Controller.getInstance().getLogger().LogStandard(ProxyConfiguration.class, "getProxy", "No Proxy!");
				} else {
					String host = addr.getHostName();
					int port = addr.getPort();
					Controller.getInstance().getLogger().LogDebug(ProxyConfiguration.class, "getProxy", "Proxy="+host+":"+port);
				}
				
			}catch (Exception e)
			{
				Controller.getInstance().getLogger().LogException(e);
			}
		}
		
		// Turns the property off even if it was on before this call, unless the caller asked to
		// keep system proxies.
		if (!useSystemProxy) 
		{
			System.setProperty("java.net.useSystemProxies", "false");
		}
		
		return proxy;
	}
}
