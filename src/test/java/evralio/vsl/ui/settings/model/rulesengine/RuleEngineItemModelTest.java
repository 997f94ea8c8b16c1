package evralio.vsl.ui.settings.model.rulesengine;

import static evralio.vsl.backend.StandInSession.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import evralio.vsl.backend.StandInSession;

/**
 * Bruno's rules on the rules engine page: a rule with caller numbers, copied as the Copy button
 * does (from the list, which holds the rules without their conditions).
 */
public class RuleEngineItemModelTest {

	private static final int USER = 2;
	private static Connection db;

	@BeforeClass
	public static void setUp() throws Exception {
		db = StandInSession.database();
		// Before login bruno has no rules, so in the list index 0 is the new rule and index 1 its
		// copy.
		cleanUp();
		assertEquals(0, StandInSession.login("bruno", "pass200", 0));
	}

	@AfterClass
	public static void tearDown() throws Exception {
		cleanUp();
		db.close();
	}

	/**
	 * The copy gets the same caller numbers under a vector of its own, so removing the original
	 * (which deletes its vector) leaves the copy's numbers in place.
	 */
	@Test
	public void copyKeepsItsOwnCallerNumbers() throws Exception {
		// Taking the vector id from the sequence avoids clashing with existing vectors.
		int vector = Integer.parseInt(query("SELECT nextval('tblrulevectors_rv_id_seq')"));
		update(db, "INSERT INTO tblrulevectors (rv_vector_id, rv_vector_class, rv_vector_source, rv_vector_value) VALUES (?,0,0,'0301234')", vector);
		RuleEngineItemModel rule = new RuleEngineItemModel();
		rule.setRe_rule_owner_id(USER);
		rule.setRe_rule_priority(1);
		rule.setRe_rule_name("Callers");
		RuleEngineConditionModel callers = new RuleEngineConditionModel();
		callers.setRc_condition_vector_id(vector);
		rule.getConditions().add(callers);
		rule.save();

		RulesEngineTableModel list = new RulesEngineTableModel();
		list.load();
		// The list entry holds no conditions, so saveAs must fetch the caller numbers itself.
		list.getDataVector().get(0).saveAs("Callers copy");
		// Reloaded so the copy appears in the list.
		list.load();

		assertEquals("Callers copy", list.getValueAt(1, 1));
		String copyVector = query("SELECT rc_condition_vector_id FROM tblruleconditions WHERE rc_re_rule_id=" + list.getDataVector().get(1).getRe_rule_id());
		// The copy must have its own vector; a shared one would be deleted together with the
		// original.
		assertNotEquals(String.valueOf(vector), copyVector);
		assertEquals("0301234", query("SELECT rv_vector_value FROM tblrulevectors WHERE rv_vector_id=" + copyVector));
	}

	private static void cleanUp() throws Exception {
		// Vectors first, then conditions, then rules: each delete finds its rows through the
		// tables deleted after it.
		update(db, "DELETE FROM tblrulevectors WHERE rv_vector_id IN (SELECT rc_condition_vector_id FROM tblruleconditions, tblrulesengine "
				+ "WHERE rc_re_rule_id=re_rule_id AND re_rule_owner_id=?)", USER);
		update(db, "DELETE FROM tblruleconditions WHERE rc_re_rule_id IN (SELECT re_rule_id FROM tblrulesengine WHERE re_rule_owner_id=?)", USER);
		update(db, "DELETE FROM tblrulesengine WHERE re_rule_owner_id=?", USER);
		update(db, "DELETE FROM tblsensitivitychanges WHERE sc_targetid=? AND sc_property=70", USER);
	}

	/**
	 * Takes no parameters; returns the first column of the first row, or null.
	 */
	private static String query(String sql) throws Exception {
		try (ResultSet rs = db.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
