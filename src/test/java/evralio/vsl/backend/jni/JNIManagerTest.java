package evralio.vsl.backend.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeFalse;

import com.evralio.application.ClientSettings;
import com.evralio.vsl.hm550.test.TestLogger;

import evralio.vsl.application.Versions;
import evralio.vsl.backend.Controller;
import evralio.vsl.backend.contacts.IContactManager;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class JNIManagerTest {

	/**
	 * Off Windows and macOS there is no Outlook or address book: even with an Outlook version
	 * reported and contact import on, no provider is created or registered, and Outlook is marked
	 * not accessible.
	 */
	@Test
	public void registersNoProviderWithoutHost() throws Exception {
		// Skipped on Windows and macOS, where a provider may be created.
		assumeFalse(Versions.mac || System.getProperty("os.name").toLowerCase().contains("windows"));
		final List<String> calls = new ArrayList<String>();
		// Records every call on the contact manager and returns null. An empty list means no
		// provider was registered.
		IContactManager contactManager = (IContactManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IContactManager.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						calls.add(method.getName());
						return null;
					}
				});
		// A temporary ini keeps the real client settings untouched.
		File ini = File.createTempFile("myPortal", ".ini");
		ini.deleteOnExit();
		ClientSettings settings = new ClientSettings(ini);
		// Set to true first, so the false at the end shows the manager cleared it.
		settings.setOutlookAccessable(true);
		Controller.getInstance().setClientSettings(settings);

		JNIManager manager = new JNIManager(new TestLogger(), null, null, contactManager, null, true);
		// A reported version alone must not create a provider.
		manager.init("16.0.4266");
		manager.startLoadLocalContacts();

		assertNull(manager.getLocalSearchProvider());
		assertEquals(new ArrayList<String>(), calls);
		assertFalse(settings.isOutlookAccessable());
	}
}
