package com.evralio.ui.directories.search;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import com.evralio.application.Application;

import evralio.vsl.backend.Controller;
import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.callmanager.PhoneNumber;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * The Search tab for david: the scope sent with the directory search follows the scope boxes
 * (settings searchOptions and searchInternalOptions), and the results list keeps the kinds those
 * boxes allow; the stand-in server searches.
 */
public class SearchDirectoryModelTest {

	@BeforeClass
	public static void logIn() throws Exception {
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	/**
	 * Both settings are written before the panel is built, so the new panel computes the scope
	 * from them.
	 */
	private static int scope(int options, int internalOptions) {
		Application.getInstance().getClientSettings().setInt("searchOptions", options);
		Application.getInstance().getClientSettings().setInt("searchInternalOptions", internalOptions);
		return new ScopePanel(null).checkSearchScope();
	}

	private static ContactItem contact(int source, String id, String company, String number) {
		ContactItem ci = new ContactItem("", Controller.getInstance().getLogger(), Controller.getInstance().getConnection(),
				Controller.getInstance().getUserManager());
		ci.setContactSource(source);
		ci.setEntryID(id);
		ci.setContactPhoneExtension(new PhoneNumber(number));
		ci.setContactCompany(company);
		return ci;
	}

	/** Boxes to scope bits: users 1, personal 2+16+64, company 4, offline 8, speed dials and other internal kinds 512. */
	@Test
	public void scopeFollowsTheBoxes() {
		// 82 = 2 + 16 + 64, the three personal bits.
		assertEquals(82, scope(4, 2));
		// The first argument 2 + 8 gives users 1 plus company 4.
		assertEquals(1 + 4, scope(2 + 8, 2));
		// Internal option 8 alone gives only 512.
		assertEquals(512, scope(2, 8));
		assertEquals(512 + 8, scope(32 + 16, 2));
		// With no box set the scope is -1, not 0.
		assertEquals(-1, scope(0, 2));
	}

	/** Users need the users box and speed dials the speed-dial box; a repeated hit is listed once. */
	@Test
	public void resultsKeepTheChosenKinds() {
		SearchDirectoryModel model = new SearchDirectoryModel(null, 0);
		// Under these options the repeated source-0 hit counts once and the source-32 entry is
		// dropped, which leaves two rows.
		model.setInternalSearchOption(2, 2);
		model.addRow(contact(0, "2", "", "200"));
		model.addRow(contact(0, "2", "", "200"));
		model.addRow(contact(32, "9", "1", "0800123"));
		model.addRow(contact(2, "7", "Acme", "0301234"));
		assertEquals(2, model.getRowCount());

		model.clear();
		// Of the two source-32 entries only id 9 is kept under these options.
		model.setInternalSearchOption(32, 0);
		model.addRow(contact(32, "9", "1", "0800123"));
		model.addRow(contact(32, "10", "2", "601"));
		assertEquals(1, model.getRowCount());
		assertEquals("9", ((ContactItem) model.getValueAtRow(0)).getEntryID());
	}

	/** An advanced field (last name) with the company directory box alone finds the company contact. */
	@Test
	public void advancedFieldFindsCompanyContact() throws Exception {
		SearchDirectoryModel model = new SearchDirectoryModel(null, 0);
		Hashtable<Integer, String> fields = new Hashtable<Integer, String>();
		fields.put(3, "Hansen");
		ServerSearchThread search = new ServerSearchThread(fields, false, scope(8, 2), 0);
		// Registered before start so no result can arrive unheard.
		search.addSearchListener(model);
		search.start();
		// Waits at most 15 s, so a missing answer fails the row count instead of hanging.
		search.join(15000);
		assertEquals(1, model.getRowCount());
		assertEquals("Harbour Logistics", ((ContactItem) model.getValueAtRow(0)).getContactCompany());
	}
}
