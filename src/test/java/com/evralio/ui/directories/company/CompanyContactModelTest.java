package com.evralio.ui.directories.company;

import static evralio.vsl.backend.StandInSession.responseQueue;
import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.StandInSession;
import evralio.vsl.backend.contacts.ContactItem;

/**
 * The company directory tab for david: tblcustomers rows are listed as source 2 contacts, and a
 * company directory update from the server (sent after an add or edit) reloads the list. The model
 * runs without its table here (the program's CustomTable needs a display).
 */
public class CompanyContactModelTest {

	private static Connection db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		// Cleaned before inserting too, in case an earlier run stopped before tearDown.
		cleanUp();
		insert(98001, "Acme", "Miller");
		assertEquals(0, StandInSession.login("david", "pass400", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	private static void cleanUp() throws Exception {
		// Ids 98000 to 98099 are used only by this test's rows.
		update(db, "DELETE FROM tblcustomers WHERE customer_id BETWEEN 98000 AND 98099");
	}

	private static void insert(int id, String company, String surname) throws Exception {
		update(db, "INSERT INTO tblcustomers (customer_id, customer_company, customer_surname, customer_firstname, customer_business,"
				+ " customer_email) VALUES (?, ?, ?, 'Jo', '0301234567', 'jo@acme.example')", id, company, surname);
	}

	private static ContactItem find(CompanyContactModel model, String id) {
		for (ContactItem ci : model.getDataVector())
			if (id.equals(ci.getEntryID()))
				return ci;
		return null;
	}

	@Test
	public void customersAreListedAndReloadedOnUpdate() throws Exception {
		// No table; the model is read directly.
		CompanyContactModel model = new CompanyContactModel(null);
		ContactItem acme = find(model, "98001");
		assertEquals(2, acme.getContactSource());
		assertEquals("Acme", acme.getContactCompany());
		assertEquals("0301234567", acme.getFirstAvailablePhone().getDisplayNumber());
		// Column 1 is the surname.
		assertEquals("Miller", model.getValueAt(model.getDataVector().indexOf(acme), 1));

		// Inserted behind the model's back, so it is not listed until the update event arrives.
		insert(98002, "Beta", "Smith");
		responseQueue().OnEvent_DirectoryUpdated(2, "98002");
		// Checked without waiting, so the reload must finish within the event call.
		assertTrue(find(model, "98002") != null);
	}
}
